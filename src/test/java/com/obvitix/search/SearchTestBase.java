/*
 * Opens the search screens as the app does and waits for them. search and searchFromHome give a
 * SearchingTabsPager, page picks one of its fragments and rows reads a list once it has filled.
 * open, details and loaded build a details screen and wait for its name.
 */
package com.obvitix.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.util.Constants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Stand-ins up, Indian database, Mumbai the preferred city, nobody logged in. */
abstract class SearchTestBase extends TestSupport {

	@Before
	public void indianDb() {
		// Runs before every test, so a test that switched DB to AR or SA or changed the city still
		// leaves the next one on IN and Mumbai.
		Constants.DB = "IN";
		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getPreferredCity1, "Mumbai").commit();
	}

	/** The home screen, as the launcher opens it for a user of the Indian database, searching a category. */
	static SearchingTabsPager searchFromHome(String category) {
		HomeScreen home = home("IN");
		((TextView) home.findViewById(R.id.searchingfor)).setText(category);
		click(home, R.id.go);
		return next(home, SearchingTabsPager.class);
	}

	/** The results screen as HomeFragment's search opens it (category and area URL-encoded). */
	static SearchingTabsPager search(String category, String area) throws Exception {
		// Each value is form-encoded as the home search does, so Car Wash goes in as Car+Wash; an
		// empty area stays empty.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchingTabsPager.class)
				.putExtra("classname", "SearchingTabsPager").putExtra("intent", "home")
				.putExtra("city", URLEncoder.encode("Mumbai", "UTF-8"))
				.putExtra("category", URLEncoder.encode(category, "UTF-8"))
				.putExtra("area", area.isEmpty() ? "" : URLEncoder.encode(area, "UTF-8"));
		return Robolectric.buildActivity(SearchingTabsPager.class, i).setup().get();
	}

	/** Page n of the results pager (0 results, 1 categories, 2 areas). */
	static ListFragment page(SearchingTabsPager pager, int n) {
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so a
		// page is found only once the pager has created it.
		return (ListFragment) pager.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + n);
	}

	/** The texts of view textId in each row of the fragment's list, once it has rows. */
	static List<String> rows(ListFragment f, int textId) {
		// Waits for at least one row, so an empty result never gets past this wait.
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
		// The id goes in as a long, as a results row sends it.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("businessId", businessId);
		return loaded(Robolectric.buildActivity(screen, i).setup());
	}

	static <T extends Activity> T loaded(ActivityController<T> c) {
		T a = c.get();
		// A screen that finishes instead of showing a name also ends the wait.
		TestSupport.await("details", () -> text(a, R.id.business_name).length() > 0 || a.isFinishing());
		return a;
	}

	static DetailsActivity details(long businessId) {
		return open(DetailsActivity.class, businessId);
	}
}
