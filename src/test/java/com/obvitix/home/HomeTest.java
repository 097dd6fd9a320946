/*
 * Tests the search home screen: changing city and its areas, category and business suggestions,
 * the search button, and the left and right drawers. Cities are changed through the real city
 * list, and its result is handed back to the home screen. Suggestions are checked through the
 * box's adapter, and the calls the test server recorded show what was asked. Started intents are
 * read through the started helper to see where each action leads.
 */
package com.obvitix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.AddMoney;
import com.obvitix.searchengine.CitySelectionActivity;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.searchengine.UserRecharge;
import com.obvitix.util.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: HomeScreen's search home (city, areas, suggestions, search) and its drawers. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestBase {

	static List<String> entries(ListAdapter a) {
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add(String.valueOf(a.getItem(i)));
		}
		return out;
	}

	@Test
	public void changeCityLoadsItsAreas() {
		HomeScreen home = home("SA");
		assertEquals("Riyadh", text(home, R.id.tv_city_selected));
		changeCity(home, "jed", "Jeddah");

		assertEquals("Jeddah", text(home, R.id.tv_city_selected));
		assertEquals("Jeddah", prefs(Constants.getCitySharedPref1).getString(Constants.getPreferredCity1, null));
		AutoCompleteTextView area = (AutoCompleteTextView) home.findViewById(R.id.area);
		TestSupport.await("areas", () -> entries(area.getAdapter()).contains("Al Hamra"));
		changeCity(home, "riy", "Riyadh");
		TestSupport.await("areas", () -> entries(area.getAdapter()).contains("Olaya"));
		// Riyadh's areas replace Jeddah's rather than being added to them.
		assertEquals(List.of("Olaya", "Malaz"), entries(area.getAdapter())); // Jeddah's are gone
		changeCity(home, "jed", "Jeddah");
		// Opening home again without a location uses the stored preferred city.
		HomeScreen again = homeScreen(); // opened again without a location: the chosen city
		TestSupport.await("home content", () -> again.findViewById(R.id.tv_city_selected) != null);
		assertEquals("Jeddah", text(again, R.id.tv_city_selected));
	}

	@Test
	public void aCityWhoseCategoriesCannotLoadLeavesTheNextCityItsCategories() {
		HomeScreen home = home("SA");
		String server = Constants.url_new;
		// url_new points at NO_SERVER only while Jeddah loads, so its category request fails and
		// toasts. After it is restored, Riyadh still stores its categories, so the failure blocks
		// nothing for the next city.
		Constants.url_new = NO_SERVER;
		changeCity(home, "jed", "Jeddah");
		TestSupport.await("no categories", () -> "No Result Found".equals(ShadowToast.getTextOfLatestToast()));
		Constants.url_new = server;
		changeCity(home, "riy", "Riyadh");
		TestSupport.await("Riyadh's categories again", () -> !categories().isEmpty());
	}

	static String categories() {
		return prefs(Constants.getCategoriesNameListPref1).getString(Constants.getCategories, "");
	}

	/** Change on the home screen: the city list filtered by typed shows city alone; it is picked and confirmed. */
	static void changeCity(HomeScreen home, String typed, String city) {
		click(home, R.id.change);
		Intent toCities = started(home, CitySelectionActivity.class);
		CitySelectionActivity cities = Robolectric.buildActivity(CitySelectionActivity.class, toCities).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.listView1);
		// The list holds two cities, and typed must narrow it to exactly city.
		TestSupport.await("cities", () -> entries(list.getAdapter()).size() == 2);
		type(cities, R.id.editText1, typed);
		assertEquals(List.of(city), entries(list.getAdapter()));
		shadowOf(list).performItemClick(0);
		// Picking a city asks for confirmation; the positive button accepts it.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// Hands the city screen's result back to the home screen, which then shows the city and
		// loads its areas.
		result(home, toCities, cities);
	}

	@Test
	public void categoryBoxSuggestsCategoriesAndABusinessOpensItsDetails() {
		HomeScreen home = home("SA");
		AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.searchingfor);
		box.setText("Ho");
		TestSupport.await("suggestions", () -> entries(box.getAdapter()).equals(List.of("Hospitals[*]")));
		pick(box, 0);
		// Picking the category suggestion drops its "[*]" suffix, leaving "Hospitals".
		assertEquals("Hospitals", box.getText().toString());

		box.setText("Ol");
		TestSupport.await("suggestions", () -> entries(box.getAdapter()).equals(List.of("Olaya Auto Care")));
		pick(box, 0);
		// A business suggestion opens its details by id (101) and clears the box.
		assertEquals("101", started(home, DetailsActivity.class).getStringExtra("businessId"));
		assertEquals("", box.getText().toString());

		box.setText("Tours & T"); // an ampersand, as in many a business's name
		// The autoSearch call's item arrives exactly as typed, ampersand included.
		TestSupport.await("asked as typed", () -> calls("autoSearch") > 0 && "Tours & T".equals(call("autoSearch").param("item")));
	}

	@Test
	public void aNarrowedSuggestionListOpensTheTappedBusiness() {
		HomeScreen home = home("IN");
		AutoCompleteTextView box = (AutoCompleteTextView) home.findViewById(R.id.searchingfor);
		box.setText("An");
		TestSupport.await("suggestions", () -> entries(box.getAdapter()).equals(List.of("Andheri Motors", "Andheri Auto Spares")));
		// typing on, the box narrows its list before the new suggestions come
		((ArrayAdapter<?>) box.getAdapter()).getFilter().filter("Andheri A");
		TestSupport.await("narrowed", () -> entries(box.getAdapter()).equals(List.of("Andheri Auto Spares")));
		pick(box, 0);
		assertEquals("204", started(home, DetailsActivity.class).getStringExtra("businessId"));
		TestSupport.await("asked", () -> "Andheri Auto Spares".equals(call("autoSearch").param("item")));
	}

	/** A tap on a suggestion: the box takes its text, then the app's listener runs. */
	static void pick(AutoCompleteTextView box, int position) {
		// Sets the text first, as a real tap does, then calls the listener with that position and
		// runs the posted work.
		box.setText(String.valueOf(box.getAdapter().getItem(position)));
		box.getOnItemClickListener().onItemClick(null, null, position, position);
		idle();
	}

	@Test
	public void searchNeedsACategoryThenOpensTheResults() {
		HomeScreen home = home("SA");
		click(home, R.id.go);
		// Go with no category sets an error on the field and starts nothing.
		assertEquals(home.getString(R.string.v_name_search), error(home, R.id.searchingfor));
		assertEquals(null, shadowOf(home).peekNextStartedActivity());

		type(home, R.id.searchingfor, "Hospitals[*]");
		type(home, R.id.area, "Malaz");
		click(home, R.id.go);
		Intent results = started(home, SearchingTabsPager.class);
		assertEquals("home", results.getStringExtra("intent"));
		assertEquals("Riyadh", results.getStringExtra("city"));
		assertEquals("Hospitals", results.getStringExtra("category"));
		assertEquals("Malaz", results.getStringExtra("area"));
		// A started search clears the category box.
		assertEquals("", text(home, R.id.searchingfor));
	}

	@Test
	public void drawersSearchACategoryAndOpenTheWallet() {
		HomeScreen home = home("SA");
		// The home item opens the left drawer.
		home.onMenuItemSelected(0, item(android.R.id.home));
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// 40 steps of 20 ms (800 ms of looper time), drawing each frame so the drawer's animation
		// runs until the drawer is open.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			home.getWindow().getDecorView().draw(frame);
		}
		assertTrue(HomeScreen.mDrawerLayout.isDrawerOpen(HomeScreen.mDrawerList));
		HomeScreen.mDrawerList.expandGroup(4);
		// With group 4 expanded, groups 0 to 4 take flat positions 0 to 4 and its children start
		// at 5. Position 5 + 2 is its third child, which searches "Clinic" with no area.
		HomeScreen.mDrawerList.performItemClick(null, 5 + 2, 0);
		Intent results = started(home, SearchingTabsPager.class);
		assertEquals("Clinic", results.getStringExtra("category"));
		assertEquals("Riyadh", results.getStringExtra("city"));
		assertEquals("", results.getStringExtra("area"));

		// Right drawer: position 0 opens the wallet, and 1 opens recharge with a non-empty
		// operator map.
		HomeScreen.mDrawerList_right.performItemClick(null, 0, 0);
		started(home, AddMoney.class);
		HomeScreen.mDrawerList_right.performItemClick(null, 1, 0);
		HashMap<?, ?> operators = (HashMap<?, ?>) started(home, UserRecharge.class).getSerializableExtra("operatorList");
		assertNotNull(operators);
		assertTrue(operators.size() > 0);
	}
}
