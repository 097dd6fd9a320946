/*
 * Reads last known fixes once in the constructor and again on each later getLocation call, with no
 * live updates. The getters only return the fields that the latest call filled.
 */
package com.obvitix.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known position, from the network provider or else GPS. canGetLocation is
 * false when both are off; latitude and longitude are 0 when there is no fix.
 */
public class GPSTracker {

	private final Context mContext;
	/**
	 * Stays true if either provider is enabled, even when neither has a fix.
	 */
	boolean canGetLocation = false;
	Location location;
	double latitude;
	double longitude;

	public GPSTracker(Context context) {
		this.mContext = context;
		getLocation();
	}

	public Location getLocation() {
		try {
			LocationManager locationManager = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// Set before the lookups, so it reflects the provider switches even if a lookup
			// throws.
			canGetLocation = isGPSEnabled || isNetworkEnabled;
			if (isNetworkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// GPS is tried only when the network lookup produced nothing.
			if (location == null && isGPSEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// A call that finds no fix leaves latitude and longitude at their earlier values.
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Asks the user to turn location on, offering the system's location settings. */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle("GPS settings");
		alertDialog.setMessage("Location is not enabled. Do you want to go to settings?");
		alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Started from mContext, which must be able to start activities.
				mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
