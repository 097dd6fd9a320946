/*
 * Covers the NoResults screen, which CheckPoints row 4 opens as No Results and row 5 as Help your
 * Friends, and which lists searches that found nothing. Tests seed noresults rows with wanted,
 * wait with listed until the list shows the expected count, and act on a row through menu, which
 * taps it and fires the chosen context-menu item. The list's adapter is wrapped, so adapter
 * unwraps it to count rows and read categories. Submit, Skip and Spam each drop the row on screen
 * and write to the server, and a reopened page leaves out rows already skipped or marked.
 */
package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.adapter.NoResultsAdapter;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.NoResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Submit no results / help your friends: the businesses others searched for in vain. */
@RunWith(RobolectricTestRunner.class)
public class NoResultsTest extends RewardsTestBase {

	@Test
	public void wantedBusinessesOfOthersArePaged() {
		// Twelve searches by user 5 are listed. User 2's own search and the one from the IN db are
		// not, so the first page holds 10 rows and the second page the other 2.
		for (int i = 1; i <= 12; i++) {
			wanted("5", "Bakery " + i);
		}
		wanted("2", "Sara's own search");
		add("noresults", 1, "item", "Other db", "userid", "1", "db", "IN");
		NoResults page = open(4);
		assertEquals("No Results", page.getSupportActionBar().getTitle());
		assertEquals(View.GONE, page.findViewById(R.id.status_text).getVisibility());
		ListView list = listed(page, "first page", 10);
		((AbsListView.OnScrollListener) adapter(list)).onScroll(list, 0, 11, 11);
		TestSupport.await("second page", () -> adapter(list).getCount() == 12);
		assertEquals("Bakery 12", categories(list).get(11));
		View row = adapter(list).getView(0, null, list);
		assertEquals("Jeddah", ((TextView) row.findViewById(R.id.city)).getText().toString());
		assertEquals("Al Hamra", ((TextView) row.findViewById(R.id.area)).getText().toString());
		// On this page the friend field is hidden; on Help your Friends it shows the searcher's
		// name.
		assertEquals(View.GONE, row.findViewById(R.id.friend).getVisibility());
	}

	@Test
	public void helpYourFriendsListsWhatFriendsSearchedFor() {
		// Only the search by user 3 is listed, so here user 3 is among user 2's friends and user 5
		// is not.
		wanted("3", "Pharmacy");
		wanted("5", "Bakery");
		NoResults page = open(5);
		assertEquals("Help your Friends", page.getSupportActionBar().getTitle());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
		ListView list = listed(page, "friends' searches", 1);
		assertEquals(Arrays.asList("Pharmacy"), categories(list));
		TextView friend = (TextView) adapter(list).getView(0, null, list).findViewById(R.id.friend);
		assertEquals("Omar Saleh", friend.getText().toString());
		assertEquals(View.VISIBLE, friend.getVisibility());
	}

