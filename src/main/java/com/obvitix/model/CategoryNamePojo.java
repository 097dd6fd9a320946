package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class CategoryNamePojo {

	String category;

	public String getCategory() {
		return category;
	}

}
