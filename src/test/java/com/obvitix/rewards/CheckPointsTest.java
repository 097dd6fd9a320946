/*
 * Drives the CheckPoints screen and its list of ways to earn points, then reads back what the
 * server recorded for user 2. Each test seeds rows with add and opens CheckPoints, whose loads run
 * as background tasks, so the test drains or waits before it reads them. It then taps a row of
 * list_check by index and works the dialog or screen that row opens. Row 0 asks about an own
 * business, row 1 refers a business, row 2 takes work info and row 3 starts AddStudyInfo. Form
 * tests press save with a field empty, check that field's error, fill it and repeat until the form
 * is accepted.
 */
package com.obvitix.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.FreeListingProcess;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.AddStudyInfo;
import com.obvitix.socialmodule.CheckPoints;
import com.obvitix.socialmodule.Rewards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Check points: the points per category and the six ways to earn more, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckPointsTest extends RewardsTestBase {

	@Test
	public void pointsOfEachCategoryShowInRewards() {
		add("invites", 1, "userid", "2", "email", "amal@mail.example");
		add("studywork", 1, "userid", "2", "kind", "work", "company", "Olaya Auto Care");
		add("referrals", 1, "uid", "2", "business_name", "Olaya Auto Care", "mobile", "501112233");
		add("referrals", 2, "uid", "2", "business_name", "Corner Bakery", "mobile", "509990000");
		// Drawer entry 8 is CheckPoints; drain lets its point loads finish before Rewards is
		// opened from its button.
		CheckPoints page = fromDrawer(8, CheckPoints.class);
		drain();
		Rewards rewards = rewards(page);

		// Each row is {points view, points, status icon, drawable}. The one invite, one work entry
		// and two referrals seeded give invite 100, work 100 and unconfirmed referrals 20 (10
		// each), and the total 420 is 200 + 100 + 100 + 20.
		int[][] expected = { { R.id.profile_points, 200, R.id.imageView1, REACHED },
				{ R.id.invite_points, 100, R.id.imageView2, REACHED }, { R.id.bus_points, 0, R.id.statusImg_bus, NOT_REACHED },
				{ R.id.refer_noCon_points, 20, R.id.imageView4, NOT_REACHED },
				{ R.id.refer_con_points, 10, R.id.imageView5, NOT_REACHED },
				{ R.id.work_points, 100, R.id.imageView6, REACHED }, { R.id.study_points, 0, R.id.imageView7, NOT_REACHED },
				{ R.id.sub_noCon_points, 0, R.id.imageView8, NOT_REACHED },
				{ R.id.sub_Con_points, 0, R.id.imageView9, NOT_REACHED },
				// Sara's one review
				{ R.id.rating_points, 10, R.id.imageView10, NOT_REACHED },
				{ R.id.total_points, 420, R.id.imageView11, NOT_REACHED },
				{ R.id.total_nonCon_points, 20, R.id.imageView12, NOT_REACHED } };
		assertPoints(rewards, expected);
		// total_perNum shows the total divided by ten: 420 gives 42, just as a total of 1000 gives
		// 100 in RewardsTest.
		assertEquals("42", text(rewards, R.id.total_perNum));
	}

	@Test
	public void ownBusinessYesOpensFreeListing() {
		// Row 0 is the own-business question; its positive button starts FreeListingProcess
		// carrying the signed-in user's mobile and mail, and the answer is still recorded in
		// ownbusiness.
		CheckPoints page = checkPoints(0);
		dialog().findViewById(R.id.positive_btn).performClick();
		Intent listing = started(page, FreeListingProcess.class);
		assertEquals("checkPoints", listing.getStringExtra("from"));
		assertEquals("512345678", listing.getStringExtra("mMobile"));
		assertEquals("sara@mail.example", listing.getStringExtra("mMail"));
		// The record is written in the background, so the test polls for it instead of asserting
		// at once.
		TestSupport.await("own business", () -> rows("ownbusiness", "userid", "2").size() == 1);
	}

	@Test
	public void ownBusinessNoIsCountedAndThenOnlyOkIsOffered() {
		CheckPoints page = checkPoints(0);
		dialog().findViewById(R.id.negative_btn).performClick();
		TestSupport.await("own business", () -> rows("ownbusiness", "userid", "2").size() == 1);
		assertNull(shadowOf(page).getNextStartedActivity());

		// A fresh CheckPoints reads the recorded answer: the static busPoints is 100 after this
		// load, and the same row then offers only an Ok button, with no negative button.
		page = checkPoints();
		assertEquals(100, CheckPoints.busPoints);
		tap((ListView) page.findViewById(R.id.list_check), 0);
		Dialog d = dialog();
		assertEquals(View.GONE, d.findViewById(R.id.negative_btn).getVisibility());
		assertEquals("Ok", ((Button) d.findViewById(R.id.positive_btn)).getText().toString());
	}

	@Test
	public void referBusinessChecksItsFieldsThenStoresTheReferral() {
		// Row 1 opens the referral dialog, whose fields are checked in the order business name,
		// mobile, friend's name; the 11-digit mobile is rejected and the 10-digit one starting
		// with 0 is accepted.
		checkPoints(1);
		Dialog d = dialog();
		mend(d, R.id.submit_btn_refer, "Business Name Required", R.id.bName_edit_refer, "Corner Bakery");
		type(d, R.id.mobile_edit_refer, "50999000011");
		mend(d, R.id.submit_btn_refer, "Enter Correct Mobile Number", R.id.mobile_edit_refer, "0509990000");
		mend(d, R.id.submit_btn_refer, "Friend Name Required", R.id.name_edit_refer, "Omar Saleh");
		d.findViewById(R.id.submit_btn_refer).performClick();

		// Success is shown in an AlertDialog, and the request runs in the background, so alertSays
		// is polled until it matches.
		TestSupport.await("referral", () -> alertSays("Added Successfully"));
		JsonObject r = rows("referrals", "uid", "2").get(0);
		assertEquals("Corner Bakery", StandInServer.str(r, "business_name"));
		assertEquals("0509990000", StandInServer.str(r, "mobile"));
		assertEquals("Omar Saleh", StandInServer.str(r, "user_name"));
	}

	@Test
	public void workInfoChecksItsFieldsThenIsStored() {
		// Row 2 opens the work form, whose fields are checked in the order company, role,
		// location.
		checkPoints(2);
		Dialog d = dialog();
		mend(d, R.id.save_button_working, "Company Name Required", R.id.company_edit_working, "Red Sea Travels");
		mend(d, R.id.save_button_working, "Enter your Role", R.id.role_edit_working, "Guide & driver");
		mend(d, R.id.save_button_working, "Company Location Required", R.id.location_edit_working, "Jeddah");
		d.findViewById(R.id.save_button_working).performClick();

		TestSupport.await("work info", () -> alertSays("Succefully Added."));
		JsonObject w = rows("studywork", "kind", "work").get(0);
		assertEquals("2", StandInServer.str(w, "userid"));
		assertEquals("Guide & driver", StandInServer.str(w, "role"));
		assertEquals("Jeddah", StandInServer.str(w, "location"));
		// workPointsNow loads a new CheckPoints, so the stored work entry is read back as 100
		// points.
		assertEquals(100, workPointsNow());
	}

	@Test
	public void studyInfoChecksItsFieldsThenIsStored() {
		// Row 3 starts the AddStudyInfo activity instead of a dialog, so the form is worked on
		// that activity.
		AddStudyInfo study = next(checkPoints(3), AddStudyInfo.class);
		String[][] steps = { { "College Name Required", "King Saud University" }, { "Specialization", "Physics" },
				{ "City", "Riyadh" }, { "Area", "Olaya" }, { "Enter Correct Mobile Number", "0512345678" } };
		int[] fields = { R.id.college_edit_study, R.id.specification_edit_study, R.id.city_edit_study,
				R.id.area_edit_study, R.id.mobile_edit_study };
		// Each pass presses save with field i still empty, expects steps[i][0] as its error and
		// types steps[i][1]. The mobile field comes last, and when empty it gets the wrong-number
		// message.
		for (int i = 0; i < fields.length; i++) {
			study.findViewById(R.id.save_button_study).performClick();
			EditText f = (EditText) study.findViewById(fields[i]);
			assertEquals(steps[i][0], String.valueOf(f.getError()));
			f.setText(steps[i][1]);
		}
		study.findViewById(R.id.save_button_study).performClick();
		// A valid save closes the screen at once, before the server answers.
		assertTrue(study.isFinishing());

		// Because the screen is already finishing, success comes as a toast and no alert is shown
		// on it.
		TestSupport.await("study info", () -> "Succefully Added".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("no alert on the closed screen", alertSays("Succefully Added."));
		List<JsonObject> s = rows("studywork", "kind", "study");
		assertEquals("King Saud University", StandInServer.str(s.get(0), "instname"));
		assertEquals("Olaya", StandInServer.str(s.get(0), "area"));
		assertEquals("0512345678", StandInServer.str(s.get(0), "mobino"));
	}

	/**
	 * Loads a new CheckPoints and returns its static workPoints, which that load sets.
	 */
	int workPointsNow() {
		checkPoints();
		return CheckPoints.workPoints;
	}

	/**
	 * True only when an AlertDialog has been shown and the latest one has exactly this message;
	 * false while none exists.
	 */
	static boolean alertSays(String message) {
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		return a != null && message.equals(String.valueOf(shadowOf(a).getMessage()));
	}
}
