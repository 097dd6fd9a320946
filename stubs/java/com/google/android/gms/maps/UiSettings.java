// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: holds the switches it is given.
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * All start false here; the real settings mostly start enabled.
	 */
	public boolean zoomControls, myLocationButton, compass, rotateGestures, zoomGestures;

	public void setZoomControlsEnabled(boolean on) {
		zoomControls = on;
	}

	public void setMyLocationButtonEnabled(boolean on) {
		myLocationButton = on;
	}

	public void setCompassEnabled(boolean on) {
		compass = on;
	}

	public void setRotateGesturesEnabled(boolean on) {
		rotateGestures = on;
	}

	public void setZoomGesturesEnabled(boolean on) {
		zoomGestures = on;
	}
}
