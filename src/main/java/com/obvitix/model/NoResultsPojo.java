package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class NoResultsPojo {

	String city;
	String catagory;
	String businessarea;
	String rid;
	String user_name;

	public String getCity() {
		return city;
	}

	public String getCatagory() {
		return catagory;
	}

	public String getBusinessarea() {
		return businessarea;
	}

	public String getRid() {
		return rid;
	}

	public String getUser_name() {
		return user_name;
	}

}
