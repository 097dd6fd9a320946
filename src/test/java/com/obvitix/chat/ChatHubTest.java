/*
 * Exercises the chat hub ChatHome, reached through ChatTestBase by signing in and opening it from
 * the home screen's drawer. Data is seeded with add and relate before the hub opens. The hub fills
 * its lists from background fetches, so each test first waits on visible text. Rows are read
 * straight from the static ChatHome.demoListAdapter rather than from laid-out children.
 */
package com.obvitix.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.SearchUsersPage;
import com.obvitix.util.Constants;

import java.net.URLDecoder;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The chat hub and what it reaches: block list, chat settings, user search, a friend's chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatHubTest extends ChatTestBase {

	@Test
	public void hubListsFriendsWithStatusRecentChatsAndOpensAFriendsChat() {
		relate("1", "2", "friends");
		// A chatStatus row for user 3. The second friend row's status icon depends on it.
		add("chatStatus", 1, "uid", "3", "userstatus", "2"); // as Omar's ChatService posted it
		signIn("2");
		ChatHome hub = hub();
		ListView list = list(hub);
		// Waits on the header count because the friends arrive from a background fetch.
		TestSupport.await("friends", () -> text(hub, R.id.frtext).equals("Friends(2)"));
		assertEquals("Ravi Kumar", name(list, 0));
		assertEquals(R.drawable.logout_busy, status(list, 0));
		assertEquals("Omar Saleh", name(list, 1));
		assertEquals(R.drawable.onlinestatus, status(list, 1));

		((TextView) hub.findViewById(R.id.searchedittext)).setText("om");
		// Setting the search text alone, with no key event, makes the list smooth-scroll to the
		// matching row, index 1.
		assertEquals(1, shadowOf(list).getSmoothScrolledPosition());

		hub.findViewById(R.id.friendsframe).performClick(); // the friends again, and recent chats before they come
		click(hub, R.id.chatframe);
		awaitCalls("recentlyChatFriends", 1); // the fetch has started: the pool is idle only when it is done
		// The cast exposes the active count and the queue. Only when both are empty have the
		// friends fetch and the recent-chats fetch both finished, whichever ends last.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		TestSupport.await("both fetches", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		// Runs their results on the main thread. The adapter is then left holding the recent chats
		// only.
		TestSupport.idle();
		assertEquals("only the recent chats", 1, ChatHome.demoListAdapter.getCount());
		assertEquals("Omar Saleh", name(list, 0));

		tap(list, 0);
		// Tapping the recent chat starts the individual chat with the friend's id and the
		// signed-in user's id as extras.
		Intent chat = started(hub, ChatwithIndividualuser.class);
		assertEquals("3", chat.getStringExtra("friendid"));
		assertEquals("2", chat.getStringExtra("userid"));

		click(hub, R.id.searchimage);
		started(hub, SearchUsersPage.class);
	}

	/** 1001 friends: the first 1000, then the next page at the list's end. */
	@Test
	public void aFullPageOfFriendsLoadsTheNextPageAtTheEnd() {
		// Together with the one friend user 2 already has, these 1000 make 1001, one more than the
		// first page holds.
		for (int i = 0; i < 1000; i++) {
			add("users", 1, "userid", "f" + i, "name", "Friend " + i, "db", "SA");
			relate("f" + i, "2", "friends");
		}
		signIn("2");
		ChatHome hub = hub();
		TestSupport.await("the first page", () -> text(hub, R.id.frtext).equals("Friends(1000)"));
		((AbsListView.OnScrollListener) ChatHome.demoListAdapter).onScroll(list(hub), 990, 10, 1000);
		TestSupport.await("the next page", () -> text(hub, R.id.frtext).equals("Friends(1001)"));
		// Index 1000 is the 1001st row. Names come back URL-encoded, so the name is decoded before
		// comparing.
		assertEquals("Friend 999", URLDecoder.decode(ChatHome.demoListAdapter.getItem(1000).getName()));
	}

	@Test
	public void blockListFromTheHubShowsTheBlockedFriends() {
		signIn("2");
		ChatHome hub = hub();
		// The block list opens from the hub's options menu.
		shadowOf(hub).clickMenuItem(R.id.block_list);
		BlockList blocked = next(hub, BlockList.class);
		// The adapter is set only when the blocked-users fetch returns.
		TestSupport.await("blocked", () -> list(blocked).getAdapter() != null);
		View row = list(blocked).getAdapter().getView(0, null, list(blocked));
		assertEquals("Lina Hassan", ((TextView) row.findViewById(R.id.name_chat)).getText().toString());
		assertEquals(1, list(blocked).getAdapter().getCount());

		// User 3 has no blocked friends, so the empty text shows.
		signIn("3");
		BlockList none = Robolectric.buildActivity(BlockList.class).setup().get();
		TestSupport.await("empty", () -> text(none, R.id.emptyText).equals("No Blocked Friends"));
	}

	@Test
	public void chatSettingsGoToTheChatConstants() {
		signIn("2");
		ChatHome hub = hub();
		click(hub, R.id.moreframe);
		// The settings screen is built from the very intent the hub started.
		ActivityController<SettingsFragment> c = Robolectric.buildActivity(SettingsFragment.class,
				started(hub, SettingsFragment.class)).setup();
		((CheckBoxPreference) c.get().findPreference("conversation_tones")).setChecked(true);
		((ListPreference) c.get().findPreference("vibrate")).setValue("Long");
		((ListPreference) c.get().findPreference("popup")).setValue("Always show popup");
		// The test expects the preference values in Constants only after pause.
		c.pause();
		assertEquals(true, Constants.convTone);
		assertEquals("Long", Constants.vibrate);
		assertEquals("Always show popup", Constants.notifications);
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row each time, with no convertView, so lookups never share a recycled
		// view.
		return ChatHome.demoListAdapter.getView(i, null, list);
	}

	private static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.name_chat)).getText().toString();
	}

	private static int status(ListView list, int i) {
		// Compares the resource id the icon's drawable was created from.
		return shadowOf(((ImageView) row(list, i).findViewById(R.id.icon_expand)).getDrawable()).getCreatedFromResId();
	}
}
