/*
 * Covers the results list of a search: a category paged across two pages, an empty list with its
 * helpline, and rows whose data lack a discount or a city or whose city holds an ampersand. Extra
 * data comes from copying business 202's row in standIns.server and giving each copy a new id and
 * name. Results are read through the rows, page and search helpers of SearchTestBase.
 */
package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.GlobalSearchFragActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchBusiness;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.util.Constants;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends SearchTestBase {

	/** 23 more car washes in Andheri, so the search has two pages. */
	void addCarWashes() {
		// Holding the server's lock keeps it from answering while the table is half filled;
		// ReviewTest uses the same lock to hold back answers.
		synchronized (standIns.server) {
			for (int n = 1; n <= 23; n++) {
				// deepCopy lets each copy take a new id and name without changing row 202; the ids
				// run from 901 to 923.
				JsonObject b = standIns.server.find("businesses", "business_id", "202").deepCopy();
				b.addProperty("business_id", String.valueOf(900 + n));
				b.addProperty("business_name", "Wash Point " + n);
				standIns.server.table("businesses").add(b);
			}
		}
	}

	@Test
	public void aTwoWordCategoryFindsItsBusinessesPageByPageAndARowOpensIt() throws Exception {
		addCarWashes();
		SearchingTabsPager pager = searchFromHome("Car Wash");
		ListFragment results = page(pager, 0);
		List<String> names = rows(results, R.id.business_name);
		// The 2 car washes already stored plus the 23 copies make 25, so the first page holds 20
		// and page 2 the last 5.
		assertEquals(20, names.size());
		assertEquals(Arrays.asList("Sparkle Car Wash", "Bandra Foam Car Wash"), names.subList(0, 2));

		// scrolling to the end of the list asks for page 2 of 2
		ListView list = results.getListView();
		((SearchBusiness) results).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// The fragment is told first that a touch scroll began, and then the list is moved to its
		// last row, as a user's drag to the end would do.
		list.setSelection(list.getCount() - 1);
		idle();
		TestSupport.await("page 2", () -> results.getListAdapter().getCount() == 25);
		assertTrue(standIns.server.calls.stream().anyMatch(c -> c.path.endsWith("getResults")
				&& c.param("page").equals("2") && c.param("keyword").equals("Car Wash")));

		// Row 1 is the second car wash, and the row sends its id, 203, as a long extra.
		View row = results.getListAdapter().getView(1, null, list);
		click(row.findViewById(R.id.lineItem));
		Intent i = started(pager, DetailsActivity.class);
		assertEquals(203L, i.getLongExtra("businessId", 0));
	}

	@Test
	public void noResultsShowTheHelplineAndATapDialsIt() throws Exception {
		SearchingTabsPager pager = searchFromHome("Plumbers");
		ListFragment results = page(pager, 0);
		View view = results.getView();
		TextView empty = (TextView) view.findViewById(R.id.emptyText);
		// Both conditions are awaited together, because the bar is hidden and the empty text shown
		// only once the empty answer has come in.
		TestSupport.await("the empty list", () -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE
				&& empty.getVisibility() == View.VISIBLE);
		assertEquals("No record exists... Click here to Connect HelpLine!", empty.getText().toString());

		click(empty);
		// The helpline call is an ACTION_CALL with a tel: URI, started from the pager activity
		// itself.
		Intent call = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9666888888", call.getDataString());
	}

	@Test
	public void resultsWithoutDiscountOrCityAndACityWithAnAmpersandAreListed() throws Exception {
		synchronized (standIns.server) {
			// Three copies of row 202: 951 without a discount, 952 without a city but with a
			// discount of 10, and 953 in a city whose name holds an ampersand.
			JsonObject noDiscount = standIns.server.find("businesses", "business_id", "202").deepCopy();
			noDiscount.addProperty("business_id", "951");
			noDiscount.addProperty("business_name", "Roadside Wash");
			noDiscount.remove("discount");
			JsonObject noCity = noDiscount.deepCopy();
			noCity.addProperty("business_id", "952");
			noCity.addProperty("business_name", "Corner Wash");
			noCity.addProperty("discount", "10");
			noCity.remove("business_city");
			JsonObject twin = standIns.server.find("businesses", "business_id", "202").deepCopy();
			twin.addProperty("business_id", "953");
			twin.addProperty("business_name", "Twin City Wash");
			twin.addProperty("business_city", "Hubli & Dharwad");
			standIns.server.table("businesses").add(noDiscount);
			standIns.server.table("businesses").add(noCity);
			standIns.server.table("businesses").add(twin);
		}
		// the results in the area Andheri, as a related area opens them
		Intent area = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GlobalSearchFragActivity.class)
				.putExtra("classname", "GlobalSearchFragActivity").putExtra("intent", "area")
				.putExtra("area", "Andheri").putExtra("category", "Car+Wash");
		GlobalSearchFragActivity a = org.robolectric.Robolectric.buildActivity(GlobalSearchFragActivity.class, area).setup().get();
		ListFragment results = (ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.search_results);
		List<String> names = rows(results, R.id.business_name);
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Roadside Wash", "Corner Wash")));
		// With no city, the address line shows just the area, and the discount of 10 shows as 10%.
		assertEquals("Andheri", rows(results, R.id.business_address).get(names.indexOf("Corner Wash")));
		assertEquals("10%", rows(results, R.id.offer_value).get(names.indexOf("Corner Wash")));

		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getPreferredCity1, "Hubli & Dharwad").commit();
		// search() still puts Mumbai in the city extra, yet only business 953 is listed. The
		// listing therefore follows the preferred city, and the ampersand stays inside that one
		// value in the request.
		assertEquals(Arrays.asList("Twin City Wash"), rows(page(search("Car Wash", ""), 0), R.id.business_name));
	}
}
