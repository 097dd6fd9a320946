/*
 * Covers presence and the background services. A signed-in app names its user id on the chat line
 * server and posts its status to the chatStatus table. The boot and restart broadcasts start
 * InternetChecker, and the boot-time chat service shows a friend's line. Services are built from
 * the intents that startedService returns, so each one runs as the app started it.
 */
package com.obvitix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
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

import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Presence: the logged-in app names itself on the chat server and posts its status; boot and restart receivers. */
@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends ChatTestBase {

	@Test
	public void loggedInAppIsOnlineAndItsFriendSeesIt() {
		Context app = RuntimeEnvironment.getApplication();
		// Sticky, so a receiver registered later by home() still receives it.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the device is online
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getBaseURL, Constants.BaseURL).commit(); // as Welcome keeps it
		signIn("3");
		home();
		TestSupport.await("Omar named on the chat server", () -> standIns.chat.isOnline("3"));
		// The client's first line names its user id.
		assertTrue(standIns.chat.lines.contains("@frdID 3"));

		ServiceController<ChatService> chatService = Robolectric.buildService(ChatService.class, startedService(ChatService.class)).create();
		ChatService service = chatService.get();
		service.timerTaskChatStatus.run(); // its 90-second status tick
		TestSupport.await("status posted", () -> standIns.server.find("chatStatus", "uid", "3") != null);
		// Read by reflection, because Timer.schedule throws IllegalStateException once the timer
		// is cancelled. Destroying the service must cancel it.
		Timer statusTimer = ReflectionHelpers.getField(service, "mTimerChatStatus");
		chatService.destroy();
		assertThrows("the status timer ends with the service", IllegalStateException.class,
				() -> statusTimer.schedule(new TimerTask() {
					public void run() {
					}
				}, 90000));

		// Signed in as user 2, the friend with id 3 now shows the online icon.
		signIn("2");
		ChatHome hub = Robolectric.buildActivity(ChatHome.class).setup().get();
		TestSupport.await("friends", () -> ChatHome.demoListAdapter.getCount() == 1);
		ImageView status = (ImageView) ChatHome.demoListAdapter.getView(0, null, list(hub)).findViewById(R.id.icon_expand);
		assertEquals(R.drawable.onlinestatus, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bootAndCheckerRestartStartTheInternetChecker() {
		Context app = RuntimeEnvironment.getApplication();
		// Both the boot broadcast and the restart broadcast with the "torestore" extra start
		// InternetChecker.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		startedService(InternetChecker.class);
		app.sendBroadcast(new Intent("com.android.internetcheckservice").putExtra("yourvalue", "torestore"));
		startedService(InternetChecker.class);

		Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		int before = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(online).size();
		ServiceController<InternetChecker> checker = Robolectric.buildService(InternetChecker.class).create()
				.startCommand(0, 1).startCommand(0, 2); // started twice
		// Two start commands still register only one connectivity receiver, and destroy removes it
		// again.
		assertEquals("one connectivity receiver", before + 1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(online).size());
		checker.destroy();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(online).size());
	}

	/** The chat service the system starts after boot: the user's chat line, a friend's message shown. */
	@Test
	public void bootChatServiceConnectsAndShowsAFriendsMessage() throws Exception {
		signIn("2");
		ChatwithIndividualuser.p_id = null; // no chat open
		Context app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Robolectric.buildService(InternetChecker.class, startedService(InternetChecker.class)).create();
		try (Device omar = new Device("3")) {
			Robolectric.buildService(BootCompleteReceiver.ChatServiceBooting.class,
					new Intent("com.obvitix.chat.BootCompleteReceiver.ChatServiceBooting")).create().startCommand(0, 1);
			TestSupport.await("Sara online", () -> standIns.chat.isOnline("2"));
			omar.out.println("@2>>>3>>>0>>>Omar Saleh>>>omar.png>>>Hi Sara");
			// The toast for the incoming line shows that the message reached the app while no chat
			// was open.
			TestSupport.await("the message", () -> "New Message from Omar Saleh".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
