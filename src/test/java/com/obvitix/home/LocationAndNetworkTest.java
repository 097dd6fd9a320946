/*
 * Tests how the device's location picks the home city, and the notice shown when the network
 * drops. A shadow geocoder answers every position with the address a test sets; deviceIn also
 * gives the GPS provider a last known fix. The server's tracking and unknown-city rows, and the
 * stored preferred city, show the outcome. The network test starts the connectivity service and
 * sends connectivity broadcasts by hand.
 */
package com.obvitix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.Dialusnetfailed;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.InternetChecker;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Jobs 7 and 8: the device's location picks the home city; losing the network in front. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationAndNetworkTest.DeviceGeocoder.class)
public class LocationAndNetworkTest extends HomeTestBase {

	/** The device's geocoder: every position lies in the place a test sets. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static, so a test sets it before the screen's lookup runs; null yields no address.
		 */
		static Address place;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return place == null ? Collections.<Address>emptyList() : Collections.singletonList(place);
		}
	}

	/** The device is at (21.54, 39.17) in district "Al Hamra" of subAdminArea. */
	static void deviceIn(String subAdminArea) {
		Address a = new Address(Locale.ENGLISH);
		a.setSubAdminArea(subAdminArea);
		a.setAddressLine(0, "Corniche Road");
		a.setAddressLine(1, "Al Hamra");
		DeviceGeocoder.place = a;
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(21.54);
		fix.setLongitude(39.17);
		// An enabled GPS provider with a last known fix at 21.54, 39.17.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void aKnownCityAtTheDevicesPlaceBecomesTheHomeCity() {
		deviceIn("jeddah");
		HomeScreen home = home("SA");
		awaitCalls("trackUser", 1);
		JsonObject track = rows("tracking").get(0);
		assertEquals("jeddah", track.get("city").getAsString());
		assertEquals("Al Hamra", track.get("location").getAsString());
		assertEquals("21.54", track.get("latitude").getAsString());
		assertEquals("SA", track.get("db").getAsString());
		// The known city becomes the home city, shown and stored as "Jeddah", and its areas load;
		// no unknown city is reported.
		TestSupport.await("home city", () -> text(home, R.id.tv_city_selected).equals("Jeddah"));
		assertEquals("Jeddah", prefs(Constants.getCitySharedPref1).getString(Constants.getPreferredCity1, null));
		awaitCalls("AreasByCity", 1);
		assertEquals(0, calls("unknownCity"));
	}

	@Test
	public void anUnknownCityIsReportedAndTheHomeCityStays() {
		deviceIn("Dammam");
		home("SA");
		awaitCalls("unknownCity", 1);
		awaitCalls("trackUser", 1);
		// An unknown city is reported and tracked, while the stored city stays Riyadh.
		assertEquals("Dammam", rows("unknownCities").get(0).get("city").getAsString());
		assertEquals("Riyadh", prefs(Constants.getCitySharedPref1).getString(Constants.getPreferredCity1, null));
	}

	@Test
	public void losingTheNetworkInFrontOpensTheNotice() {
		HomeScreen home = home("SA");
		Robolectric.buildService(InternetChecker.class).create().startCommand(0, 1);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		// A connectivity broadcast without the no-connectivity flag starts nothing.
		assertNull(shadowOf(app).peekNextStartedActivity());

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		idle();
		// With EXTRA_NO_CONNECTIVITY true the service starts the notice activity, whose positive
		// button finishes it.
		Intent notice = shadowOf(app).getNextStartedActivity();
		assertEquals(Dialusnetfailed.class.getName(), notice.getComponent().getClassName());
		Dialusnetfailed d = Robolectric.buildActivity(Dialusnetfailed.class, notice).setup().get();
		assertEquals("App is terminating due to Internet Fail", text(d, R.id.text_dialog));
		click(d, R.id.positive_btn);
		assertTrue(d.isFinishing());
	}
}
