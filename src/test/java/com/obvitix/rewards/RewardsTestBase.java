/*
 * Shared set-up for the rewards tests: before each test it takes the server from standIns, sets
 * the db to SA and signs in user 2. Its helpers open CheckPoints and drain its loads, tap a row of
 * its list, open Rewards from its button, and check the points and status icons Rewards shows.
 * They also fill dialog fields after checking each field's error, and filter server rows by a
 * field.
 */
package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.CheckPoints;
import com.obvitix.socialmodule.Rewards;
import com.obvitix.util.Constants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

/** Stand-ins up (Saudi db), Sara (user 2) signed in as the login leaves the profile. */
abstract class RewardsTestBase extends TestSupport {

	StandInServer server;

	@Before
	public void saraSignedIn() {
		server = standIns.server;
		Constants.DB = "SA";
		signIn("2");
	}

	/** Rows of a table whose field has the value. */
	List<JsonObject> rows(String table, String field, String value) {
		// The field is compared as a string, so a value must be given in string form, such as "2".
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
		// setup runs the activity through to resumed, but its loads run as background tasks, so
		// drain waits for them before the page is returned.
		CheckPoints page = Robolectric.buildActivity(CheckPoints.class).setup().get();
		drain();
		return page;
	}

	/** CheckPoints with that row of its list of ways to earn points tapped. */
	static CheckPoints checkPoints(int row) {
		CheckPoints page = checkPoints();
		tap((ListView) page.findViewById(R.id.list_check), row);
		return page;
	}

	/** Check Points' button: Rewards. */
	static Rewards rewards(CheckPoints page) {
		page.findViewById(R.id.check_btn).performClick();
		return next(page, Rewards.class);
	}

	/** Each {points view, points, status icon, drawable} as Rewards shows it. */
	static void assertPoints(Rewards rewards, int[][] expected) {
		for (int[] e : expected) {
			assertEquals(String.valueOf(e[1]), text(rewards, e[0]));
			// The status icon is compared by the drawable resource it was created from, REACHED or
			// NOT_REACHED.
			assertEquals(e[3], shadowOf(((ImageView) rewards.findViewById(e[2])).getDrawable()).getCreatedFromResId());
		}
	}

	/** Waits until the background tasks started so far have done their work. */
	static void drain() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		TestSupport.await("background work", done::get);
	}

	static Dialog dialog() {
		// Returns the latest dialog of any kind, so call it right after the action that opens the
		// dialog wanted.
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog's button, checks the error then shown on the field, and types the field's value. */
	static void mend(Dialog d, int button, String error, int field, String value) {
		// The press must come before typing, since the error checked belongs to the field while it
		// is still empty or wrong.
		d.findViewById(button).performClick();
		assertEquals(error, error(d, field));
		type(d, field, value);
	}

	static final int REACHED = R.drawable.r3, NOT_REACHED = R.drawable.w3;
}
