package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class NamesPojo {

	String name;

	public String getName() {
		return name;
	}

}
