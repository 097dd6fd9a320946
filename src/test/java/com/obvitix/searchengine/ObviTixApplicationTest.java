/*
 * Checks that the application binds its location service on start and that the service announces
 * itself through a local broadcast. A new fix from the platform location manager must then be
 * broadcast and kept as the latest location.
 */
package com.obvitix.searchengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.LocalBroadcastManager;

import com.obvitix.TestSupport;
import com.obvitix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObviTixApplicationTest {

	@Test
	public void bindsLocationServiceWhichBroadcastsEachNewLocation() {
		ObviTixApplication app = (ObviTixApplication) RuntimeEnvironment.getApplication();
		final List<String> actions = new ArrayList<>();
		IntentFilter filter = new IntentFilter(Constants.ACTION_LOCATION_CHANGED);
		filter.addAction(Constants.ACTION_LOCATION_SERVICE_CREATED);
		// The receiver is registered before the wait for the bind, since a local broadcast only
		// reaches receivers registered when it is sent.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, filter);

		TestSupport.await("the service bound", () -> app.mLocationUtilService != null);
		assertTrue(actions.contains(Constants.ACTION_LOCATION_SERVICE_CREATED));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(17.4279);
		fix.setLongitude(78.536);
		// The shadow location manager delivers the fix to its registered listeners, as a
		// network-provider update would.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		TestSupport.await("LocationChanged", () -> actions.contains(Constants.ACTION_LOCATION_CHANGED));
		assertEquals(17.4279, app.mLocationUtilService.getLatestLocation().getLatitude(), 0);
		// The string joins latitude and longitude with a comma and a space, each printed as Java
		// prints the double: 17.4279, 78.536.
		assertEquals("17.4279, 78.536", app.mLocationUtilService.getLatestLocationString());
	}
}
