/*
 * Tests the sponsor marquee and the options menu shared by the base activities, mostly on the home
 * screen. Menu items are driven through onMenuItemSelected with proxy items. Outcomes are read
 * from started intents, toasts, dialogs, the login preferences and the chat server's online state.
 * The exit test reuses one home screen across three exits, so each step depends on the choice made
 * in the one before.
 */
package com.obvitix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Window;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.BaseFragmentActivity;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.Welcome;
import com.obvitix.util.Constants;
import com.obvitix.util.InternetCheckerAfterBooting;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5 and 6: the sponsor marquee and the base activities' menu, on HomeScreen. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeAndMenuTest extends HomeTestBase {

	@Test
	public void marqueeShowsTheSponsorsAndATapOpensThatBusiness() throws Exception {
		ReflectionHelpers.setStaticField(BaseFragmentActivity.class, "forcheckadid", "jdoe");
		HomeScreen home = home("SA");
		// The marquee shows this fixed prefix followed by one sponsor's name, fetched with a
		// single GetSponsorBanners call.
		String prefix = "Obvitix<92 00 000 92> ";
		TestSupport.await("sponsor", () -> text(home, R.id.marquee).startsWith(prefix));
		assertEquals(1, calls("GetSponsorBanners"));
		String shown = text(home, R.id.marquee).substring(prefix.length()).trim();
		assertTrue(shown, List.of("Malaz Family Hospital", "Olaya Auto Care", "Red Sea Travels").contains(shown));

		Application app = RuntimeEnvironment.getApplication();
		click(home, R.id.marquee);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		// A tap opens details for the business row whose name is shown.
		assertEquals(standIns.server.find("businesses", "business_name", shown).get("business_id").getAsString(),
				details.getStringExtra("businessId"));
		click(home, R.id.marquee);
		// A second tap on the same sponsor only toasts and starts nothing.
		assertEquals("You've already seen this page!!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void menuLogsInAndOutAndDialsTheHelpline() {
		HomeScreen home = home("SA");
		Robolectric.buildService(InternetCheckerAfterBooting.class, startedService(InternetCheckerAfterBooting.class)).create(); // logged out
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.obvitix));
		// The helpline item starts a dial intent for the number shown.
		Intent dial = started(home, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:920000092", dial.getDataString());

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_login));
		Intent toLogin = started(home, LoginActivity.class);
		// Login opened from the menu carries from=menu. It then finishes without starting
		// anything, stores the logged-in flag and brings user 2 online on the chat server.
		assertEquals("menu", toLogin.getStringExtra("from"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.et_username, "512345678");
		type(login, R.id.et_password, "sara123");
		click(login, R.id.b_login);
		TestSupport.await("login", login::isFinishing);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		assertTrue(prefs(Constants.getLoginStatusSharedPref).getBoolean(Constants.isLoggedIn, false));
		TestSupport.await("Sara named on the chat server", () -> standIns.chat.isOnline("2"));

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_logout));
		// Logout clears the flag at once; the chat logout follows in the background.
		assertFalse(prefs(Constants.getLoginStatusSharedPref).getBoolean(Constants.isLoggedIn, true));
		TestSupport.await("chat logout", () -> chatLoggedOut("2"));
	}

	@Test
	public void aDetailsScreensMenuLogsOutOfTheChatToo() {
		signIn("2");
		home("SA");
		// businessId is passed as a long here.
		DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("businessId", 101L)).setup().get();
		d.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_logout));
		TestSupport.await("chat logout", () -> chatLoggedOut("2"));
	}

	@Test
	public void exitAsksForARatingUntilRated() {
		HomeScreen home = home("SA");
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_exit));
		Dialog more = ShadowDialog.getLatestDialog();
		// r4 leaves the rating unanswered: home is started, then Welcome.
		click(more.findViewById(R.id.r4));
		assertEquals(Intent.CATEGORY_HOME, started(home, null).getCategories().iterator().next());
		started(home, Welcome.class);

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_exit));
		more = ShadowDialog.getLatestDialog();
		assertTrue(more.isShowing());
		// On the second exit the dialog shows again; r1 opens the store page.
		click(more.findViewById(R.id.r1));
		assertEquals("https://play.google.com/store/apps/details?id=com.obvitix.searchengine", started(home, null).getDataString());

		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item(R.id.menu_exit));
		// Once rated, exit shows no dialog and starts home and then Welcome straight away.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		started(home, null);
		started(home, Welcome.class);
	}
}
