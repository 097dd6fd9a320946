package com.obvitix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.InternetChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Presence: the logged-in app names itself on the chat server and posts its status; boot and restart receivers. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends ChatTestBase {

	@Test
	public void loggedInAppIsOnlineAndItsFriendSeesIt() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the device is online
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getBaseURL, Constants.BaseURL).commit(); // as Welcome keeps it
		signIn("3");
		home();
		TestSupport.await("Omar named on the chat server", () -> standIns.chat.isOnline("3"));
		assertTrue(standIns.chat.lines.contains("@frdID 3"));

		ChatService service = Robolectric.buildService(ChatService.class, startedService(ChatService.class)).create().get();
		service.timerTaskChatStatus.run(); // its 90-second status tick
		TestSupport.await("status posted", () -> standIns.server.find("chatStatus", "uid", "3") != null);

		signIn("2");
		ChatHome hub = Robolectric.buildActivity(ChatHome.class).setup().get();
		TestSupport.await("friends", () -> ChatHome.demoListAdapter.getCount() == 1);
		ImageView status = (ImageView) ChatHome.demoListAdapter.getView(0, null, list(hub)).findViewById(R.id.icon_expand);
		assertEquals(R.drawable.onlinestatus, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bootAndCheckerRestartStartTheInternetChecker() {
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		startedService(InternetChecker.class);
		app.sendBroadcast(new Intent("com.android.internetcheckservice").putExtra("yourvalue", "torestore"));
		startedService(InternetChecker.class);
	}
}
