package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.CheckPoints;
import com.obvitix.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import standin.StandIns;

/** Stand-ins up (Saudi db), Sara (user 2) signed in as the login leaves the profile. */
abstract class RewardsTestBase {

	StandIns standIns;
	StandInServer server;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		server = standIns.server;
		Constants.DB = "SA";
		JsonObject u = server.find("users", "userid", "2");
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE)
				.edit().putString(Constants.getUserId, "2").putString(Constants.getUserName, StandInServer.str(u, "name"))
				.putString(Constants.getUserMobile, StandInServer.str(u, "mobile"))
				.putString(Constants.getUserEmail, StandInServer.str(u, "email")).commit();
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	/** Adds n rows {key: value, ...} to a table. */
	void add(String table, int n, String... kv) {
		for (int i = 0; i < n; i++) {
			JsonObject r = new JsonObject();
			for (int k = 0; k < kv.length; k += 2) {
				r.addProperty(kv[k], kv[k + 1]);
			}
			server.table(table).add(r);
		}
	}

	/** Rows of a table whose field has the value. */
	List<JsonObject> rows(String table, String field, String value) {
		List<JsonObject> out = new java.util.ArrayList<JsonObject>();
		for (JsonObject r : server.rows(table)) {
			if (StandInServer.str(r, field).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** CheckPoints, once its points are in. */
	static CheckPoints checkPoints() {
		CheckPoints page = Robolectric.buildActivity(CheckPoints.class).setup().get();
		drain();
		return page;
	}

	/** HomeScreen with a group of its drawer tapped: the screen that opens. */
	static <T extends Activity> T fromDrawer(int group, Class<T> to) {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		HomeScreen.mDrawerList.performItemClick(null, group, group);
		return next(home, to);
	}

	/** Waits until the background tasks started so far have done their work. */
	static void drain() {
		AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestSupport.await("background work", done::get);
	}

	/** Taps a row of a list. */
	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static <T extends Activity> T next(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, started(from, to)).setup().get();
	}

	static Intent started(Activity from, Class<?> to) {
		TestSupport.await(to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	static String error(Dialog d, int id) {
		CharSequence e = ((EditText) d.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** Presses a dialog's button and returns the error then shown on the field. */
	static String press(Dialog d, int button, int field) {
		d.findViewById(button).performClick();
		return error(d, field);
	}

	static final int REACHED = R.drawable.r3, NOT_REACHED = R.drawable.w3;
}
