/*
 * Drives ChatwithIndividualuser for signed-in user 2 against the chat line server in
 * standIns.chat. Each Device is another user's raw connection to that server and reads and writes
 * whole lines. A sent line has the form @recipient>>>sender>>>type>>>name>>>image>>>text, and the
 * recipient reads it without the leading @recipient part. chatWithOmar opens the chat from the hub
 * and waits for both the history and the client's presence before any test sends.
 */
package com.obvitix.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Sara (2) chats with Omar (3); the other users are devices on the chat line server. */
@RunWith(RobolectricTestRunner.class)
public class OneToOneChatTest extends ChatTestBase {

	@Test
	public void historyThenSendAndReceiveWithTheFriend() throws Exception {
		// Try-with-resources closes the device's connection even when an assertion fails.
		try (Device omar = new Device("3")) {
			ChatwithIndividualuser chat = chatWithOmar();
			assertEquals("Omar Saleh", text(chat, R.id.user_name));
			// Last seen arrives after the screen opens, so the test waits for it.
			TestSupport.await("last seen", () -> text(chat, R.id.user_lastseen).equals("last seen 14-12-2025 10:02:11"));
			// The two history rows show the friend's message on the left and the user's own
			// message on the right.
			assertEquals("Hi Sara, are you coming today?", message(0));
			assertEquals(Gravity.LEFT, side(0));
			assertEquals(Gravity.RIGHT, side(1));

			click(chat, R.id.send_btn);
			// Sending with an empty box adds no row, so the count stays 2.
			assertEquals("an empty message stays", 2, ChatwithIndividualuser.chatListAdapter.getCount());

			((TextView) chat.findViewById(R.id.messageedit)).setText("See you there");
			click(chat, R.id.send_btn);
			assertEquals("See you there", message(2));
			assertEquals(Gravity.RIGHT, side(2));
			// Sender 2, type 0, name, image and text, with the recipient prefix stripped.
			assertEquals("2>>>0>>>Sara Ali>>>sara.png>>>See you there", omar.read());
			// The message is also stored on the server, which happens asynchronously.
			TestSupport.await("saved", () -> saved("2", "3").contains("See you there"));

			// A line for @2 from 3 becomes row 3, on the left.
			omar.out.println("@2>>>3>>>0>>>Omar Saleh>>>omar.png>>>Great");
			TestSupport.await("Omar's line", () -> ChatwithIndividualuser.chatListAdapter.getCount() == 4);
			assertEquals("Great", message(3));
			assertEquals(Gravity.LEFT, side(3));
		}
	}

	@Test
	public void aLineFromAnotherFriendIsANotificationThatOpensTheirChat() throws Exception {
		try (Device lina = new Device("4")) {
			chatWithOmar();
			// With tones off and vibrate set to Short, the notification must carry no
			// DEFAULT_SOUND bit and the pattern {0, 200}.
			prefs("chat_settings_prefs").edit().putBoolean("conversation_tones", false).putString("vibrate", "Short").commit();
			// A line from user 4 while the chat with 3 is open gives a toast and a notification,
			// not a row.
			lina.out.println("@2>>>4>>>0>>>Lina Hassan>>>lina.png>>>Are you free?");
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			TestSupport.await("notification", () -> shadowOf(nm).getNotification(0) != null);
			assertEquals("New Message from Lina Hassan", ShadowToast.getTextOfLatestToast());
			assertEquals("not in Omar's chat", 2, ChatwithIndividualuser.chatListAdapter.getCount());

			Notification n = shadowOf(nm).getNotification(0);
			assertEquals("no tone", 0, n.defaults & Notification.DEFAULT_SOUND);
			assertArrayEquals(new long[] { 0, 200 }, n.vibrate);
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(ChatwithIndividualuser.class.getName(), open.getComponent().getClassName());
			// Building the chat from the notification's intent opens user 4's chat, and p_id then
			// names 4.
			ChatwithIndividualuser linas = Robolectric.buildActivity(ChatwithIndividualuser.class, open).setup().get();
			assertEquals("Lina Hassan", text(linas, R.id.user_name));
			assertEquals("4", ChatwithIndividualuser.p_id);
		}
	}

	@Test
	public void withPopupOnALineFromAFriendNotOpenOpensThePopupWhoseReplyReachesThem() throws Exception {
		try (Device lina = new Device("4")) {
			ChatwithIndividualuser chat = chatWithOmar();
			prefs("chat_settings_prefs").edit().putString("popup", "Always show popup").commit(); // as SettingsFragment stores it
			lina.out.println("@2>>>4>>>0>>>Lina Hassan>>>lina.png>>>Lunch?");
			// With the popup setting, the incoming line opens SuperDialog over the chat.
			SuperDialog popup = next(chat, SuperDialog.class);
			assertEquals("Lina Hassan", text(popup, R.id.text_dialog));
			assertEquals("Lunch?", text(popup, R.id.text_dialog1));

			click(popup, R.id.send_btn);
			assertEquals("Enter message to send", ShadowToast.getTextOfLatestToast());

			((TextView) popup.findViewById(R.id.messageedit)).setText("Yes, at one");
			click(popup, R.id.send_btn);
			// The popup's reply reaches user 4's device and is stored as from 2 to 4.
			assertEquals("2>>>0>>>Sara Ali>>>sara.png>>>Yes, at one", lina.read());
			assertTrue(saved("2", "4").contains("Yes, at one"));
		}
	}

