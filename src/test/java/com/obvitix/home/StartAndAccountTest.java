/*
 * Drives the app's first start and account screens under Robolectric. The launcher settles the
 * country either from the network or from a language dialog, and register or login then lead
 * through Welcome to HomeScreen. Each test builds the next activity from the intent the previous
 * one started and hands results back by hand, because Robolectric does not chain activities on its
 * own. Outcomes are read from shared preferences, from HomeScreen's static fields and from the
 * rows and call counts the server recorded. So a refused request shows up as unchanged rows or a
 * zero call count. Later steps of a test depend on preferences that earlier steps wrote.
 */
package com.obvitix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.CitySelectionActivity_Reg;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LauncherFragmentActivity;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.RegisterwithObvitixActivity;
import com.obvitix.searchengine.Welcome;
import com.obvitix.util.Constants;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the launcher, registering and logging in, on to Welcome and HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest extends HomeTestBase {

	/** A first start where the network names no country: the dialog's language picks it. */
	static LauncherFragmentActivity launcher(int language) {
		// setup() runs create, start and resume, so the language dialog is already up when it
		// returns. The helper only works when the network gives no country, because otherwise no
		// dialog appears.
		LauncherFragmentActivity l = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// One click on a language button both picks the language and dismisses the dialog, and the
		// next assert checks both.
		click(d.findViewById(language));
		assertFalse(d.isShowing());
		return l;
	}

	@Test
	public void withoutACountryTheLanguageDialogComesFirst() {
		LauncherFragmentActivity l = launcher(R.id.english);
		// With no country radio checked, English saves "SA" and Arabic saves "AR" further down.
		// The saved country follows the language unless a radio is checked.
		assertEquals("SA", prefs(Constants.getCountrySharedPref).getString(Constants.getCountry, null));
		assertEquals("Register", text(l, R.id.reg));
		assertEquals("Login", text(l, R.id.login));
		assertEquals("en", Locale.getDefault().getLanguage());

		// The dialog shows again even though a country was saved just above. A saved country alone
		// does not skip it on a fresh launcher; only a saved login does, as nextStartGoesToWelcome
		// shows.
		l = launcher(R.id.arabic);
		assertEquals("AR", prefs(Constants.getCountrySharedPref).getString(Constants.getCountry, null));
		// The button labels and the default Locale both switch with the language the dialog sets.
		assertEquals("تسجيل", text(l, R.id.reg));
		assertEquals("ar", Locale.getDefault().getLanguage());

		// Checking the India radio before clicking English makes the radio win, so "IN" is saved
		// where English alone would give "SA".
		Robolectric.buildActivity(LauncherFragmentActivity.class).setup();
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.india)).setChecked(true);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.english));
		assertEquals("IN", prefs(Constants.getCountrySharedPref).getString(Constants.getCountry, null));
	}

	@Test
	public void comingBackFromLoginAsksNoCountryAgain() {
		// Keeping the controller lets the same launcher instance be stopped and restarted, as
		// happens on returning from LoginActivity.
		ActivityController<LauncherFragmentActivity> c = Robolectric.buildActivity(LauncherFragmentActivity.class).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		click(d.findViewById(R.id.english));
		click(c.get(), R.id.login);
		started(c.get(), LoginActivity.class);
		c.pause().stop().restart().start().resume();
		// The latest dialog is still d and stays dismissed, so the restart created no new country
		// dialog.
		assertEquals(d, ShadowDialog.getLatestDialog());
		assertFalse(d.isShowing());
	}

	@Test
	public void theNetworksCountryNeedsNoDialog() {
		// Robolectric's TelephonyManager shadow needs the read permission granted before it
		// reports the network country.
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setReadPhoneStatePermission(true);
		shadowOf(tm).setNetworkCountryIso("in");
		LauncherFragmentActivity l = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		assertNull(ShadowDialog.getLatestDialog());
		// The network's "in" is stored upper-cased as "IN", and no dialog was ever created.
		assertEquals("IN", prefs(Constants.getCountrySharedPref).getString(Constants.getCountry, null));
		click(l, R.id.login);
		assertEquals("Launcher", started(l, LoginActivity.class).getStringExtra("from"));
	}

	@Test
	public void registerANewUserLeadsHomeAndTheNextStartToWelcome() {
		LauncherFragmentActivity l = launcher(R.id.english);
		click(l, R.id.reg);
		Intent toRegister = started(l, RegisterwithObvitixActivity.class);
		RegisterwithObvitixActivity reg = Robolectric.buildActivity(RegisterwithObvitixActivity.class, toRegister).setup().get();
		type(reg, R.id.et_name, "Nora Fahad");
		type(reg, R.id.et_password, "nora123");
		type(reg, R.id.et_mobile, "545678901");
		type(reg, R.id.et_email, "nora@mail.example");
		click(reg, R.id.rb_female);

		click(reg, R.id.tv_city);
		Intent toCities = started(reg, CitySelectionActivity_Reg.class);
		CitySelectionActivity_Reg cities = Robolectric.buildActivity(CitySelectionActivity_Reg.class, toCities).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.listView1);
		// The cities load asynchronously. The wait for both rows keeps the "je" filter from
		// running on an empty adapter.
		TestSupport.await("cities", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		type(cities, R.id.editText1, "je");
		// Only Jeddah of the two cities matches "je", so row 0 is Jeddah.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Picking a city opens a confirm AlertDialog, and only its positive button completes the
		// choice.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		// Hands the city screen's result back to the register screen, as Android would when it
		// finishes.
		result(reg, toCities, cities);
		assertEquals("Jeddah", text(reg, R.id.tv_city));

		click(reg, R.id.b_register);
		Intent toWelcome = started(reg, Welcome.class);
		// The new user is looked up in the server's own rows, so city and gender are checked as
		// stored and not as shown.
		JsonObject nora = standIns.server.find("users", "username", "Nora Fahad");
		assertEquals("Jeddah", nora.get("city").getAsString());
		assertEquals("Female", nora.get("gender").getAsString());
		// Giving the register screen's result to the launcher makes the launcher finish.
		result(l, toRegister, reg);
		assertTrue(l.isFinishing());

		homeFrom(Robolectric.buildActivity(Welcome.class, toWelcome).setup().get());
		assertEquals("Nora Fahad", HomeScreen.username);
		assertEquals(nora.get("userid").getAsString(), HomeScreen.myid);
		// After Welcome, the saved base URL equals Constants.url_new, and the login flag is set
		// for the next start.
		assertEquals(Constants.url_new, prefs(Constants.getCountrySharedPref).getString(Constants.getBaseURL, null));
		assertTrue(prefs(Constants.getLoginStatusSharedPref).getBoolean(Constants.isLoggedIn, false));
		nextStartGoesToWelcome();
	}

	@Test
	public void loginRefusesAWrongPasswordThenLeadsHome() {
		LauncherFragmentActivity l = launcher(R.id.english);
		click(l, R.id.login);
		Intent toLogin = started(l, LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.et_username, "sara");
		type(login, R.id.et_password, "sara12");
		click(login, R.id.b_login);
		// The login request is asynchronous, so the test waits for the refusal toast. The screen
		// then stays open for another try.
		TestSupport.await("refusal", () -> "enter correct password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());

		type(login, R.id.et_password, "sara123");
		click(login, R.id.b_login);
		Intent toWelcome = started(login, Welcome.class);
		// A successful login sets result code 1 and saves the user's country and wallet amount in
		// the profile preferences.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("SA", prefs(Constants.getProfileSharedPref).getString("UserCountry", null));
		assertEquals("115", prefs(Constants.getProfileSharedPref).getString(Constants.getWalletAmount, null));
		homeFrom(Robolectric.buildActivity(Welcome.class, toWelcome).setup().get());
		assertEquals("2", HomeScreen.myid);
		assertEquals("Sara Ali", HomeScreen.username);
		nextStartGoesToWelcome();
	}

	/**
	 * With the login flag saved, a fresh launcher shows no dialog. It finishes at once and starts
	 * Welcome.
	 */
	void nextStartGoesToWelcome() {
		LauncherFragmentActivity again = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		assertTrue(again.isFinishing());
		started(again, Welcome.class);
	}

	@Test
	public void welcomeWithoutTheServerTellsAndCloses() {
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, "IN").commit();
		// Points url_new at no server. Welcome then shows its error toast, finishes on its own and
		// starts nothing, so the test waits for isFinishing.
		Constants.url_new = NO_SERVER;
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		TestSupport.await("closed", w::isFinishing);
		assertEquals("Something wrong in Processing,.. Please Try after some time", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(w).getNextStartedActivity());
	}

	@Test
	public void loginNeedsBothFieldsAndAKnownUser() {
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, "SA").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent().putExtra("from", "Launcher")).setup().get();
		click(login, R.id.b_login);
		// Each empty field gets an EditText error before any request. The zero userLogin count
		// confirms that nothing was sent.
		assertEquals("enter email id/mobile no", error(login, R.id.et_username));
		type(login, R.id.et_username, "ravi");
		click(login, R.id.b_login);
		assertEquals("enter password", error(login, R.id.et_password));
		assertEquals(0, calls("userLogin"));

		type(login, R.id.et_password, "ravi123");
		click(login, R.id.b_login);
		// An unknown user name gets a different toast from a wrong password.
		TestSupport.await("refusal", () -> "enter correct username".equals(ShadowToast.getTextOfLatestToast()));
		// An email address works as the user name. The user's city is saved to the profile
		// preferences.
		type(login, R.id.et_username, "lina@mail.example");
		type(login, R.id.et_password, "lina123");
		click(login, R.id.b_login);
		started(login, Welcome.class);
		assertEquals("Jeddah", prefs(Constants.getProfileSharedPref).getString(Constants.getUserCity, null));
	}

	@Test
	public void registerRefusesEmptyFieldsAndATakenName() {
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, "SA").commit();
		RegisterwithObvitixActivity reg = Robolectric.buildActivity(RegisterwithObvitixActivity.class,
				new Intent().putExtra("from", "Launcher")).setup().get();
		type(reg, R.id.et_name, "sara");
		type(reg, R.id.et_password, "pw");
		click(reg, R.id.b_register);
		// The mobile field is the first one checked after name and password. A missing city is
		// reported by toast, and no request goes out.
		assertEquals("enter mobile", error(reg, R.id.et_mobile));
		type(reg, R.id.et_mobile, "556677889");
		type(reg, R.id.et_email, "sara2@mail.example");
		click(reg, R.id.rb_male);
		click(reg, R.id.b_register);
		assertEquals("Choose City", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("userRegistration"));

		click(reg, R.id.tv_city);
		Intent toCities = started(reg, CitySelectionActivity_Reg.class);
		// Delivers the city as the city screen's result would, without running that screen.
		shadowOf(reg).receiveResult(toCities, android.app.Activity.RESULT_OK, new Intent().putExtra("selectedCity", "Riyadh"));
		// The user count taken before the click shows the refused name added no row, and the
		// screen stays open.
		int users = rows("users").size();
		click(reg, R.id.b_register);
		TestSupport.await("refusal", () -> "User name already taken, choose another".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(users, rows("users").size());
		assertFalse(reg.isFinishing());
	}
}
