package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class ChatFriendsPojo {

	String userid;
	String name;
	String image;
	String mobile;
	String currentMobile;
	String status;

	public String getUserid() {
		return userid;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getMobile() {
		return mobile;
	}

	public String getCurrentMobile() {
		return currentMobile;
	}

	public String getStatus() {
		return status;
	}

}
