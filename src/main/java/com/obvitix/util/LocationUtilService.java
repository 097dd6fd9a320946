/*
 * onCreate registers this service for updates from the network and GPS providers and seeds it with
 * a last known fix. Each fix goes to onLocationChanged, which runs the Geocoder on a new thread
 * and fills three volatile fields. It then broadcasts Constants.ACTION_LOCATION_CHANGED. Bound
 * clients read the fields through LocalBinder.getService and the getters.
 */
package com.obvitix.util;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * Bound service that follows the device's position. Each new fix is kept with its address (looked
 * up with the Geocoder off the UI thread), then the local broadcast
 * Constants.ACTION_LOCATION_CHANGED tells the screens to read it.
 */
public class LocationUtilService extends Service implements LocationListener {

	private static final String TAG = "LocationUtilService";

	public class LocalBinder extends Binder {
		public LocationUtilService getService() {
			return LocationUtilService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private LocationManager mLocationManager;
	/**
	 * volatile because a background thread writes these fields and clients read them on other
	 * threads.
	 */
	private volatile Location mLatestLocation;
	private volatile String mLocationString;
	private volatile String mLocationName;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER,
				LocationManager.GPS_PROVIDER }) {
			try {
				// Updates are requested at most every Constants.FIVE_MINUTES with no minimum
				// distance. Each provider has its own try, so a missing provider does not stop the
				// other.
				mLocationManager.requestLocationUpdates(provider, Constants.FIVE_MINUTES, 0, this);
				Location last = mLocationManager.getLastKnownLocation(provider);
				// Seeds a fix only while none is known, with the network tried first.
				if (last != null && mLatestLocation == null) {
					onLocationChanged(last);
				}
			} catch (Exception e) {
				Log.d(TAG, provider + " not available: " + e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Stops the updates that onCreate registered for both providers.
		mLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	public Location getLatestLocation() {
		return mLatestLocation;
	}

	/** The address of the latest fix, or its coordinates when no address is known. */
	public String getLatestLocationString() {
		return mLocationString;
	}

	/** The area (sub-locality, else locality) of the latest fix, or null. */
	public String getLocationName() {
		return mLocationName;
	}

	public void onLocationChanged(final Location location) {
		// Geocoder lookups can block on the network, so they run off the thread delivering the
		// fix.
		new Thread(new Runnable() {
			public void run() {
				// The fallback text; for example, 17.4 and 78.5 give "17.4, 78.5".
				String text = location.getLatitude() + ", " + location.getLongitude();
				String name = null;
				try {
					List<Address> found = new Geocoder(LocationUtilService.this, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (found != null && !found.isEmpty()) {
						Address a = found.get(0);
						StringBuilder lines = new StringBuilder();
						// When getMaxAddressLineIndex returns -1 the loop does nothing and the
						// coordinates text stays. For example, two lines "A" and "B" become "A,
						// B".
						for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
							lines.append(i > 0 ? ", " : "").append(a.getAddressLine(i));
						}
						if (lines.length() > 0) {
							text = lines.toString();
						}
						name = a.getSubLocality() != null ? a.getSubLocality() : a.getLocality();
					}
				} catch (Exception e) {
					Log.d(TAG, "no address: " + e);
				}
				// The text and the name are stored before the location, and the broadcast goes
				// last, so receivers find all three set.
				mLocationString = text;
				mLocationName = name;
				mLatestLocation = location;
				LocalBroadcastManager.getInstance(LocationUtilService.this).sendBroadcast(
						new Intent(Constants.ACTION_LOCATION_CHANGED));
			}
		}).start();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
