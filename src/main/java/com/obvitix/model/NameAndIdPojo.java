package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class NameAndIdPojo {

	String name;
	String id;

	public NameAndIdPojo() {
	}

	public NameAndIdPojo(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

}
