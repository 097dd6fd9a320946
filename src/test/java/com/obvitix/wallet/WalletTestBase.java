package com.obvitix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Stand-ins up, Sara (user 2, Saudi db) signed in as the login leaves the profile. */
abstract class WalletTestBase {

	StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		Constants.DB = "SA";
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE)
				.edit().putString(Constants.getUserId, "2").putString(Constants.getUserName, "Sara Ali")
				.putString(Constants.getUserMobile, "512345678").putString(Constants.getUserEmail, "sara@mail.example")
				.commit();
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE)
				.edit().putBoolean(Constants.isLoggedIn, true).commit();
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	/** HomeScreen (as Welcome opens it) with the item of its wallet drawer tapped: the screen that opens. */
	static <T extends Activity> T fromWalletDrawer(String item, Class<T> to) {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		ListView wallet = HomeScreen.mDrawerList_right;
		for (int i = 0; i < wallet.getCount(); i++) {
			if (item.equals(wallet.getItemAtPosition(i))) {
				wallet.performItemClick(wallet.getAdapter().getView(i, null, wallet), i, i);
				return next(home, to);
			}
		}
		throw new AssertionError("no " + item + " in the wallet drawer");
	}

	/** Waits for the activity to start the next screen, checks which, and builds it from the Intent. */
	static <T extends Activity> T next(Activity from, Class<T> to) {
		Intent i = started(from, to);
		return Robolectric.buildActivity(to, i).setup().get();
	}

	static Intent started(Activity from, Class<?> to) {
		TestSupport.await(to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void choose(Activity a, int spinnerId, String item) {
		Spinner s = (Spinner) a.findViewById(spinnerId);
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			if (item.equals(s.getAdapter().getItem(i))) {
				s.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no " + item + " to choose");
	}

	/** Taps the list row whose view textId shows text. */
	static void tapRow(ListView list, int textId, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				list.performItemClick(row, i, 0);
				return;
			}
		}
		fail("no row " + text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	JsonObject row(String table, String field, String value) {
		return standIns.server.find(table, field, value);
	}

	int calls(String endpoint) {
		synchronized (standIns.server) {
			return (int) standIns.server.calls.stream().filter(c -> c.path.endsWith("/" + endpoint)).count();
		}
	}
}
