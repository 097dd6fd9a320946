package com.obvitix.model;

/** Gson bean: the field names are the JSON keys of the server's list rows. */
public class ReviewAndRatingPojo {

	String name;
	String review;
	String rating;

	public String getName() {
		return name;
	}

	public String getReview() {
		return review;
	}

	public String getRating() {
		return rating;
	}

}
