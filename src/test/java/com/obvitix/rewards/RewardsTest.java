/*
 * Checks the Rewards screen opened from CheckPoints: the points and status icon per category, the
 * 1000-point bar for a gift, and the gift form sent to userGiftDetails. points seeds user 2's
 * activity so the total is 800 plus 10 per rating, which lets rewards(ratings, total) use 19, 20
 * or 21 ratings for totals of 990, 1000 and 1010. Gift forms are filled one field per check,
 * through mend.
 */
package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.Rewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Rewards: the points rule and the gift, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends RewardsTestBase {

	@Test
	public void giftFormChecksItsFieldsThenSendsThem() {
		// 20 ratings make 1000 points, which total_perNum shows as 100.
		Rewards rewards = rewards(20, "1000");
		assertEquals("100", text(rewards, R.id.total_perNum));
		rewards.findViewById(R.id.gift_btn).performClick();
		Dialog d = dialog();
		// Fields are checked in the order name, mobile (where an 8-digit number is rejected),
		// network, city, state.
		mend(d, R.id.save_gift, "Name Required", R.id.name_gift, "Sara Ali");
		type(d, R.id.mobile_gift, "51234567");
		mend(d, R.id.save_gift, "Enter Correct Mobile Number", R.id.mobile_gift, "0512345678");
		mend(d, R.id.save_gift, "Network Name Required", R.id.mobile_network_gift, "STC");
		mend(d, R.id.save_gift, "City Name Required", R.id.city_gift, "Riyadh");
		mend(d, R.id.save_gift, "State Name Required", R.id.state_gift, "Riyadh Province");
		d.findViewById(R.id.save_gift).performClick();

		// A sent gift closes Rewards and thanks the user by toast, and the stored gifts row holds
		// user 2's id and the typed fields.
		TestSupport.await("sent", rewards::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for Submitting Details"));
		JsonObject g = server.rows("gifts").get(0);
		assertEquals("2", StandInServer.str(g, "User_id"));
		assertEquals("Sara Ali", StandInServer.str(g, "User_name"));
		assertEquals("0512345678", StandInServer.str(g, "uMobile_Gift"));
		assertEquals("Riyadh Province", StandInServer.str(g, "uState_Gift"));
	}

	@Test
	public void aGiftTheServerRefusesIsNotThanked() {
		Rewards rewards = rewards(20, "1000");
		// A failure answer brings a retry toast, and Rewards stays open.
		server.on("userGiftDetails", c -> "failure");
		rewards.findViewById(R.id.gift_btn).performClick();
		Dialog d = dialog();
		int[] fields = { R.id.name_gift, R.id.mobile_gift, R.id.mobile_network_gift, R.id.city_gift, R.id.state_gift };
		String[] values = { "Sara Ali", "0512345678", "STC", "Riyadh", "Riyadh Province" };
		for (int i = 0; i < fields.length; i++) {
			type(d, fields[i], values[i]);
		}
		d.findViewById(R.id.save_gift).performClick();
		TestSupport.await("refused", () -> "Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rewards.isFinishing());
	}

	@Test
	public void belowAThousandPointsTheGiftIsRefused() {
		// At 990 points the gift button warns by toast and shows a dialog with only an Ok button;
		// dismissing it stores no gift.
		Rewards rewards = rewards(19, "990");
		rewards.findViewById(R.id.gift_btn).performClick();
		assertEquals("You need to get 1000 points", ShadowToast.getTextOfLatestToast());
		Dialog d = dialog();
		assertEquals("You must have 1000 or above Points to get Gift",
				((TextView) d.findViewById(R.id.text_dialog)).getText().toString());
		assertEquals(View.GONE, d.findViewById(R.id.negative_btn).getVisibility());
		d.findViewById(R.id.positive_btn).performClick();
		assertFalse(d.isShowing());
		assertTrue(server.rows("gifts").isEmpty());
	}

	@Test
	public void aCategoryIsReachedAt100AnUnconfirmedOneAt100OrMore() {
		// Nine more reviews plus the one already stored make 10 ratings, or 100 points, which is
		// REACHED. The 90 points of either referral kind stay below that. The 11 unconfirmed
		// submissions give 110 and count as reached, as does the unconfirmed total of 200.
		add("reviews", 9, "userid", "2", "business_id", "101");
		add("referrals", 9, "uid", "2", "business_name", "Olaya Auto Care");
		add("referrals", 9, "uid", "2", "business_name", "Corner Bakery");
		add("wanted", 11, "uid", "2", "bname", "Corner Bakery");
		Rewards rewards = rewards();
		int[][] expected = { { R.id.rating_points, 100, R.id.imageView10, REACHED },
				{ R.id.refer_con_points, 90, R.id.imageView5, NOT_REACHED },
				{ R.id.refer_noCon_points, 90, R.id.imageView4, NOT_REACHED },
				{ R.id.sub_noCon_points, 110, R.id.imageView8, REACHED },
				{ R.id.total_nonCon_points, 200, R.id.imageView12, REACHED } };
		assertPoints(rewards, expected);
	}

	@Test
	public void theGiftIsOfferedAboveAThousandPointsToo() {
		// 1010 points also open the gift form, so the bar is 1000 or more, not exactly 1000.
		Rewards rewards = rewards(21, "1010");
		rewards.findViewById(R.id.gift_btn).performClick();
		assertNotNull(dialog().findViewById(R.id.name_gift));
	}

	/** Sara's points: 200 profile, 100 each for invite, business, work, study, confirmed referrals and submissions, 10 a rating. */
	void points(int ratings) {
		add("invites", 1, "userid", "2", "email", "amal@mail.example");
		add("ownbusiness", 1, "userid", "2");
		add("studywork", 1, "userid", "2", "kind", "work");
		add("studywork", 1, "userid", "2", "kind", "study");
		// The ten referrals and ten wanted rows are what give those two categories their 100
		// points each.
		add("referrals", 10, "uid", "2", "business_name", "Olaya Auto Care");
		add("wanted", 10, "uid", "2", "bname", "Red Sea Travels");
		// Sara has rated one business already
		add("reviews", ratings - 1, "userid", "2", "business_id", "101");
	}

	static Rewards rewards() {
		return rewards(checkPoints());
	}

	/** Rewards for Sara with that many ratings (see points): its total shown. */
	Rewards rewards(int ratings, String total) {
		// Seeds the points before Rewards opens and then checks the total, so each test starts
		// from a known sum.
		points(ratings);
		Rewards rewards = rewards();
		assertEquals(total, text(rewards, R.id.total_points));
		return rewards;
	}
}
