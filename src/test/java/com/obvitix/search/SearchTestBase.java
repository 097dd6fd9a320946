package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LauncherFragmentActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.searchengine.Welcome;
import com.obvitix.util.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

/** Stand-ins up, Indian database, Mumbai the preferred city, nobody logged in. */
abstract class SearchTestBase {

	StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		Constants.DB = "IN";
		Constants.HelpLineNumber = "18004190000";
		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getPreferredCity1, "Mumbai").commit();
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	static android.content.SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Ravi (user 1) logged in, as the login leaves the profile. */
	static void logIn() {
		prefs(Constants.getProfileSharedPref).edit().putString(Constants.getUserId, "1")
				.putString(Constants.getUserName, "Ravi Kumar").putString(Constants.getUserMobile, "9812345670")
				.putString(Constants.getUserEmail, "ravi@mail.example").commit();
		prefs(Constants.getLoginStatusSharedPref).edit().putBoolean(Constants.isLoggedIn, true).commit();
	}

	/** The home screen, as the launcher opens it for a user of the Indian database, searching a category. */
	static SearchingTabsPager searchFromHome(String category) {
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, "IN").commit();
		prefs(Constants.getAppInstallationSharedPref).edit().putBoolean(Constants.isAppInstalled, true).commit();
		LauncherFragmentActivity launcher = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		HomeScreen home = next(next(launcher, Welcome.class), HomeScreen.class);
		TestSupport.await("the home screen", () -> home.findViewById(R.id.go) != null);
		((TextView) home.findViewById(R.id.searchingfor)).setText(category);
		click(home, R.id.go);
		return next(home, SearchingTabsPager.class);
	}

	/** The results screen as HomeFragment's search opens it (category and area URL-encoded). */
	static SearchingTabsPager search(String category, String area) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchingTabsPager.class)
				.putExtra("classname", "SearchingTabsPager").putExtra("intent", "home")
				.putExtra("city", URLEncoder.encode("Mumbai", "UTF-8"))
				.putExtra("category", URLEncoder.encode(category, "UTF-8"))
				.putExtra("area", area.isEmpty() ? "" : URLEncoder.encode(area, "UTF-8"));
		return Robolectric.buildActivity(SearchingTabsPager.class, i).setup().get();
	}

	/** Page n of the results pager (0 results, 1 categories, 2 areas). */
	static ListFragment page(SearchingTabsPager pager, int n) {
		return (ListFragment) pager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
	}

	/** The texts of view textId in each row of the fragment's list, once it has rows. */
	static List<String> rows(ListFragment f, int textId) {
		TestSupport.await("rows", () -> f.getListAdapter() != null && f.getListAdapter().getCount() > 0);
		ListAdapter a = f.getListAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((TextView) a.getView(i, null, f.getListView()).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Details of the business as a results row opens them. */
	static <T extends Activity> T open(Class<T> screen, long businessId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("businessId", businessId);
		return loaded(Robolectric.buildActivity(screen, i).setup());
	}

	static <T extends Activity> T loaded(ActivityController<T> c) {
		T a = c.get();
		TestSupport.await("details", () -> text(a, R.id.business_name).length() > 0 || a.isFinishing());
		return a;
	}

	/** Waits for the activity to start the next screen, checks which, and returns its Intent. */
	static Intent started(Activity from, Class<?> to) {
		TestSupport.await(to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T next(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, started(from, to)).setup().get();
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CharSequence error(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getError();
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

	static DetailsActivity details(long businessId) {
		return open(DetailsActivity.class, businessId);
	}
}
