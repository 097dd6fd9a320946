/*
 * Holds one contact's name, phone number and image Uri as plain properties; the setters store what
 * they are given with no checks.
 */
package com.obvitix.socialmodule;

import android.net.Uri;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
