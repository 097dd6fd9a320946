/*
 * Opens My Obvitix from drawer entry 10 and follows its three entries (ratings, SMS and emails),
 * each of which starts a RES screen whose list_res rows are read through the adapter. SMS rows are
 * seeded for two users to show that only user 2's message is listed.
 */
package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.MyObvitix;
import com.obvitix.socialmodule.RES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My Obvitix: the user's ratings, SMS and emails (RES), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyObvitixTest extends RewardsTestBase {

	@Test
	public void myRatingsSmsAndEmails() {
		add("sms", 1, "userid", "2", "mobile", "523456789", "message", "Hello Omar, ça va?", "date", "2025-12-14");
		add("sms", 1, "userid", "3", "mobile", "512345678", "message", "Not Sara's", "date", "2025-12-14");
		MyObvitix my = fromDrawer(10, MyObvitix.class);
		ListView entries = (ListView) my.findViewById(R.id.list_myobvitix);

		tap(entries, 0);
		RES ratings = next(my, RES.class);
		assertEquals("Ratings", ratings.getSupportActionBar().getTitle());
		// Sara's one review
		assertRow(ratings, "Andheri Motors", "4.0 : Quick service, fair price", "Sara Ali");
		TextView mine = (TextView) ratings.findViewById(R.id.my_tv);
		// Tapping my_tv switches the ratings screen to the user's own ratings: it retitles the
		// screen and sets that tab's background colour.
		mine.performClick();
		assertEquals("My Ratings", ratings.getSupportActionBar().getTitle());
		assertEquals(Color.parseColor("#0D47A1"), ((ColorDrawable) mine.getBackground()).getColor());

		// Entry 1 lists the SMS sent: the row shows the message and the recipient's mobile, and
		// user 3's SMS is left out.
		tap(entries, 1);
		assertRow(next(my, RES.class), "Free SMS", "Hello Omar, ça va?", "523456789");

		tap(entries, 2);
		RES emails = next(my, RES.class);
		// No emails are seeded, so once the load ends the screen shows its empty text and the list
		// holds no rows.
		TestSupport.await("emails", () -> emails.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);
		assertEquals("No Records are available..!!", text(emails, R.id.emptyText));
		assertEquals(0, ((ListView) emails.findViewById(R.id.list_res)).getAdapter().getCount());
	}

	/**
	 * Waits until the list holds exactly one row, then builds that row through the adapter, with
	 * no recycled view, to read its business, content and user fields.
	 */
	static void assertRow(RES page, String business, String content, String user) {
		ListView list = (ListView) page.findViewById(R.id.list_res);
		TestSupport.await("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(business, ((TextView) row.findViewById(R.id.bName)).getText().toString());
		assertEquals(content, ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(user, ((TextView) row.findViewById(R.id.userName)).getText().toString());
	}
}
