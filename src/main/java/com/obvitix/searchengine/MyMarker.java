/*
 * Immutable value holder: the constructor stores the label, the coordinates and the area text, and
 * the getters only return them. The coordinates are boxed Doubles, so they can be null if the
 * caller passes null.
 */
package com.obvitix.searchengine;

/** A business placed on the results map: its label, position and "area,city" text (no icon of its own). */
public class MyMarker {
	private String mLabel;
	private Double mLatitude;
	private Double mLongitude;
	private String current_loc;

	public MyMarker(String label, String icon, Double latitude, Double longitude, String currentLoc) {
		this.mLabel = label;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.current_loc = currentLoc;
	}

	public String getmLabel() {
		return mLabel;
	}

	public Double getmLatitude() {
		return mLatitude;
	}

	public Double getmLongitude() {
		return mLongitude;
	}

	public String getCurrent_loc() {
		return current_loc;
	}
}