	@Test
	public void submitChecksTheBusinessThenTheRowGoes() {
		wanted("5", "Bakery");
		wanted("5", "Car Wash");
		NoResults page = open(4);
		ListView list = listed(page, "rows", 2);
		// Row 1 is Car Wash, and the dialog shows that search's city. Fields are checked in the
		// order name, mobile (missing, then too short), website, map link. A bare host such as
		// shine.example passes as a URL.
		menu(page, list, 1, "Submit");
		Dialog d = dialog();
		assertEquals("Jeddah", ((TextView) d.findViewById(R.id.cityName)).getText().toString());
		mend(d, R.id.submit_bus, "Business Name Required", R.id.bus_name, "Shine & Go");
		mend(d, R.id.submit_bus, "Mobile Number Required", R.id.bus_mobile, "50123");
		mend(d, R.id.submit_bus, "Enter Correct Mobile Number", R.id.bus_mobile, "0501234567");
		mend(d, R.id.submit_bus, "Enter Correct URL", R.id.bus_website, "shine.example");
		mend(d, R.id.submit_bus, "Enter Correct URL", R.id.bus_link, "shine.example/map");
		d.findViewById(R.id.submit_bus).performClick();

		// Once accepted, the row is removed and Bakery is left. The wanted row stored for user 2
		// carries the searched category as bcatagory.
		TestSupport.await("submitted", () -> adapter(list).getCount() == 1);
		assertEquals("Successfully Submitted", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bakery"), categories(list));
		JsonObject w = rows("wanted", "uid", "2").get(0);
		assertEquals("2", StandInServer.str(w, "rid"));
		assertEquals("Shine & Go", StandInServer.str(w, "bname"));
		assertEquals("0501234567", StandInServer.str(w, "bMobile"));
		assertEquals("Car Wash", StandInServer.str(w, "bcatagory"));
	}

	@Test
	public void aRefusedSubmissionIsShownAndTheRowStays() {
		wanted("5", "Bakery");
		// Makes the server answer submitWantedDeatils with failure, so the screen shows a failure
		// toast.
		server.on("submitWantedDeatils", c -> "failure");
		NoResults page = open(4);
		ListView list = listed(page, "rows", 1);
		menu(page, list, 0, "Submit");
		Dialog d = dialog();
		type(d, R.id.bus_name, "Corner Bakery");
		type(d, R.id.bus_mobile, "0501234567");
		type(d, R.id.bus_website, "bakery.example");
		type(d, R.id.bus_link, "bakery.example/map");
		d.findViewById(R.id.submit_bus).performClick();
		TestSupport.await("refused", () -> "Submission Failed".equals(ShadowToast.getTextOfLatestToast()));
		// A refused submission keeps its row.
		assertEquals(1, adapter(list).getCount());
	}

	@Test
	public void skipAndSpamTakeTheRowAway() {
		wanted("5", "Bakery");
		wanted("5", "Pharmacy");
		wanted("5", "Florist");
		NoResults page = open(4);
		ListView list = listed(page, "rows", 3);
		// Skip removes row 0 (Bakery), then Spam removes the new row 0 (Pharmacy), and skipspam
		// stores which choice was made for each.
		menu(page, list, 0, "Skip");
		TestSupport.await("skipped", () -> adapter(list).getCount() == 2);
		menu(page, list, 0, "Spam");
		TestSupport.await("spam", () -> adapter(list).getCount() == 1);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("Skip", StandInServer.str(rows("skipspam", "no_results_id", "1").get(0), "spamorskip"));
		assertEquals("Spam", StandInServer.str(rows("skipspam", "no_results_id", "2").get(0), "spamorskip"));

		// A fresh page lists only Florist, so both choices persist after the screen closes.
		ListView again = listed(open(4), "rows", 1);
		assertEquals(Arrays.asList("Florist"), categories(again));
	}

	/** A search that found nothing, as the search records it. */
	void wanted(String userid, String item) {
		// Copies the searcher's name from the users table and sets db SA, the db the base class
		// selects, so the row belongs to the signed-in session; city and area are fixed for every
		// row.
		add("noresults", 1, "city", "Jeddah", "area", "Al Hamra", "item", item, "userid", userid, "username",
				StandInServer.str(server.find("users", "userid", userid), "name"), "db", "SA");
	}

	static NoResults open(int row) {
		return next(checkPoints(row), NoResults.class);
	}

	/** The page's list, once it shows n rows. */
	static ListView listed(NoResults page, String what, int n) {
		ListView list = (ListView) page.findViewById(R.id.list);
		TestSupport.await(what, () -> adapter(list).getCount() == n);
		return list;
	}

	static NoResultsAdapter adapter(ListView list) {
		// The list carries header or footer views, so getAdapter returns a HeaderViewListAdapter
		// and the NoResultsAdapter is the adapter it wraps.
		return (NoResultsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<String> categories(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			// Each category is passed through URLDecoder, so plus signs and percent escapes read
			// as plain text.
			out.add(URLDecoder.decode(adapter(list).getItem(i).getCatagory()));
		}
		return out;
	}

	/** Taps a row (which opens its menu) and picks the menu's item. */
	static void menu(NoResults page, ListView list, int position, String item) {
		View row = adapter(list).getView(position, null, list);
		// The row built by getView has no parent, so it is given a throwaway FrameLayout before
		// the click.
		new FrameLayout(page).addView(row);
		list.performItemClick(row, position, position);
		// The context menu is built by hand and passed no menu info, so the page has to know the
		// row from the item click just before.
		ContextMenuBuilder menu = new ContextMenuBuilder(page);
		page.onCreateContextMenu(menu, list, null);
		// Every item whose title matches is fired; nothing fires if the title is absent.
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getTitle().equals(item)) {
				menu.performItemAction(menu.getItem(i), 0);
			}
		}
	}
}
