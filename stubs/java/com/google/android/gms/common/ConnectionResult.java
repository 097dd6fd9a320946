// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (only the
// member the app calls). Play services are not on this machine; see GooglePlayServicesUtil.
package com.google.android.gms.common;

public class ConnectionResult {
	/**
	 * The real class also defines the error codes.
	 */
	public static final int SUCCESS = 0;
}
