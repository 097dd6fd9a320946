/*
 * Walks the three-step free listing form as a signed-in user and checks both what it refuses and
 * what it posts. Step one collects the business, its city and area (whose areas load from the
 * server), a three-level category from CatagorySelection and two images from a registered content
 * provider. Step two adds contacts and keywords, and step three adds products and an optional
 * offer with start and end dates. A finished listing is read back from the server's recorded call
 * and through a results search. Helpers either drive the real pickers and dialogs or inject their
 * results directly, so a test runs only the part it is about.
 */
package com.obvitix.listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.model.ResultsPojo;
import com.obvitix.parsing.ResultsParsing;
import com.obvitix.searchengine.CatagorySelection;
import com.obvitix.searchengine.FreeListingProcess;
import com.obvitix.searchengine.FreeListingStepthree;
import com.obvitix.searchengine.Freelistingsteptwo;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FreeListingTest extends TestSupport {

	/**
	 * All picked dates count their year from next year, so pickDate's expected text is built as
	 * year plus an offset.
	 */
	private final int year = Calendar.getInstance().get(Calendar.YEAR) + 1;

	@Before
	public void saraSignedIn() {
		Constants.DB = "SA";
		// Seeds the saved city list and signs in user id "2" before each test.
		prefs(Constants.getCitySharedPref1).edit().putString(Constants.getCities1, "Riyadh,Jeddah").commit();
		signIn("2");
		// Registers the gallery provider under the same authority as the content URIs that
		// pickImage hands back.
		Robolectric.buildContentProvider(Gallery.class).create("com.obvitix.listing.gallery");
	}

	@Test
	public void listsABusinessThatASearchInItsCityAndCategoryFinds() throws Exception {
		FreeListingProcess one = fromDrawer();
		fillStepOne(one, "Desert Tyre House");
		// category: cat -> subcat -> othercat, with the filter
		one.findViewById(R.id.rl_cat_selection).performClick();
		IntentForResult pick = shadowOf(one).getNextStartedActivityForResult();
		assertEquals(CatagorySelection.class.getName(), pick.intent.getComponent().getClassName());
		CatagorySelection cat = Robolectric.buildActivity(CatagorySelection.class, pick.intent).setup().get();
		shows(cat, "Travels");
		((EditText) cat.findViewById(R.id.editText1)).setText("auto");
		assertEquals(1, ((ListView) cat.findViewById(R.id.listView1)).getCount());
		tap(cat, "Automobiles");
		shows(cat, "Car Dealers");
		((EditText) cat.findViewById(R.id.editText1)).setText("car s");
		assertEquals(1, ((ListView) cat.findViewById(R.id.listView1)).getCount());
		tap(cat, "Car Service");
		// Tapping a third-level name opens a confirm dialog instead of going deeper.
		tap(cat, "Tyres");
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming finishes the category screen. result() then passes its answer to step one,
		// which shows "Catgory Fixed" as spelled.
		assertTrue(cat.isFinishing());
		result(one, pick.intent, cat);
		assertEquals("Catgory Fixed", text(one, R.id.tv_category_selection));
		pickImage(one, R.id.banerimage, "banner.png");
		pickImage(one, R.id.businsimage, "shop.png");

		Freelistingsteptwo two = next(one, R.id.next, Freelistingsteptwo.class);
		// ids[i] gets values[i], so both arrays must keep the same length and order.
		int[] ids = { R.id.landmark, R.id.landlinetwo, R.id.mobiletwo, R.id.starttime, R.id.endtime, R.id.specialization,
				R.id.workingdays, R.id.keyword1, R.id.keyword2, R.id.keyword3, R.id.keyword4 };
		String[] values = { "Near Olaya Mall", "0114449999", "509998877", "09:00", "22:00", "Tyres", "Sat-Thu", "tyre",
				"wheel", "alignment", "puncture" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) two.findViewById(ids[i])).setText(values[i]);
		}
		FreeListingStepthree three = next(two, R.id.next, FreeListingStepthree.class);
		((Spinner) three.findViewById(R.id.spinner1)).setSelection(2);
		// Idles the looper so the spinner's selection listener runs before visibility is read.
		shadowOf(three.getMainLooper()).idle();
		assertEquals(View.VISIBLE, three.findViewById(R.id.Productservice2).getVisibility());
		assertEquals(View.GONE, three.findViewById(R.id.Productservice3).getVisibility());
		((EditText) three.findViewById(R.id.Productservice1)).setText("Car tyres");
		((EditText) three.findViewById(R.id.Productservice2)).setText("Wheel balancing");
		((EditText) three.findViewById(R.id.keywords)).setText("tyres riyadh");
		((CheckBox) three.findViewById(R.id.checkpublish)).setChecked(true);
		((EditText) three.findViewById(R.id.ofrtitle)).setText("Free alignment");
		((EditText) three.findViewById(R.id.ofrdesc)).setText("With four new tyres");
		((EditText) three.findViewById(R.id.saving)).setText("100");
		pickImage(three, R.id.button2, "offer.png");
		// The offer runs from 1 May to 20 May of next year.
		dates(three, 5, 1, 5, 20);
		three.findViewById(R.id.button6).performClick();

		// The post is asynchronous. All three steps finish once it succeeds.
		TestSupport.await("the posted listing", () -> three.isFinishing());
		assertEquals("Your Classified Posted successfully..!!", ShadowToast.getTextOfLatestToast());
		assertTrue(one.isFinishing());
		assertTrue(two.isFinishing());
		StandInServer.Call post = lastCall("freeListingSubmit");
		assertEquals("www.desert-tyres.example", post.param("website"));
		assertEquals("512345678", post.param("contact_phone"));
		assertEquals("Car Service", post.param("subcat"));
		assertEquals("Tyres", post.param("othercat"));
		assertEquals("0114449999", post.param("ph2"));
		assertEquals("puncture", post.param("keywords4"));
		// Dates are sent as year-month-day with the month not zero-padded, the same as the picker
		// button's text.
		assertEquals(year + "-5-1", post.param("offer_start_date"));
		assertEquals("0", post.param("offer_valid"));
		// The file names come from the gallery URIs, so the banner and offer images reach the post
		// under their own field names.
		assertEquals("banner.png", post.fileNames.get("banner_image"));
		assertEquals("offer.png", post.fileNames.get("offer_image"));

		List<String> found = new ArrayList<String>();
		// Searches Riyadh for the category's top level. Business names come URL-encoded and may be
		// null, which becomes "" so decode does not fail.
		for (ResultsPojo r : new ResultsParsing().getList(Constants.url_new
				+ "getResults?page=1&limit=20&city=Riyadh&keyword=Automobiles&area=&db=SA")) {
			found.add(r.getBusiness_name() == null ? "" : URLDecoder.decode(r.getBusiness_name(), "UTF-8"));
		}
		assertTrue(found.toString(), found.contains("Desert Tyre House"));
	}

	@Test
	public void notLoggedInTheLoginComesFirst() {
		// With the login flag off, opening the listing starts LoginActivity with from="menu" and
		// finishes the listing screen.
		loggedIn(false);
		FreeListingProcess one = fromDrawer();
		Intent login = shadowOf(one).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("menu", login.getStringExtra("from"));
		assertTrue(one.isFinishing());
	}

	/** Step 1 marks every wrong field and goes on only when the required ones are right. */
	@Test
	public void stepOneMarksEachWrongField() {
		FreeListingProcess one = openListing();
		// The banner is captured with no Uri and the business image is never picked, so both must
		// show the warn drawable.
		capture(one, R.id.banerimage); // a photo that comes back without a Uri
		((EditText) one.findViewById(R.id.e_mails)).setText("sara@");
		one.findViewById(R.id.next).performClick();
		// Nothing started means step two was refused.
		assertNull(shadowOf(one).getNextStartedActivity());
		for (int id : new int[] { R.id.Business_Name, R.id.statename, R.id.cityname, R.id.areaname, R.id.servearea,
				R.id.eaddress, R.id.zipcode, R.id.e_mails }) {
			// The field's resource name is the assert message, so a failure names the unmarked
			// field.
			assertNotNull(one.getResources().getResourceEntryName(id), ((TextView) one.findViewById(id)).getError());
		}
		TextView category = (TextView) one.findViewById(R.id.tv_category_selection);
		assertEquals(one.getString(R.string.hintp_CATOGORY), category.getText().toString());
		// An unset category keeps its hint and turns red instead of getting an error.
		assertEquals(Color.RED, category.getCurrentTextColor());
		for (int id : new int[] { R.id.banerimage, R.id.businsimage }) {
			assertEquals(R.drawable.warn, shadowOf(((ImageView) one.findViewById(id)).getDrawable()).getCreatedFromResId());
		}

		FreeListingProcess again = openListing();
		fillStepOne(again, "Malaz Bakery");
		((EditText) again.findViewById(R.id.zipcode)).setText("12345");
		again.findViewById(R.id.next).performClick();
		// A 5-digit zip is refused where the filled 6-digit one passes, and even then a missing
		// category still blocks step two.
		assertNull("a 5 digit zip", shadowOf(again).getNextStartedActivity());
		((EditText) again.findViewById(R.id.zipcode)).setText("123456");
		again.findViewById(R.id.next).performClick();
		assertNull("no category", shadowOf(again).getNextStartedActivity());
		fixCategory(again);
		again.findViewById(R.id.next).performClick();
		Intent two = shadowOf(again).getNextStartedActivity();
		// The intent to step two carries the name as val1 and the third category level, "Dental",
		// as val4. val16 is empty where no value was given.
		assertEquals("Malaz Bakery", two.getStringExtra("val1"));
		assertEquals("Dental", two.getStringExtra("val4"));
		assertEquals("", two.getStringExtra("val16"));
		assertNull("a valid email is not marked", ((TextView) again.findViewById(R.id.e_mails)).getError());
	}

	/** The offer's end date may not be before its start; a single date is asked to be completed. */
	@Test
	public void anOfferEndingBeforeItStartsIsRefused() {
		FreeListingProcess one = openListing();
		fillStepOne(one, "Olaya Dental");
		fixCategory(one);
		FreeListingStepthree three = next(next(one, R.id.next, Freelistingsteptwo.class), R.id.next, FreeListingStepthree.class);
		((CheckBox) three.findViewById(R.id.checkpublish)).setChecked(true);

		// A start date alone is refused with a toast asking for the end date.
		pickDate(three, R.id.startdate, 0, 3, 10);
		three.findViewById(R.id.button6).performClick();
		assertEquals("Please Select Ending Date", ShadowToast.getTextOfLatestToast());
		// start and end (years after next year, month, day), and the message refusing them
		int[][] refused = { { 0, 3, 10, 0, 3, 9 }, { 0, 3, 10, 0, 2, 28 }, { 1, 1, 5, 0, 12, 20 } };
		String[] says = { "Starting Date Should Fix First", "Starting Month Should Fix First", "Starting Year Should Fix First" };
		for (int i = 0; i < refused.length; i++) {
			int[] r = refused[i];
			dates(three, r[0], r[1], r[2], r[3], r[4], r[5]);
			three.findViewById(R.id.button6).performClick();
			assertEquals(says[i], ShadowToast.getTextOfLatestToast());
		}
		// Idles first so a post started by any refused click would already be recorded.
		shadowOf(three.getMainLooper()).idle();
		assertNull("nothing posted", lastCall("freeListingSubmit"));

		// An offer image captured without a Uri does not stop the post below.
		capture(three, R.id.button2);
		// 20 December of next year to 5 January of the year after is accepted across the year
		// boundary, so offer_end_date is (year+1)-1-5.
		dates(three, 0, 12, 20, 1, 1, 5);
		three.findViewById(R.id.button6).performClick();
		TestSupport.await("the posted listing", () -> three.isFinishing());
		assertEquals((year + 1) + "-1-5", lastCall("freeListingSubmit").param("offer_end_date"));
	}

	/** Names with an ampersand, a category without subcategories, and no categories at all. */
	@Test
	public void categoryLevelsWithAnAmpersandOrNoNames() {
		// Adds category rows with an ampersand in the names, and a Bakery whose lower levels are
		// empty names.
		add("categorylevels", 1, "cat", "Hotels & Resorts", "subcat", "Beach Resorts", "othercat", "Family Rooms");
		add("categorylevels", 1, "cat", "Bakery", "subcat", "", "othercat", "");
		CatagorySelection cat = Robolectric.buildActivity(CatagorySelection.class).setup().get();
		tap(cat, "Hotels & Resorts");
		tap(cat, "Beach Resorts");
		shows(cat, "Family Rooms");

		CatagorySelection bakery = Robolectric.buildActivity(CatagorySelection.class).setup().get();
		tap(bakery, "Bakery");
		// Waits for the getCategoriesList call count to reach 5. The dialog closing then marks the
		// empty level's load as done, and that level lists no rows.
		awaitCalls("getCategoriesList", 5);
		TestSupport.await("the empty level", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) bakery.findViewById(R.id.listView1)).getCount());

		// Every category request now gets an empty list, so the top level shows nothing.
		standIns.server.on("getCategoriesList", c -> StandInServer.list(new ArrayList<Object>()));
		CatagorySelection none = Robolectric.buildActivity(CatagorySelection.class).setup().get();
		TestSupport.await("no categories", () -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ListView) none.findViewById(R.id.listView1)).getCount());

		// With the base URL unreachable, the load fails, and filtering afterwards still finds no
		// rows instead of failing.
		Constants.BaseURL = NO_SERVER; // no server: the filter finds nothing
		CatagorySelection offline = Robolectric.buildActivity(CatagorySelection.class).setup().get();
		TestSupport.await("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) offline.findViewById(R.id.editText1)).setText("Ho");
		assertEquals(0, ((ListView) offline.findViewById(R.id.listView1)).getCount());
	}

	@Test
	public void aCityWhoseAreasCannotLoadSuggestsNone() {
		FreeListingProcess one = openListing();
		Constants.BaseURL = NO_SERVER;
		AutoCompleteTextView city = (AutoCompleteTextView) one.findViewById(R.id.cityname);
		city.setText("Riyadh", false);
		// Calls the item listener directly with position 0, since Robolectric shows no dropdown to
		// tap. This starts the area load for the city.
		city.getOnItemClickListener().onItemClick(null, null, 0, 0);
		TestSupport.await("the failed area load", () -> !ShadowDialog.getLatestDialog().isShowing());
		// The area adapter exists but is empty after the failed load.
		assertEquals(0, ((AutoCompleteTextView) one.findViewById(R.id.areaname)).getAdapter().getCount());
	}

	// ---- the screens as the user goes through them ----

	/** Free Listing in HomeScreen's drawer. */
	private static FreeListingProcess fromDrawer() {
		// Drawer position 11 starts the listing screen.
		return fromDrawer(11, FreeListingProcess.class);
	}

	/** The screen as the drawer starts it (the rule tests). */
	private static FreeListingProcess openListing() {
		// Built directly instead of through the drawer, so only the form's own rules are
		// exercised.
		return Robolectric.buildActivity(FreeListingProcess.class).setup().get();
	}

	/** The required fields of step 1, the city picked from its suggestions (its areas load). */
	private void fillStepOne(FreeListingProcess one, String name) {
		((EditText) one.findViewById(R.id.Business_Name)).setText(name);
		((EditText) one.findViewById(R.id.statename)).setText("Riyadh Province");
		AutoCompleteTextView city = (AutoCompleteTextView) one.findViewById(R.id.cityname);
		// false stops the view from filtering its suggestions on this text.
		city.setText("Riyadh", false);
		city.getOnItemClickListener().onItemClick(null, null, 0, 0);
		AutoCompleteTextView area = (AutoCompleteTextView) one.findViewById(R.id.areaname);
		// Riyadh's two areas load asynchronously. The same adapter then serves the service area
		// field.
		TestSupport.await("the areas of Riyadh", () -> area.getAdapter() != null && area.getAdapter().getCount() == 2);
		assertEquals("Olaya", area.getAdapter().getItem(0));
		assertEquals(area.getAdapter(), ((AutoCompleteTextView) one.findViewById(R.id.servearea)).getAdapter());
		area.setText("Olaya");
		((EditText) one.findViewById(R.id.servearea)).setText("Olaya, Malaz");
		((EditText) one.findViewById(R.id.eaddress)).setText("Tahlia Street 7");
		((EditText) one.findViewById(R.id.zipcode)).setText("123456");
		((EditText) one.findViewById(R.id.landline)).setText("0114448888");
		((EditText) one.findViewById(R.id.mobileone)).setText("507776655");
		((EditText) one.findViewById(R.id.website)).setText("www.desert-tyres.example");
		((EditText) one.findViewById(R.id.e_mails)).setText("sara@mail.example");
	}

	/** The category screen's answer, as its confirm dialog gives it. */
	private void fixCategory(FreeListingProcess one) {
		// Skips the category screen and delivers its three levels as the screen's result, so val4
		// on step two is "Dental".
		one.findViewById(R.id.rl_cat_selection).performClick();
		IntentForResult pick = shadowOf(one).getNextStartedActivityForResult();
		shadowOf(one).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("val1", "Hospitals").putExtra("val2", "Clinics").putExtra("val3", "Dental"));
	}

	/**
	 * Clicks the button, then returns the activity built from the intent that click started.
	 */
	private static <T extends Activity> T next(Activity from, int button, Class<T> to) {
		from.findViewById(button).performClick();
		return next(from, to);
	}

	/** Waits until the category screen's current level lists the name; returns its row. */
	private static int shows(CatagorySelection cat, String name) {
		// A one-element array lets the lambda store the row it found. await keeps retrying until
		// the name's position is 0 or more.
		int[] row = { -1 };
		TestSupport.await(name, () -> (row[0] = position((ListView) cat.findViewById(R.id.listView1), name)) >= 0);
		return row[0];
	}

	private static void tap(CatagorySelection cat, String name) {
		int row = shows(cat, name);
		((ListView) cat.findViewById(R.id.listView1)).performItemClick(null, row, row);
	}

	/** Taps the image, Browse in the chooser, and picks an image file from the gallery. */
	private static void pickImage(Activity screen, int view, String file) throws Exception {
		// The file must be in the gallery before its URI is returned, or the screen cannot read
		// it.
		Gallery.put(file);
		screen.findViewById(view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.browse).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Browse starts a chooser for a result. The answer is a content URI under the gallery's
		// authority ending in the file name.
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.obvitix.listing.gallery/images/" + file)));
	}

	/** Taps the image, Capture in the chooser, and the camera comes back without a Uri. */
	private static void capture(Activity screen, int view) {
		screen.findViewById(view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.capture).performClick();
		IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		// Also drains the camera intent from the plain started queue, so later checks of the next
		// started activity see only what comes after the capture.
		shadowOf(screen).getNextStartedActivity();
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The result Intent has no data, so the screen gets an OK result with no Uri.
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
	}

	/** Start and end date through their pickers, years counted from next year. */
	private void dates(FreeListingStepthree three, int y1, int m1, int d1, int y2, int m2, int d2) {
		pickDate(three, R.id.startdate, y1, m1, d1);
		pickDate(three, R.id.enddate, y2, m2, d2);
	}

	private void dates(FreeListingStepthree three, int m1, int d1, int m2, int d2) {
		dates(three, 0, m1, d1, 0, m2, d2);
	}

	private void pickDate(FreeListingStepthree three, int button, int y, int month, int day) {
		three.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so month 5 becomes 4. The button then shows the 1-based
		// month, for example year-5-1 for month 5, day 1.
		d.updateDate(year + y, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idles so the picker's callback has set the button text before the assert.
		idle();
		assertEquals((year + y) + "-" + month + "-" + day, text(three, button));
	}

	private StandInServer.Call lastCall(String name) {
		StandInServer.Call last = null;
		// Locks the server while reading its calls, since calls are recorded from the server's
		// side as requests arrive.
		synchronized (standIns.server) {
			for (StandInServer.Call c : standIns.server.calls) {
				// Keeps overwriting, so the last matching call wins. It returns null when none
				// matched, as the "nothing posted" check expects.
				if (c.path.endsWith("/" + name)) {
					last = c;
				}
			}
		}
		return last;
	}
}
