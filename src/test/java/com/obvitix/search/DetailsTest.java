/*
 * Drives the business details screens end to end under Robolectric. A results row or a text id
 * opens DetailsActivity, or DetailsActivity_AR once Constants.DB is AR, and the tests check the
 * fields shown, sharing, reviews, the map, the send-details and booking dialogs, and the call gate
 * with its mobile verification. Outcomes are read from the screen, the started intents, the latest
 * dialog or toast, and from what the server recorded: its calls, their bodies and tables such as
 * sentdetails, verificationcodes and businessviews. Constants.DB and the preferred city are static
 * settings, so a test switches them before opening the screen that reads them.
 */
package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.ListFragment;
import android.text.InputType;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.DetailsActivity_AR;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.ReviewActivity;
import com.obvitix.searchengine.SearchingTabsPager;
import com.obvitix.util.Constants;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends SearchTestBase {

	/** The platform geocoder (a location service) knows one place: Andheri, Mumbai. */
	@Implements(Geocoder.class)
	public static class KnownPlaces {
		/**
		 * Reporting the geocoder as present lets the details screen take its geocoding path, which
		 * the map test needs.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Shadows the listener form of getFromLocationName and answers at once on the calling
		 * thread. The answer is one address only for the exact text Andheri, Mumbai and an empty
		 * list for anything else; the count and bounding-box arguments are ignored.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, double a, double b, double c, double d,
				Geocoder.GeocodeListener listener) {
			Address found = new Address(Locale.US);
			found.setLatitude(19.1197);
			found.setLongitude(72.8468);
			listener.onGeocode(name.equals("Andheri, Mumbai") ? Collections.singletonList(found)
					: Collections.<Address>emptyList());
		}
	}

	@Test
	public void aResultOpensItsDetailsToShareAndReview() throws Exception {
		SearchingTabsPager pager = search("Automobiles", "");
		ListFragment results = page(pager, 0);
		rows(results, R.id.business_name);
		// getView builds a fresh view for row 0, and clicking its lineItem runs the row's own
		// click handling, which starts the details screen from the pager.
		click(results.getListAdapter().getView(0, null, results.getListView()).findViewById(R.id.lineItem));
		// started() gives back the intent the pager launched, so the details screen gets exactly
		// the extras a real row sends; loaded() then waits for the business name.
		DetailsActivity d = loaded(Robolectric.buildActivity(DetailsActivity.class, started(pager, DetailsActivity.class)).setup());

		assertEquals("Andheri Motors", text(d, R.id.business_name));
		assertEquals("Automobiles", text(d, R.id.business_cat));
		assertEquals("Andheri, Mumbai", text(d, R.id.business_area));
		assertEquals("SV Road 22", text(d, R.id.business_address));
		assertEquals("10:00-20:00", text(d, R.id.business_working_hours));
		assertEquals("sales@andheri-motors.example", text(d, R.id.business_email));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_send_details).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_booknow).getVisibility());
		awaitCalls("insertSentBusinessInfo", 1);

		click(d, R.id.ll_share);
		// The share tap launches a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT and not from the started intent itself.
		Intent send = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Andheri Motors Ad"));

		click(d, R.id.ll_write_review);
		// Write Review passes the id on as a String, even though the results row sent it as a
		// long.
		assertEquals("201", started(d, ReviewActivity.class).getStringExtra("businessId"));
	}

	@Test
	public void theBusinessChosenOnHomeOrInArabicOpens() throws Exception {
		// HomeFragment's suggestions and the sponsor marquee send the id as text
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("businessId", "203");
		// Here the id is the text 203, where results rows send a long; the screen accepts both.
		DetailsActivity d = loaded(Robolectric.buildActivity(DetailsActivity.class, i).setup());
		assertEquals("Bandra Foam Car Wash", text(d, R.id.business_name));

		// DB must be AR before the search so that the row opens DetailsActivity_AR, and the
		// preferred city is changed with it so the results come from that city.
		Constants.DB = "AR";
		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getPreferredCity1, "الرياض").commit();
		SearchingTabsPager pager = search("مطاعم", "");
		ListFragment results = page(pager, 0);
		assertEquals("مطعم العليا", rows(results, R.id.business_name).get(0));
		click(results.getListAdapter().getView(0, null, results.getListView()).findViewById(R.id.lineItem));
		DetailsActivity_AR ar = loaded(Robolectric.buildActivity(DetailsActivity_AR.class,
				started(pager, DetailsActivity_AR.class)).setup());
		// The area line joins the business's area and city with a comma and a space.
		assertEquals("العليا, الرياض", text(ar, R.id.business_area));

		// Nobody is logged in, so choosing email leaves the user field empty and only its hint
		// asks for an address.
		click(ar, R.id.ll_send_details);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_email)).setChecked(true); // nobody logged in
		assertEquals("enter email id", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_username)).getHint());
		click(ar, R.id.ll_send_details); // a new dialog is by mobile again
		Dialog send = ShadowDialog.getLatestDialog();
		type(send, R.id.et_name, "Omar");
		type(send, R.id.et_username, "96651234567");
		click(send.findViewById(R.id.submit));
		// In the AR database a mobile needs 12 digits: 96651234567 has 11 and is refused with this
		// error, while 966512345678 on the next try has 12.
		assertEquals("Enter 12 digits number", error(send, R.id.et_username));
		type(send, R.id.et_username, "966512345678");
		click(send.findViewById(R.id.submit));
		TestSupport.await("sent by SMS", () -> "Details sent..!!".equals(ShadowToast.getTextOfLatestToast()));
		// The body holds the pairs of the accepted send only: business 301, type message for a
		// mobile, the name, the number and the database.
		assertEquals("id=301&type=message&name=Omar&emailorphone=966512345678&db=AR", call("MessageToUser").body);
		awaitLogged("966512345678");
	}

	@Test
	@Config(shadows = KnownPlaces.class)
	public void theMapShowsThePlaceAndComingBackReloadsTheDetails() {
		ActivityController<DetailsActivity> c = Robolectric.buildActivity(DetailsActivity.class,
				new Intent().putExtra("businessId", 201L)).setup();
		DetailsActivity d = loaded(c);
		click(d, R.id.ll_map);
		TestSupport.await("the map", () -> shadowOf(d).peekNextStartedActivity() != null);
		Intent map = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The query carries 19.1197,72.8468, the coordinates KnownPlaces returned for the
		// business's area text.
		assertEquals("http://maps.google.com/maps?q=19.1197,72.8468&hl=en", map.getDataString());

		// Pausing through to resuming again is what leaving for the map and coming back does. The
		// return reloads the details, so getDetails is called a second time.
		c.pause().stop().restart().start().resume();
		awaitCalls("getDetails", 2);
		// The wait is for exactly 3 insertSentBusinessInfo calls in all, up to and including the
		// reload's.
		TestSupport.await("the reload", () -> calls("insertSentBusinessInfo") == 3);
		assertNull(shadowOf(d).getNextStartedActivity());

		Constants.BaseURL = NO_SERVER; // coming back without the server keeps the details
		c.pause().stop().restart().start().resume();
		// The reload's progress dialog is the latest dialog; once it stops showing, the failed
		// request has been handled.
		TestSupport.await("the failed reload", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(d.isFinishing());
		assertEquals("Andheri Motors", text(d, R.id.business_name));
	}

	@Test
	public void bookNowWhenTheBusinessHasAnOffer() {
		DetailsActivity d = details(203);
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_booknow).getVisibility());
		// The email choice made in this send dialog is left behind when Book Now opens its own
		// dialog.
		click(d, R.id.ll_send_details);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_email)).setChecked(true);
		click(d, R.id.ll_booknow); // by mobile, as it shows
		Dialog book = ShadowDialog.getLatestDialog();
		assertEquals("Book Now", ((TextView) book.findViewById(R.id.tv_reg)).getText().toString());
		type(book, R.id.et_name, "Asha Rao");
		type(book, R.id.et_username, "9876543210");
		click(book.findViewById(R.id.submit));
		TestSupport.await("booked", () -> "Booking Success..!!".equals(ShadowToast.getTextOfLatestToast()));
		// The booking is kept in sentdetails as a row of kind booking with the typed name.
		JsonObject booking = rows("sentdetails").get(0);
		assertEquals("booking", booking.get("kind").getAsString());
		assertEquals("Asha Rao", booking.get("name").getAsString());
		awaitLogged("9876543210");
	}

	@Test
	public void sendDetailsChecksTheNumberTheAddressAndTheName() {
		DetailsActivity d = details(201);
		click(d, R.id.ll_send_details);
		Dialog send = ShadowDialog.getLatestDialog();
		// Five digits fail the 10-digit rule of the IN database, and the empty name is flagged in
		// the same submit, so one tap gives both errors.
		type(send, R.id.et_username, "98765");
		click(send.findViewById(R.id.submit));
		assertEquals("Enter 10 digits number", error(send, R.id.et_username));
		assertEquals("Enter Name", error(send, R.id.et_name));

		((RadioButton) send.findViewById(R.id.rb_email)).setChecked(true);
		type(send, R.id.et_name, "Asha Rao");
		type(send, R.id.et_username, "asha@mail");
		click(send.findViewById(R.id.submit));
		assertEquals("Enter valid email", error(send, R.id.et_username));
		assertEquals(0, calls("MessageToUser"));

		type(send, R.id.et_username, "asha@mail.example");
		click(send.findViewById(R.id.submit));
		TestSupport.await("sent", () -> "Details sent..!!".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sent = rows("sentdetails").get(0);
		// In the body checked below, the space in the name arrives as %2B, a plus sign that was
		// form-encoded a second time, while the @ of the address arrives as %40 from a single
		// encoding.
		assertEquals("asha@mail.example", sent.get("to").getAsString());
		// only the last submit's pairs, not those of the refused tries
		assertEquals("id=201&type=email&name=Asha%2BRao&emailorphone=asha%40mail.example&db=IN", call("MessageToUser").body);
		assertTrue(sent.get("text").getAsString().startsWith("Andheri Motors, SV Road 22"));

		// a Saudi number has 12 digits
		Constants.DB = "SA";
		DetailsActivity sa = details(101);
		click(sa, R.id.ll_send_details);
		send = ShadowDialog.getLatestDialog();
		type(send, R.id.et_name, "Omar");
		type(send, R.id.et_username, "9665234567");
		click(send.findViewById(R.id.submit));
		assertEquals("Enter 12 digits number", error(send, R.id.et_username));
	}

	@Test
	public void callShowsTheNumbersOnlyToTheLoggedInOrVerified() {
		// Nobody is logged in or verified, so the call tap opens the login gate and shows no
		// numbers.
		DetailsActivity d = details(202);
		click(d, R.id.ll_call);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertNull(login.findViewById(R.id.mob1));

		((RadioButton) login.findViewById(R.id.rb_submit)).setChecked(true);
		// With rb_submit chosen, the gate takes a name in the user field and a mobile in the
		// password field; a 5-digit mobile is refused.
		type(login, R.id.et_username, "Asha Rao");
		type(login, R.id.et_password, "98765");
		click(login.findViewById(R.id.btn_login));
		assertEquals("enter Correct Mobile Number", error(login, R.id.et_password));

		type(login, R.id.et_password, "9876543210");
		click(login.findViewById(R.id.btn_login));
		// A valid mobile replaces the gate with a verification dialog, and the code it expects is
		// the one stored in verificationcodes.
		TestSupport.await("the code", () -> ShadowDialog.getLatestDialog().findViewById(R.id.verification_code) != null);
		Dialog verify = ShadowDialog.getLatestDialog();
		String code = rows("verificationcodes").get(0).get("code").getAsString();
		// Any code other than the stored one must fail: if the stored code is 1000 the test types
		// 1001, otherwise it types 1000.
		type(verify, R.id.verification_code, code.equals("1000") ? "1001" : "1000");
		click(verify.findViewById(R.id.confirm));
		assertEquals("entered code is wrong!", error(verify, R.id.verification_code));

		type(verify, R.id.verification_code, code);
		click(verify.findViewById(R.id.confirm));
		// A correct code opens the numbers dialog for business 202, with its first mobile shown,
		// the mob2_ll row visible and the ph1_ll row hidden.
		Dialog numbers = ShadowDialog.getLatestDialog();
		assertEquals("9820044556", ((TextView) numbers.findViewById(R.id.mob1)).getText().toString());
		assertEquals(View.VISIBLE, numbers.findViewById(R.id.mob2_ll).getVisibility());
		assertEquals(View.GONE, numbers.findViewById(R.id.ph1_ll).getVisibility());
		TestSupport.await("verified", () -> rows("verificationcodes").get(0).get("verified").getAsString().equals("1"));
		click(numbers.findViewById(R.id.mob1));
		// Tapping a number dials it with a tel: URI started from the details activity.
		assertEquals("tel:9820044556", shadowOf(d).getNextStartedActivity().getDataString());

		// verified once: the next call shows the numbers at once; after a login at the gate too
		click(d, R.id.ll_call);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.mob1) != null);
		// On another business the call still asks to log in, and an email-and-password login there
		// leads straight to the numbers, with no code.
		DetailsActivity other = details(201);
		click(other, R.id.ll_call);
		Dialog gate = ShadowDialog.getLatestDialog();
		type(gate, R.id.et_username, "ravi@mail.example");
		type(gate, R.id.et_password, "ravi123");
		click(gate.findViewById(R.id.btn_login));
		TestSupport.await("logged in", () -> ShadowDialog.getLatestDialog().findViewById(R.id.mob1) != null);
		assertEquals("9820011223", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mob1))
				.getText().toString());
		click(other, R.id.ll_send_details); // by mobile, as it shows
		Dialog send = ShadowDialog.getLatestDialog();
		type(send, R.id.et_name, "Ravi Kumar");
		type(send, R.id.et_username, "9812345670");
		click(send.findViewById(R.id.submit));
		TestSupport.await("sent", () -> "Details sent..!!".equals(ShadowToast.getTextOfLatestToast()));
		awaitLogged("9812345670");
	}

	@Test
	public void theCallGateTakesAnEmailAndAnArabicLoginFetchesTheProfile() {
		// Choosing rb_saudi switches the gate's user field to the text class, so that it can take
		// an email.
		DetailsActivity d = details(202);
		click(d, R.id.ll_call);
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_saudi)).setChecked(true);
		assertEquals(InputType.TYPE_CLASS_TEXT, inputClass(ShadowDialog.getLatestDialog()));

		Constants.DB = "AR";
		DetailsActivity_AR ar = loaded(Robolectric.buildActivity(DetailsActivity_AR.class,
				new Intent().putExtra("businessId", "301")).setup());
		click(ar, R.id.ll_call);
		Dialog gate = ShadowDialog.getLatestDialog();
		((RadioButton) gate.findViewById(R.id.rb_saudi)).setChecked(true);
		assertEquals(InputType.TYPE_CLASS_TEXT, inputClass(gate));
		type(gate, R.id.et_username, "sara@mail.example");
		type(gate, R.id.et_password, "sara123");
		click(gate.findViewById(R.id.btn_login));
		// A login on the AR gate fetches the user's profile and stores the name and mobile in the
		// profile preferences; the wait is on the name.
		TestSupport.await("the profile", () -> "Sara Ali".equals(
				prefs(Constants.getProfileSharedPref).getString(Constants.getUserName, null)));
		assertEquals("512345678", prefs(Constants.getProfileSharedPref).getString(Constants.getUserMobile, null));
		awaitLogged("512345678");
	}

	/** The keyboard class the login gate's user field asks for. */
	static int inputClass(Dialog gate) {
		// TYPE_MASK_CLASS keeps only the class bits: an email field, TYPE_CLASS_TEXT (1) plus the
		// email variation (0x20), gives 0x21 & 0xF = 1, equal to TYPE_CLASS_TEXT.
		return ((TextView) gate.findViewById(R.id.et_username)).getInputType() & InputType.TYPE_MASK_CLASS;
	}

	/** The send or booking to that mobile logged as its business's view, the screen's last call. */
	void awaitLogged(String mobile) {
		// The condition reads businessviews afresh each time it is checked.
		TestSupport.await("logged", () -> rows("businessviews").stream().anyMatch(r -> mobile.equals(r.get("mobile").getAsString())));
	}
}