	@Test
	public void aLineReachesOnlyTheFriendsConnectionsUntilTheyLogOut() throws Exception {
		// Two connections for user 3 receive the same line.
		try (Device omar = new Device("3"); Device omarChat = new Device("3"); Device lina = new Device("4")) {
			ChatwithIndividualuser chat = chatWithOmar();
			send(chat, "first");
			assertTrue(omar.read().endsWith(">>>first"));
			assertTrue(omarChat.read().endsWith(">>>first"));
			omar.out.println("@4>>>3>>>0>>>Omar Saleh>>>omar.png>>>ping");
			// Lina's first read is this ping, so the earlier line for 3 never reached her
			// connection.
			assertEquals("Lina got nothing before", "3>>>0>>>Omar Saleh>>>omar.png>>>ping", lina.read());

			omar.out.println("*/DiAlUzLoGoUt/*");
			// The logout line takes user 3 offline on the server.
			TestSupport.await("Omar offline", () -> !standIns.chat.isOnline("3"));
			send(chat, "second");
			// The server still receives the line, but user 3 no longer has a connection.
			TestSupport.await("second line in", () -> standIns.chat.lines.contains("@3>>>2>>>0>>>Sara Ali>>>sara.png>>>second"));
			omarChat.socket.setSoTimeout(500);
			// read returns the timeout in its text, so this shows nothing reached the second
			// connection.
			assertTrue("nothing after logout", omarChat.read().contains("SocketTimeoutException"));
		}
	}

	@Test
	public void historyPagesFromTheNewestBackToTheFirstMessage() {
		// Seeds 20 messages that alternate between 2 to 3 and 3 to 2, at minute i, so their order
		// follows i.
		for (int i = 1; i <= 20; i++) {
			add("chats", 1, "userid", i % 2 == 0 ? "2" : "3", "friendid", i % 2 == 0 ? "3" : "2", "message", "message " + i,
					"type", "0", "chatdate", "15-12-2025", "chattime", String.format("09:%02d:00", i));
		}
		chatWithOmar();
		// The 2 rows already there plus 20 make 22.
		TestSupport.await("all pages", () -> ChatwithIndividualuser.chatListAdapter.getCount() == 22);
		assertEquals("Hi Sara, are you coming today?", message(0));
		assertEquals("message 1", message(2));
		assertEquals("message 20", message(21));
		List<String> pages = new ArrayList<String>();
		for (StandInServer.Call c : standIns.server.calls) {
			if (c.path.endsWith("chatHistory")) {
				pages.add(c.param("page") + "/" + c.param("limit"));
			}
		}
		// Twenty-two rows at 15 per page take two requests, 15 rows and then 7, and no more are
		// made.
		assertEquals("[1/15, 2/15]", pages.toString());
	}

	/** Sara signed in, on the chat hub, taps Omar. */
	private ChatwithIndividualuser chatWithOmar() {
		signIn("2");
		ChatHome hub = hub();
		// Waits for the single friend before tapping row 0.
		TestSupport.await("friends", () -> ChatHome.demoListAdapter.getCount() == 1);
		View row = ChatHome.demoListAdapter.getView(0, null, list(hub));
		list(hub).performItemClick(row, 0, 0);
		ChatwithIndividualuser chat = next(hub, ChatwithIndividualuser.class);
		TestSupport.await("history", () -> ChatwithIndividualuser.chatListAdapter.getCount() >= 2);
		// The client must be online before any device sends, or its lines would not reach the open
		// chat.
		TestSupport.await("chat client", () -> standIns.chat.isOnline("2"));
		return chat;
	}

	private static void send(ChatwithIndividualuser chat, String text) {
		((TextView) chat.findViewById(R.id.messageedit)).setText(text);
		click(chat, R.id.send_btn);
	}

	/** The text a message row shows. */
	private static String message(int i) {
		return bubble(i).getText().toString();
	}

	/** Which side the message row's text sits on. */
	private static int side(int i) {
		// The mask drops the vertical gravity bits, so only LEFT or RIGHT remains.
		return bubble(i).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private static TextView bubble(int i) {
		View row = ChatwithIndividualuser.chatListAdapter.getView(i, null, null);
		return (TextView) row.findViewById(R.id.cmessage);
	}

	/** The messages stored from one user to another. */
	private List<String> saved(String from, String to) {
		List<String> out = new ArrayList<String>();
		// Keeps the texts of rows in the chats table from one sender to one recipient, in table
		// order.
		for (JsonObject m : standIns.server.rows("chats")) {
			if (StandInServer.str(m, "userid").equals(from) && StandInServer.str(m, "friendid").equals(to)) {
				out.add(StandInServer.str(m, "message"));
			}
		}
		return out;
	}
}
