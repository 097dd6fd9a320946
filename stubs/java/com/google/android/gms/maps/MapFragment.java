// Stand-in for Google Maps' com.google.android.gms.maps.MapFragment: a plain Fragment that holds
// one GoogleMap stand-in (no tiles are drawn).
package com.google.android.gms.maps;

import android.app.Fragment;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		// Never null here; the real getMap may return null before the map is ready.
		return map;
	}
}
