// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate: the target and zoom asked for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	/**
	 * Readable here; the real CameraUpdate exposes neither field.
	 */
	public final LatLng target;
	public final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
