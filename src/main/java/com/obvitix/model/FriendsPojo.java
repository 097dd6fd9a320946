package com.obvitix.model;

/** Gson bean: one user row; the field names are the JSON keys of the server's list rows. */
public class FriendsPojo {

	String name;
	String gender;
	String city;
	String image;
	String userid;
	/** "0".."3": the relation of this user to the signed-in one. */
	String friendtype;
	String mobile;
	String email;

	public String getName() {
		return name;
	}

	public String getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public String getImage() {
		return image;
	}

	public String getUserid() {
		return userid;
	}

	public String getFriendtype() {
		return friendtype;
	}

	public void setFriendtype(String friendtype) {
		this.friendtype = friendtype;
	}

	public String getMobile() {
		return mobile;
	}

	public String getEmail() {
		return email;
	}

}
