package com.obvitix.model;

/** Gson bean: one chat message; the field names are the JSON keys of the server's list rows. */
public class ChatPojo {

	String userid;
	String friendid;
	String message;
	String contacts;
	String image;
	String chatdate;
	String chattime;
	String type;

	public ChatPojo() {
	}

	public ChatPojo(String userid, String friendid, String message, String contacts, String image,
			String chatdate, String chattime, String type) {
		this.userid = userid;
		this.friendid = friendid;
		this.message = message;
		this.contacts = contacts;
		this.image = image;
		this.chatdate = chatdate;
		this.chattime = chattime;
		this.type = type;
	}

	public String getUserid() {
		return userid;
	}

	public String getFriendid() {
		return friendid;
	}

	public String getMessage() {
		return message;
	}

	public String getChatdate() {
		return chatdate;
	}

	public String getChattime() {
		return chattime;
	}

	public String getType() {
		return type;
	}

}
