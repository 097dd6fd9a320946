/*
 * Covers the profile page, inviting contacts from a signed-in social account, and sending free SMS
 * to phone contacts. A @Before step fills a test contacts provider registered under the contacts
 * authority, so the SMS screen lists those rows. Results are read from the server's invites and
 * sms tables, and toasts and dialogs are checked through Robolectric shadows. SMS selection goes
 * through the ListView's checked items and the menu of its choice action mode.
 */
package com.obvitix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ActionMode;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.AddFriends;
import com.obvitix.socialmodule.ContactActivity;
import com.obvitix.socialmodule.ContactListActivity;
import com.obvitix.socialmodule.UserCompleteInfo;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** Profile, invite friends and free SMS, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInviteSmsTest extends SocialTestBase {

	/** The phone's contacts, as the contacts provider gives them. */
	public static class Phones extends ContentProvider {
		/**
		 * The rows are static so that the provider instance Robolectric creates reads what the
		 * test put here; they are cleared in phoneContacts so nothing carries over between tests.
		 */
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same two columns and all rows, whatever projection, selection
			// or sort order it asks for.
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] r : rows) {
				c.addRow(r);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is given data; getType and the write methods return empty results.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void phoneContacts() {
		Phones.rows.clear();
		// Twelve contacts, Contact 01 to 12 with numbers 0500000001 to 0500000012, plus one
		// five-digit number that the SMS list leaves out.
		for (int i = 1; i <= 12; i++) {
			Phones.rows.add(new String[] { String.format("Contact %02d", i), String.format("05000000%02d", i) });
		}
		Phones.rows.add(new String[] { "Short Number", "12345" });
		// Registered under ContactsContract.AUTHORITY so that the app's phone-contact queries
		// resolve to this provider.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		SocialAuthAdapter.reset();
	}

	@Test
	public void profileShowsAccountStudyAndWork() {
		// Sara gets one study row and one work row, and the profile must show fields from both.
		add("studywork", 1, "userid", "2", "kind", "study", "instname", "King Saud University", "specialization", "Physics",
				"mobino", "0512345678");
		add("studywork", 1, "userid", "2", "kind", "work", "company", "Olaya Auto Care", "role", "Manager");

		UserCompleteInfo page = fromDrawer(1, UserCompleteInfo.class);
		// The test waits until the work row's company appears before reading the rest.
		TestSupport.await("profile", () -> text(page, R.id.company).equals("Olaya Auto Care"));
		assertEquals("Sara Ali", text(page, R.id.name));
		assertEquals("sara@mail.example", text(page, R.id.email));
		assertEquals("Riyadh", text(page, R.id.city));
		assertEquals("King Saud University", text(page, R.id.inst_name));
		assertEquals("Physics", text(page, R.id.specification));
		assertEquals("0512345678", text(page, R.id.mobile_no));
		assertEquals("Manager", text(page, R.id.role));
	}

	@Test
	public void invitesTheSignedInAccountsContacts() {
		// These contacts are returned for GOOGLE, which the test reaches through provider row 0.
		SocialAuthAdapter.putContacts(SocialAuthAdapter.Provider.GOOGLE,
				Arrays.asList(contact("Amal", "Saad", "amal@mail.example"), contact("Fahad", "Nasser", "fahad@mail.example")));
		AddFriends invite = fromDrawer(6, AddFriends.class);
		ListView providers = (ListView) invite.findViewById(R.id.list_providers);
		providers.getAdapter().getView(0, null, providers).findViewById(R.id.signstatus).performClick();
		ContactActivity contacts = next(invite, ContactActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contactList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("amal@mail.example",
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cEmail)).getText().toString());

		// Submit stores one invite row per contact, with Sara's id and name, and then finishes the
		// screen.
		contacts.findViewById(R.id.submit_btn).performClick();
		TestSupport.await("sent", contacts::isFinishing);
		List<JsonObject> invites = standIns.server.rows("invites");
		assertEquals(2, invites.size());
		assertEquals("2", StandInServer.str(invites.get(0), "userid"));
		assertEquals("Sara Ali", StandInServer.str(invites.get(0), "username"));
		assertEquals("fahad@mail.example", StandInServer.str(invites.get(1), "email"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks for Inviting"));
	}

	@Test
	public void invitingNoContactsIsNotThanked() {
		AddFriends invite = fromDrawer(6, AddFriends.class);
		ListView providers = (ListView) invite.findViewById(R.id.list_providers);
		providers.getAdapter().getView(0, null, providers).findViewById(R.id.signstatus).performClick();
		ContactActivity contacts = next(invite, ContactActivity.class);
		// With no contacts the submit is refused with a failure toast, the screen stays open, and
		// nothing is stored.
		contacts.findViewById(R.id.submit_btn).performClick();
		TestSupport.await("refused", () -> "Failed, Please Try Again".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(contacts.isFinishing());
		assertTrue(standIns.server.rows("invites").isEmpty());
	}

	@Test
	public void freeSmsToSelectedContacts() {
		// Drawer item 7 opens the SMS list, which shows 12 of the 13 provider rows because the
		// five-digit number is left out.
		ContactListActivity sms = fromDrawer(7, ContactListActivity.class);
		ListView list = sms.getListView();
		assertEquals(12, list.getAdapter().getCount());
		((TextView) sms.findViewById(R.id.auto_contacts)).setText("contact 1");
		// The filter ignores case: "contact 1" keeps Contact 10, 11 and 12 but not Contact 01.
		assertEquals(3, list.getAdapter().getCount());
		((TextView) sms.findViewById(R.id.auto_contacts)).setText("");

		select(list, 11); // refused; one unchecked, the ten go alone
		pressSend(list);
		// Unchecking index 10 (Contact 11) leaves exactly ten selected, Contact 01 to 10.
		list.setItemChecked(10, false);
		Dialog d = pressSend(list);
		assertEquals("You Selected 10 Contacts", ((TextView) d.findViewById(R.id.tv_selected_contacts)).getText().toString());
		((EditText) d.findViewById(R.id.msg_edit)).setText("Hello");
		d.findViewById(R.id.sendSms_btn).performClick();
		TestSupport.await("sent", () -> "Successfully Sent".equals(ShadowToast.getTextOfLatestToast()));
		List<JsonObject> sent = standIns.server.rows("sms");
		// One sms row is stored per selected contact, ten in all, including Contact 01 and Contact
		// 10.
		assertEquals(10, sent.size());
		List<String> numbers = new ArrayList<String>();
		for (JsonObject r : sent) {
			numbers.add(StandInServer.str(r, "mobile"));
		}
		assertTrue(numbers.containsAll(Arrays.asList("0500000001", "0500000010")));
		// The stored message is not the bare text: "Hello" has " From :512345678" appended.
		assertEquals("Hello From :512345678", StandInServer.str(sent.get(0), "message"));
	}

	@Test
	public void smsChecksAndDailyLimit() {
		ContactListActivity sms = fromDrawer(7, ContactListActivity.class);
		ListView list = sms.getListView();
		// an 11th contact is refused
		select(list, 11);
		// The eleventh check is refused with this toast.
		assertEquals("You can send to 10 contacts at a time", ShadowToast.getTextOfLatestToast());
		Dialog before = ShadowDialog.getLatestDialog();
		// Send then opens no dialog, because the latest dialog is still the same object.
		pressSend(list);
		assertSame(before, ShadowDialog.getLatestDialog());

		// a typed number: its checks, then the day's limit (Sara has sent 10 today)
		add("sms", 10, "userid", "2", "date", LocalDate.now().toString());
		// The send item in the options menu opens the dialog for a typed number.
		shadowOf(sms).clickMenuItem(R.id.send_sms);
		Dialog d = ShadowDialog.getLatestDialog();
		EditText mobile = (EditText) d.findViewById(R.id.mobile_edit);
		d.findViewById(R.id.sendSms_btn).performClick();
		assertEquals("Enter Mobile Number", mobile.getError().toString());
		mobile.setText("05123");
		d.findViewById(R.id.sendSms_btn).performClick();
		assertEquals("Enter valid Mobile Number", mobile.getError().toString());
		// An empty number and a five-digit number fail with field errors; ten digits pass on to
		// the message check.
		mobile.setText("0512345678");
		d.findViewById(R.id.sendSms_btn).performClick();
		assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.msg_edit)).setText("Hi");
		d.findViewById(R.id.sendSms_btn).performClick();
		// The day's limit is reached only after every field check passes, and the sms table still
		// holds ten rows.
		TestSupport.await("refused", () -> "Your Limit for the Day Excceds!!!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, standIns.server.rows("sms").size());
	}

	/** Long-press selection of the first n contacts. */
	static void select(ListView list, int n) {
		// In the list's multi-choice mode, setItemChecked runs the checked-state callback for each
		// item, as a long press would.
		for (int i = 0; i < n; i++) {
			list.setItemChecked(i, true);
		}
	}

	/** Send in the selection's action bar; returns the dialog it opens. */
	static Dialog pressSend(ListView list) {
		// mChoiceActionMode is ListView's private action mode, started by the first check; its
		// menu holds the send item.
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.send_sms, 0);
		// This may return an older dialog if send opened none, and smsChecksAndDailyLimit relies
		// on that.
		return ShadowDialog.getLatestDialog();
	}

	static Contact contact(String first, String last, String email) {
		Contact c = new Contact();
		c.setFirstName(first);
		c.setLastName(last);
		// The display name is the first and last names joined by a space, for example Amal Saad.
		c.setDisplayName(first + " " + last);
		c.setEmail(email);
		return c;
	}
}
