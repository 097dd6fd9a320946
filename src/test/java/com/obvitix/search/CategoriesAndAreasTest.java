/*
 * Tests the search screens' side lists and city pickers. A Car Wash search opens
 * SearchingTabsPager: page 1 lists related or popular categories, toggled with IsRelatedOrNot, and
 * page 2 lists related areas. Tapping a row starts GlobalSearchFragActivity, and results builds
 * that activity from the started Intent to read the businesses it lists. Paging is driven by
 * scroll calls and awaited on the adapter count. The city pickers fill from shared preferences or
 * the server, filter as the user types, and return the chosen city as the activity result after an
 * AlertDialog is confirmed.
 */
package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.CitySelectionActivity;
import com.obvitix.searchengine.CitySelectionActivity_Reg;
import com.obvitix.searchengine.GlobalSearchFragActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.RelatedOrPopularCategoriesList;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.util.Constants;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesAndAreasTest extends SearchTestBase {

	/** The results GlobalSearchFragActivity shows for the Intent it was started with. */
	static List<String> results(Intent i) {
		// Builds and resumes the activity with that Intent, then reads business_name from each row
		// of its search_results fragment.
		GlobalSearchFragActivity a = org.robolectric.Robolectric.buildActivity(GlobalSearchFragActivity.class, i).setup().get();
		return rows((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.search_results), R.id.business_name);
	}

	@Test
	public void relatedOrPopularCategoriesAndATapShowsThatCategorysResults() throws Exception {
		SearchingTabsPager pager = search("Car Wash", "");
		ListFragment categories = page(pager, 1);
		// related: the other categories where car washes are
		assertEquals(Arrays.asList("Automobiles", "Auto Parts"), rows(categories, R.id.category));

		click(categories.getView().findViewById(R.id.IsRelatedOrNot));
		// Popular puts the searched category itself in front, for three rows in all.
		TestSupport.await("popular", () -> categories.getListAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Car Wash", "Automobiles", "Auto Parts"), rows(categories, R.id.category));

		// Row 2 is Auto Parts; its search is started with intent "home".
		tap(categories.getListView(), 2);
		Intent i = started(pager, GlobalSearchFragActivity.class);
		assertEquals("home", i.getStringExtra("intent"));
		assertEquals(Arrays.asList("Andheri Auto Spares"), results(i));
	}

	@Test
	public void relatedAreasAndATapShowsTheResultsInThatArea() throws Exception {
		SearchingTabsPager pager = search("Car Wash", "");
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		ListFragment areas = page(pager, 2);
		assertEquals(Arrays.asList("Andheri", "Bandra"), rows(areas, R.id.category));

		tap(areas.getListView(), 1);
		Intent i = started(pager, GlobalSearchFragActivity.class);
		// An area tap marks the search "area" and lists only that area's car wash.
		assertEquals("area", i.getStringExtra("intent"));
		assertEquals(Arrays.asList("Bandra Foam Car Wash"), results(i));
	}

	@Test
	public void theOtherListAfterPagingStartsAtItsFirstPageAndTheFooterIsNoRow() throws Exception {
		// Each of the 31 shops gets its own category, which with the three already in Mumbai makes
		// 34, more than the first page of 30.
		for (int n = 1; n <= 31; n++) { // 34 categories in Mumbai: two pages of popular ones
			add("businesses", 1, "business_id", String.valueOf(900 + n), "db", "IN", "business_name", "Shop " + n,
					"business_cat", "Trade " + n, "business_city", "Mumbai", "business_area", "Worli");
		}
		SearchingTabsPager pager = search("Car Wash", "");
		ListFragment categories = page(pager, 1);
		ListView list = categories.getListView();
		assertEquals(Arrays.asList("Automobiles", "Auto Parts"), rows(categories, R.id.category));

		click(categories.getView().findViewById(R.id.IsRelatedOrNot)); // popular, page 2 by scrolling
		TestSupport.await("popular", () -> categories.getListAdapter().getCount() == 30);
		((RelatedOrPopularCategoriesList) categories).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.setSelection(list.getCount() - 2); // the last row
		TestSupport.await("page 2", () -> categories.getListAdapter().getCount() == 34);

		click(categories.getView().findViewById(R.id.IsRelatedOrNot)); // related again, from its page 1
		// Switching back shows related from its first page; the popular list's count is not kept.
		TestSupport.await("related", () -> categories.getListAdapter().getCount() != 34);
		assertEquals(Arrays.asList("Automobiles", "Auto Parts"), rows(categories, R.id.category));

		// the load-more footer, with its spinner as while a page loads, is tapped: no row
		View footer = list.getChildAt(list.getChildCount() - 1);
		// The footer's spinner is made visible as during a load, then the tap lands in the
		// footer's vertical middle.
		footer.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
		idle();
		long t = SystemClock.uptimeMillis();
		float y = footer.getTop() + footer.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling a second lets the click and any long-press timeout run before the test checks
		// that no activity started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(pager).getNextStartedActivity());
	}

	@Test
	public void aCityIsFilteredAndPickedByItsNameAndBackLeavesTheListUsable() {
		// Cities are stored comma-separated with plus signs for spaces, and the list shows them
		// with spaces, as in New Delhi.
		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getCities1, "Mumbai,New+Delhi,Navi+Mumbai").commit();
		CitySelectionActivity pick = Robolectric.buildActivity(CitySelectionActivity.class).setup().get();
		ListView list = (ListView) pick.findViewById(R.id.listView1);
		TestSupport.await("the cities", () -> list.getCount() == 3);
		tapThenBack(list);

		type(pick, R.id.editText1, "new d");
		// The filter ignores case and keeps only New Delhi, because Navi Mumbai does not contain
		// "new d".
		assertEquals(1, list.getCount());
		assertEquals("New Delhi", list.getItemAtPosition(0));
		tap(list, 0);
		// Confirming the AlertDialog ends the picker with RESULT_OK and the city in selectedCity.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("New Delhi", shadowOf(pick).getResultIntent().getStringExtra("selectedCity"));

		// the registration's picker, its cities from the server
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, "IN").commit();
		CitySelectionActivity_Reg reg = Robolectric.buildActivity(CitySelectionActivity_Reg.class).setup().get();
		ListView regList = (ListView) reg.findViewById(R.id.listView1);
		// This picker's list comes from the server for country IN, so its adapter is null until
		// that load ends.
		TestSupport.await("the cities", () -> regList.getAdapter() != null && regList.getCount() == 3);
		tapThenBack(regList);
		type(reg, R.id.editText1, "mu");
		assertEquals("Mumbai", regList.getItemAtPosition(0));
	}

	/** Taps the first city, dismisses the dialog with Back (out of touch mode), and touches the list again. */
	static void tapThenBack(ListView list) {
		// The tap's dialog is closed with Back instead of a button. Telling the list that touch
		// mode is back makes it lay out its rows again, so later taps reach real rows.
		tap(list, 0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		list.onTouchModeChanged(true); // the next touch: the list lays its rows out again
		idle();
	}
}
