package com.obvitix.socialmodule;

import android.net.Uri;

/**
 * Holds a contact's name, phone number and image Uri. All three start as null.
 */
public class ContactBean {
	private String name;
	private String phoneNo;
	private Uri image;

	public Uri getImage() {
		return image;
	}

	public void setImage(Uri image) {
		this.image = image;
	}

	public String Nameget() {
		return name;
	}

	public void Nameset(String name) {
		this.name = name;
	}

	public String PhoneNoget() {
		return phoneNo;
	}

	public void PhoneNoset(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
