/*
 * Drives the app's group features end to end under Robolectric: creating a group through the
 * new-group page and member selection, group chat over the socket chat server, push messages
 * through the message handler service, the publish client and the uninstall logout. Each test
 * signs user 2 in and walks activities forward with the next and click helpers. It then checks
 * both the screen (toasts, texts, adapters) and what the test server and chat server recorded. The
 * private helpers at the end hold the shared path from the hub's New Group menu to the group chat.
 * Static adapters and clients of the app classes are read directly, so their state between steps
 * is what the asserts see.
 */
package com.obvitix.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.chat.ChatGroupActivity;
import com.obvitix.chat.ChatHome;
import com.obvitix.chat.ClientTestServlet;
import com.obvitix.chat.ChatwithIndividualuser;
import com.obvitix.chat.GcmMessageHandler;
import com.obvitix.chat.GroupChatHomePage;
import com.obvitix.chat.GroupInfo;
import com.obvitix.chat.GroupMemberSelection;
import com.obvitix.chat.UninstallIntentActivity;
import com.obvitix.searchengine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import standin.StandInServer;

/** Groups, push messages and the uninstall logout, as Sara (2). */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest extends GroupsTestBase {

	/**
	 * Prefix the chat server records ahead of every group line; count(GROUP) therefore counts the
	 * group lines sent.
	 */
	static final String GROUP = "#12345ObviTixGrOuPcHaT67890#";

	@Test
	public void createAGroupWithImageAndMembersThenTheHubListsIt() throws Exception {
		// A group without user 2, made first, so that the hub later listing exactly one row shows
		// that only user 2's groups are listed.
		group("Omar's team", "3", "4"); // not Sara's
		signIn("2");
		ChatHome hub = hub();
		shadowOf(hub).clickMenuItem(R.id.new_group);
		GroupChatHomePage page = next(hub, GroupChatHomePage.class);
		click(page, R.id.group_next);
		// Next with an empty name only toasts; it starts nothing.
		assertEquals("Enter Group Name", ShadowToast.getTextOfLatestToast());
		assertNull("no name, no next step", shadowOf(page).getNextStartedActivity());

		// Registers the test's Gallery provider under the authority the picked URI uses, so the
		// page can read trip.png through a content URI.
		Robolectric.buildContentProvider(Gallery.class).create("com.obvitix.groups.gallery");
		Gallery.put("trip.png");
		click(page, R.id.group_image);
		// The image button starts a pick for result; handing back the gallery URI is why the
		// server row later holds "trip.png" as group_image.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.obvitix.groups.gallery/images/trip.png")));
		((TextView) page.findViewById(R.id.group_name_edit)).setText("Weekend trip");
		click(page, R.id.group_next);

		// Both friends (3 and 5) are checked and Done is tapped, which creates the group and opens
		// its chat.
		ChatGroupActivity chat = pickMembersAndDone(next(page, GroupMemberSelection.class));
		assertEquals("Group Created Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("Weekend trip", text(chat, R.id.user_name));
		// user_lastseen shows the member count: user 2 plus the two picked gives "3".
		assertEquals("3", text(chat, R.id.user_lastseen));
		JsonObject g = standIns.server.find("groups", "group_name", "Weekend trip");
		assertEquals("2", StandInServer.str(g, "group_admin_id"));
		assertEquals("Sara Ali", StandInServer.str(g, "group_admin_name"));
		// Members are stored in the order "5,3", without the admin.
		assertEquals("5,3", StandInServer.str(g, "group_friends_list"));
		assertEquals("trip.png", StandInServer.str(g, "group_image"));

		click(hub, R.id.groupchat_frame);
		ListView groups = (ListView) hub.findViewById(R.id.list_groups);
		// The adapter is set only once the background answer is posted, hence the wait.
		TestSupport.await("the groups", () -> groups.getAdapter() != null);
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("Weekend trip",
				((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.name_chat)).getText().toString());

		// A second group, with admin 3 and user 2 as its member, so the next load should return
		// two rows.
		group("Riyadh friends", "3", "2");
		hub.findViewById(R.id.groupchat_frame).performClick(); // again: the shown list stays as it is until the new one comes
		// Polls every 20 ms for up to 15 s until the server has answered getGroupsListInfo twice.
		// The main looper is not idled meanwhile, so the answer cannot yet reach the list.
		for (long end = System.currentTimeMillis() + 15000; calls("getGroupsListInfo") < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		Thread.sleep(500); // the answer read in the background, the main thread not run meanwhile
		// Still one row after the pause: the list is replaced only when the main thread runs the
		// posted update, which the await then allows, giving 2.
		assertEquals(1, groups.getAdapter().getCount());
		TestSupport.await("the new list", () -> groups.getAdapter().getCount() == 2);
	}

	@Test
	public void aGroupThatCannotBeCreatedOpensNoGroupChat() {
		signIn("2");
		ChatHome hub = hub();
		GroupMemberSelection select = namedGroup(hub, "Weekend trip");
		TestSupport.await("friends", () -> GroupMemberSelection.demoListAdapter.getCount() == 2);
		// Stopping the server before Done makes creation fail; the page toasts and opens no chat.
		standIns.server.stop(); // the server cannot be reached
		pickMembers(select);
		TestSupport.await("the answer", () -> "Group Creation Failed".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	public void groupChatRefusesEmptySendsTheGroupLineAndShowsGroupInfo() throws Exception {
		// A device connected as member 3, so the line the chat server forwards to the other
		// members can be read.
		try (Device omar = new Device("3")) {
			signIn("2");
			ChatHome hub = hub();
			ChatGroupActivity chat = pickMembersAndDone(namedGroup(hub, "Riyadh friends"));
			// One "@frdID" line arrives per connection, here the device's and the app client's,
			// giving 2.
			TestSupport.await("the chat client connected, no friend's chat opened", () -> count("@frdID") == 2);

			click(chat, R.id.send_btn);
			assertEquals("Enter Message to Send", ShadowToast.getTextOfLatestToast());
			((TextView) chat.findViewById(R.id.messageedit)).setText("Dinner at 8?");
			click(chat, R.id.send_btn);
			// The member gets the line without the group prefix: sender id, 0, sender name, image
			// and text, joined by ">>>".
			assertEquals("2>>>0>>>Sara Ali>>>sara.png>>>Dinner at 8?", omar.read());
			assertTrue(standIns.chat.lines.contains(GROUP + ">>>2>>>0>>>Sara Ali>>>sara.png>>>Dinner at 8?"));
			// Exactly one group line: the empty send earlier sent nothing.
			assertEquals("only the typed text was sent", 1, count(GROUP));
			assertEquals("", text(chat, R.id.messageedit));

			// Once the chat server stops, the app's static client becomes null; a send then toasts
			// and keeps the typed text in the box.
			standIns.chat.stop(); // the connection drops
			TestSupport.await("the chat client gone", () -> ChatwithIndividualuser.mClient == null);
			((TextView) chat.findViewById(R.id.messageedit)).setText("Still on?");
			click(chat, R.id.send_btn);
			TestSupport.await("not sent", () -> "Message not sent".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("Still on?", text(chat, R.id.messageedit));

			shadowOf(chat).clickMenuItem(R.id.group_info);
			GroupInfo info = next(chat, GroupInfo.class);
			assertEquals("Riyadh friends", text(info, R.id.name_group));
			// Group info shows the name and the member count.
			assertEquals("3", text(info, R.id.count_group));
		}
	}

	@Test
	public void theGroupLineReachesTheOtherMembersNotTheSenderNorOthers() throws Exception {
		// Admin 2 with members 3 and 5; user 4 is connected but outside the group.
		group("Riyadh friends", "2", "3,5");
		try (Device sarasPhone = new Device("2"); Device lina = new Device("4"); Device omar = new Device("3");
				Device sami = new Device("5")) {
			signIn("2");
			ChatGroupActivity chat = Robolectric.buildActivity(ChatGroupActivity.class, new Intent() // as GroupMemberSelection opens it
					.putExtra("groupNameCreation", "Riyadh friends").putExtra("group_countCreation", "3")).setup().get();
			// Five connections: the four devices plus the app's client.
			TestSupport.await("the chat client connected", () -> count("@frdID") == 5);
			((TextView) chat.findViewById(R.id.messageedit)).setText("Hello all");
			click(chat, R.id.send_btn);
			String line = "2>>>0>>>Sara Ali>>>sara.png>>>Hello all";
			assertEquals(line, omar.read());
			assertEquals(line, sami.read());
			// Device 3 then sends direct "@"-addressed lines to 2 and to 4. Reads come in order,
			// so 2 and 4 each reading this direct line first shows neither got the group line.
			omar.out.println("@2>>>3>>>0>>>Omar Saleh>>>omar.png>>>ping");
			omar.out.println("@4>>>3>>>0>>>Omar Saleh>>>omar.png>>>ping");
			assertEquals("the sender's own device gets only the next line", "3>>>0>>>Omar Saleh>>>omar.png>>>ping", sarasPhone.read());
			assertEquals("no member, no line", "3>>>0>>>Omar Saleh>>>omar.png>>>ping", lina.read());
		}
	}

	@Test
	public void pushMessageNotifiesOpensTheChatThenBubblesInIt() {
		signIn("2");
		// Grants the app the push SEND permission before push sends the RECEIVE broadcast from
		// within the app.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("com.google.android.c2dm.permission.SEND");
		// The title's "#"-separated fields: type 0, sender name, receiver name, text, then 2 and
		// 3. The notification, the intent extras and the chat partner "3" come from them.
		push("0#Omar Saleh#Sara Ali#Are you there?#2#3");
		Notification n = notification();
		assertEquals("New Message From Omar Saleh", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals("0", open.getStringExtra("MsgType"));
		assertEquals("Are you there?", open.getStringExtra("message"));
		// Opening the notification's intent sets the chat partner to 3 and loads two history
		// messages.
		Robolectric.buildActivity(ChatwithIndividualuser.class, open).setup();
		assertEquals("3", ChatwithIndividualuser.p_id);
		TestSupport.await("history", () -> ChatwithIndividualuser.chatListAdapter.getCount() == 2);

		// With that chat open, a push from the same sender adds a bubble to the open chat's
		// adapter.
		push("0#Omar Saleh#Sara Ali#On my way#2#3");
		assertEquals(3, ChatwithIndividualuser.chatListAdapter.getCount());
		assertEquals("On my way", ChatwithIndividualuser.chatListAdapter.getItem(2).getMessage());
		// The text contains "#", yet "Room #5 at 8" arrives whole, so the parse keeps the middle
		// field intact.
		push("0#Omar Saleh#Sara Ali#Room #5 at 8#2#3"); // the text holds the delimiter
		assertEquals("Room #5 at 8", ChatwithIndividualuser.chatListAdapter.getItem(3).getMessage());

		// two messages, both handled before the main thread runs the first one's work
		GcmMessageHandler gcm = Robolectric.buildIntentService(GcmMessageHandler.class).create().get();
		// Both titles are handled before any main-thread work runs; after idle() they land in
		// order at positions 4 and 5.
		for (String title : new String[] { "0#Omar Saleh#Sara Ali#Coffee?#2#3", "0#Omar Saleh#Sara Ali#Or tea?#2#3" }) {
			ReflectionHelpers.callInstanceMethod(gcm, "onHandleIntent", // on the service's worker thread
					ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("title", title)));
		}
		idle();
		assertEquals("Coffee?", ChatwithIndividualuser.chatListAdapter.getItem(4).getMessage());
		assertEquals("Or tea?", ChatwithIndividualuser.chatListAdapter.getItem(5).getMessage());

		// A push from sender 4 is not added to the chat with 3, so the count stays 6. The
		// notification and GCMSharedPrefs carry 4 as the friend id.
		push("0#Lina Hassan#Sara Ali#Free tonight?#2#4");
		assertEquals("not in Omar's chat", 6, ChatwithIndividualuser.chatListAdapter.getCount());
		assertEquals("4", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("frdIdNotify"));
		assertEquals("4", prefs("GCMSharedPrefs").getString("frdIdChat", ""));
	}

	/** The publish test client: the fixed message posted, the reply handed on once. */
	@Test
	public void publishClientHandsTheReplyOnce() throws Exception {
		// Single-element arrays, so the callback lambda can write the count and the reply.
		int[] n = { 0 };
		String[] reply = { null };
		ClientTestServlet client = new ClientTestServlet(m -> {
			n[0]++;
			reply[0] = m;
		});
		// A daemon thread cannot keep the JVM alive if run() hangs; join waits at most 5 s.
		Thread run = new Thread(client::run);
		run.setDaemon(true);
		run.start();
		run.join(5000);
		client.stopClient();
		// run() must have returned after stopClient, and the callback must have fired exactly
		// once.
		assertFalse("run() has returned", run.isAlive());
		assertEquals(1, n[0]);
		assertEquals("chatmessage#alex#sam#helloHeyHowRu#10", reply[0]);
	}

	@Test
	public void uninstallSendsTheChatLogout() {
		signIn("2");
		// A chatStatus row for user 2, with status "2", exists before the uninstall intent
		// arrives.
		add("chatStatus", 1, "uid", "2", "userstatus", "2");
		Activity a = Robolectric.buildActivity(UninstallIntentActivity.class,
				new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.obvitix.searchengine"))).setup().get();
		assertTrue(a.isFinishing());
		TestSupport.await("logout", () -> chatLoggedOut("2"));
		// The last server call is the logout, and it carries the user's name.
		StandInServer.Call call = standIns.server.calls.get(standIns.server.calls.size() - 1);
		assertEquals("/CHAT/logout", call.path);
		assertEquals("Sara Ali", call.param("userName"));
	}

	/** Long-presses Omar, then Sami (multi-select), and taps Done. */
	/** New Group from the hub's menu, named, on to picking its members. */
	private static GroupMemberSelection namedGroup(ChatHome hub, String name) {
		// Opens the new-group page from the hub's menu, names the group and goes on to member
		// selection; it does not wait for the friends to load.
		shadowOf(hub).clickMenuItem(R.id.new_group);
		GroupChatHomePage page = next(hub, GroupChatHomePage.class);
		((TextView) page.findViewById(R.id.group_name_edit)).setText(name);
		click(page, R.id.group_next);
		return next(page, GroupMemberSelection.class);
	}

	private static ChatGroupActivity pickMembersAndDone(GroupMemberSelection select) {
		pickMembers(select);
		return next(select, ChatGroupActivity.class);
	}

	private static void pickMembers(GroupMemberSelection select) {
		// Needs exactly two friends loaded. Both rows are checked in multi-choice mode, the
		// ListView's private action mode must read "2 Selected", and its Done item is then
		// performed.
		TestSupport.await("friends", () -> GroupMemberSelection.demoListAdapter.getCount() == 2);
		assertEquals("(2)", text(select, R.id.no_of_frnds));
		ListView list = (ListView) select.findViewById(R.id.list);
		list.setItemChecked(0, true);
		list.setItemChecked(1, true);
		ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
		assertEquals("2 Selected", mode.getTitle().toString());
		mode.getMenu().performIdentifierAction(R.id.selection_done, 0);
	}

	private int count(String prefix) {
		// Counts the lines the chat server has received that start with prefix.
		return (int) standIns.chat.lines.stream().filter(l -> l.startsWith(prefix)).count();
	}

	/** The push service's broadcast, and the handler service it starts, run as the system would. */
	private static void push(String title) {
		// The ordered RECEIVE broadcast carries the app's package as its category. The first idle
		// lets the receiver start the handler service, and that started intent is then handled on
		// the test thread. The second idle runs the main-thread work the handler posted.
		Context app = RuntimeEnvironment.getApplication();
		app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("title", title), null);
		idle();
		Robolectric.buildIntentService(GcmMessageHandler.class, startedService(GcmMessageHandler.class)).create().handleIntent();
		idle();
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every check reads the notification posted under id 0.
		return shadowOf(nm).getNotification(0);
	}
}
