package com.obvitix.searchengine;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Geocodes an address on construction (blocking: call it off the UI thread). Latitude and
 * longitude stay 0 when the address is not found.
 */
public class GetLatAndLongFromAddress {

	private static final String TAG = "GetLatAndLongFromAddress";

	private Double latitude = 0.0;
	private Double longitude = 0.0;
	private String zipcode;
	private String address;

	public GetLatAndLongFromAddress(String address) {
		this.address = address;
		try {
			List<Address> found = new Geocoder(ObviTixApplication.mInstance, Locale.getDefault())
					.getFromLocationName(address, 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				latitude = a.getLatitude();
				longitude = a.getLongitude();
				zipcode = a.getPostalCode();
				StringBuilder lines = new StringBuilder();
				for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
					lines.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
				}
				if (lines.length() > 0) {
					this.address = lines.toString();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "not found: " + address + " " + e);
		}
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getZipcode() {
		return zipcode;
	}

	/** The full address found, else the address asked for. */
	public String getAddress() {
		return address;
	}
}
