/*
 * Base for the home tests: before each test, clears the process-wide static state the home screen
 * keeps (the sponsor ads singleton and its list, the selected city). It also builds menu items for
 * driving onMenuItemSelected directly.
 */
package com.obvitix.home;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeFragment;
import com.obvitix.searchengine.SponsorsAds;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

/** Stand-ins up; the app's process-wide state as at a fresh start. */
abstract class HomeTestBase extends TestSupport {

	@Before
	public void freshStart() {
		// Sets the private statics to null by reflection so ads and the city from one test do not
		// carry into the next.
		for (String f : new String[] { "sInstance", "mTotalAdsList" }) {
			ReflectionHelpers.setStaticField(SponsorsAds.class, f, null);
		}
		HomeFragment.selectedCity = null;
	}

	/** An action bar (ActionBarSherlock) menu item as the menu hands it to the activity. */
	static com.actionbarsherlock.view.MenuItem item(int id) {
		// A proxy that answers getItemId with id and returns null for every other method, so a
		// caller reading any primitive-returning method besides getItemId would throw on unboxing.
		return (com.actionbarsherlock.view.MenuItem) Proxy.newProxyInstance(HomeTestBase.class.getClassLoader(),
				new Class<?>[] { com.actionbarsherlock.view.MenuItem.class },
				(p, m, args) -> m.getName().equals("getItemId") ? id : null);
	}
}
