package com.obvitix.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeFragment;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LauncherFragmentActivity;
import com.obvitix.searchengine.SponsorsAds;
import com.obvitix.searchengine.Welcome;
import com.obvitix.util.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Stand-ins up; the app's process-wide state as at a fresh start. */
abstract class HomeTestBase {

	StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		for (String f : new String[] { "sInstance", "mTotalAdsList" }) {
			set(SponsorsAds.class, f, null);
		}
		HomeFragment.selectedCity = null;
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A user who has registered before in country db: the launcher goes on to Welcome, then HomeScreen. */
	static HomeScreen home(String db) {
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, db).commit();
		prefs(Constants.getAppInstallationSharedPref).edit().putBoolean(Constants.isAppInstalled, true).commit();
		LauncherFragmentActivity launcher = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		return homeFrom(next(launcher, Welcome.class));
	}

	/** Welcome loads the cities, then opens HomeScreen. */
	static HomeScreen homeFrom(Welcome welcome) {
		HomeScreen h = next(welcome, HomeScreen.class);
		TestSupport.await("home content", () -> h.findViewById(com.obvitix.searchengine.R.id.go) != null);
		return h;
	}

	/** Waits for the activity to start the next screen, checks which (null: an implicit Intent), returns its Intent. */
	static Intent started(Activity from, Class<?> to) {
		TestSupport.await(to == null ? "intent" : to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to == null ? null : to.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, started(from, to)).setup().get();
	}

	/** The screen a started-for-result activity returns to gets its result. */
	static void result(Activity to, Intent startedForResult, Activity from) {
		shadowOf(to).receiveResult(startedForResult, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CharSequence error(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getError();
	}

	/** An action bar (ActionBarSherlock) menu item as the menu hands it to the activity. */
	static com.actionbarsherlock.view.MenuItem item(int id) {
		return (com.actionbarsherlock.view.MenuItem) Proxy.newProxyInstance(HomeTestBase.class.getClassLoader(),
				new Class<?>[] { com.actionbarsherlock.view.MenuItem.class },
				(p, m, args) -> m.getName().equals("getItemId") ? id : null);
	}

	int calls(String endpoint) {
		synchronized (standIns.server) {
			return (int) standIns.server.calls.stream().filter(c -> c.path.endsWith("/" + endpoint)).count();
		}
	}

	void awaitCalls(String endpoint, int n) {
		TestSupport.await(n + " " + endpoint, () -> calls(endpoint) >= n);
	}

	List<JsonObject> rows(String table) {
		synchronized (standIns.server) {
			return standIns.server.rows(table);
		}
	}
}
