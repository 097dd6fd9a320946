/*
 * Carries one business entry from search results: its id, name, category, image, address parts,
 * phone numbers, contacts, counts, rating, opening days and hours, offers and coordinates.
 * Everything except the id is held as a String with no parsing or checks, and each field has a
 * plain getter and setter. There is no no-argument constructor, so an instance comes from one of
 * two constructors, a short one for a list entry and a full one for detail, and any field a
 * constructor skips stays null until its setter is called. Implementing Serializable lets a whole
 * entry be written with Java serialization.
 */
package com.obvitix.model;

import java.io.Serializable;

public class ResultsPojo implements Serializable{

	/**
	 * Fixed so serialized data stays readable after the class is recompiled; changing it makes
	 * earlier serialized entries fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -6847364183889277909L;
	/**
	 * Package-private, so classes in com.obvitix.model can reach them without the accessors;
	 * numbers such as view count, rating, latitude and longitude stay text for callers to parse.
	 */
	String discount, business_name, business_cat, business_image, business_address, business_area, business_city, landmark,
			business_ph1, business_ph2, business_mob1, business_mob2, business_email, business_website,business_view_count, business_rating,
			business_users, business_workingdays, business_holidays, business_timings, offers, latitude, longitude;
	/**
	 * A boxed Long, so it can be null; the full constructor never sets it, so getBusiness_id
	 * returns null for such entries unless setBusiness_id is called, and unboxing that to long
	 * throws NullPointerException.
	 */
	Long business_id;

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public Long getBusiness_id() {
		return business_id;
	}

	public void setBusiness_id(Long business_id) {
		this.business_id = business_id;
	}

	public String getBusiness_name() {
		return business_name;
	}

	public void setBusiness_name(String business_name) {
		this.business_name = business_name;
	}

	public String getBusiness_cat() {
		return business_cat;
	}

	public void setBusiness_cat(String business_cat) {
		this.business_cat = business_cat;
	}

	public String getBusiness_image() {
		return business_image;
	}

	public void setBusiness_image(String business_image) {
		this.business_image = business_image;
	}

	public String getBusiness_address() {
		return business_address;
	}

	public void setBusiness_address(String business_address) {
		this.business_address = business_address;
	}

	public String getBusiness_area() {
		return business_area;
	}

	public void setBusiness_area(String business_area) {
		this.business_area = business_area;
	}

	public String getBusiness_city() {
		return business_city;
	}

	public void setBusiness_city(String business_city) {
		this.business_city = business_city;
	}

	public String getLandmark() {
		return landmark;
	}

	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}

	public String getBusiness_ph1() {
		return business_ph1;
	}

	public void setBusiness_ph1(String business_ph1) {
		this.business_ph1 = business_ph1;
	}

	public String getBusiness_ph2() {
		return business_ph2;
	}

	public void setBusiness_ph2(String business_ph2) {
		this.business_ph2 = business_ph2;
	}

	public String getBusiness_mob1() {
		return business_mob1;
	}

	public void setBusiness_mob1(String business_mob1) {
		this.business_mob1 = business_mob1;
	}

	public String getBusiness_mob2() {
		return business_mob2;
	}

	public void setBusiness_mob2(String business_mob2) {
		this.business_mob2 = business_mob2;
	}

	public String getBusiness_email() {
		return business_email;
	}

	public void setBusiness_email(String business_email) {
		this.business_email = business_email;
	}

	public String getBusiness_website() {
		return business_website;
	}

	public void setBusiness_website(String business_website) {
		this.business_website = business_website;
	}

	public String getBusiness_view_count() {
		return business_view_count;
	}

	public void setBusiness_view_count(String business_view_count) {
		this.business_view_count = business_view_count;
	}

	public String getBusiness_rating() {
		return business_rating;
	}

	public void setBusiness_rating(String business_rating) {
		this.business_rating = business_rating;
	}

	public String getBusiness_users() {
		return business_users;
	}

	public void setBusiness_users(String business_users) {
		this.business_users = business_users;
	}

	public String getBusiness_workingdays() {
		return business_workingdays;
	}

	public void setBusiness_workingdays(String business_workingdays) {
		this.business_workingdays = business_workingdays;
	}

	public String getBusiness_holidays() {
		return business_holidays;
	}

	public void setBusiness_holidays(String business_holidays) {
		this.business_holidays = business_holidays;
	}

	public String getBusiness_timings() {
		return business_timings;
	}

	public void setBusiness_timings(String business_timings) {
		this.business_timings = business_timings;
	}

	public String getOffers() {
		return offers;
	}

	public void setOffers(String offers) {
		this.offers = offers;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Short form: sets id, name, category, image, area, city, rating, users and discount, with
	 * discount as the last argument; address, landmark, phones, email, website, view count, days,
	 * timings, offers and coordinates stay null.
	 */
	public ResultsPojo(Long business_id, String business_name, String business_cat,
						String business_image,String business_area, String business_city, String business_rating,
						String business_users, String discount)
	{
		this.business_id = business_id;
		this.business_name = business_name;
		this.business_cat = business_cat;
		this.business_image = business_image;
		this.business_area = business_area;
		this.business_city = business_city;
		this.business_rating = business_rating;
		this.business_users = business_users;
		this.discount = discount;

	}

	/**
	 * Full form: sets every String field, taking discount right after business_users, but leaves
	 * business_id null.
	 */
	public ResultsPojo(String business_name, String business_cat,
			String business_image, String business_address,
			String business_area, String business_city, String landmark,
			String business_ph1, String business_ph2, String business_mob1,
			String business_mob2, String business_email,
			String business_website, String business_view_count,
			String business_rating, String business_users, String discount,
			String business_workingdays, String business_holidays,
			String business_timings, String offers, String latitude,
			String longitude) {
		// Calls Object's constructor, as the short form does implicitly; it has no further effect.
		super();
		this.business_name = business_name;
		this.business_cat = business_cat;
		this.business_image = business_image;
		this.business_address = business_address;
		this.business_area = business_area;
		this.business_city = business_city;
		this.discount = discount;
		this.landmark = landmark;
		this.business_ph1 = business_ph1;
		this.business_ph2 = business_ph2;
		this.business_mob1 = business_mob1;
		this.business_mob2 = business_mob2;
		this.business_email = business_email;
		this.business_website = business_website;
		this.business_view_count = business_view_count;
		this.business_rating = business_rating;
		this.business_users = business_users;
		this.business_workingdays = business_workingdays;
		this.business_holidays = business_holidays;
		this.business_timings = business_timings;
		this.offers = offers;
		// Coordinates are stored exactly as given, with no format or range check.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
