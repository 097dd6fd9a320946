/*
 * Shared setup and screen helpers for the wallet tests. Every test starts with user 2 signed in on
 * the SA database. The helpers open screens from the home screen's right drawer, pick spinner
 * items and tap list rows, and fail the test with a message when the item is missing.
 */
package com.obvitix.wallet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.util.Constants;

import org.junit.Before;

/** Stand-ins up, Sara (user 2, Saudi db) signed in as the login leaves the profile. */
abstract class WalletTestBase extends TestSupport {

	@Before
	public void saraSignedIn() {
		// Set before signIn so the sign-in already runs against this database.
		Constants.DB = "SA";
		signIn("2");
	}

	/** HomeScreen (as Welcome opens it) with the item of its wallet drawer tapped: the screen that opens. */
	static <T extends Activity> T fromWalletDrawer(String item, Class<T> to) {
		HomeScreen home = homeScreen();
		int i = position(HomeScreen.mDrawerList_right, item);
		assertTrue("no " + item + " in the wallet drawer", i >= 0);
		tap(HomeScreen.mDrawerList_right, i);
		return next(home, to);
	}

	static void choose(Activity a, int spinnerId, String item) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		int i = position(s, item);
		assertTrue("no " + item + " to choose", i >= 0);
		s.setSelection(i);
		// Lets whatever the selection sets off finish before the caller's next step.
		idle();
	}

	/** Taps the list row whose view textId shows text. */
	static void tapRow(ListView list, int textId, String text) {
		// Only rows laid out as children are searched, and i is a child index, so it matches the
		// adapter position only while the list is unscrolled and has no headers.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return;
			}
		}
		fail("no row " + text);
	}

	JsonObject row(String table, String field, String value) {
		return standIns.server.find(table, field, value);
	}
}
