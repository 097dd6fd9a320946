/*
 * Drives the friends screens through Robolectric against users and relations seeded on the test
 * server, then checks both the views and the stored relation rows. Each test opens pages with the
 * helpers at the bottom, taps rows or buttons, and waits with TestSupport.await for background
 * loads before it asserts. Relations are read back with relation(from, to), so a click is judged
 * by what the server holds and not just by a button label. signIn switches the viewing user
 * partway through a test to show the other side of a relation.
 */
package com.obvitix.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitix.TestSupport;
import com.obvitix.chat.ChatHome;
import com.obvitix.chat.ChatwithIndividualuser;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.socialmodule.MyFriendsPage;
import com.obvitix.socialmodule.SearchUsersPage;
import com.obvitix.socialmodule.SuggestedFriendsPage;
import com.obvitix.socialmodule.UsersDetailsPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Friends, requests, suggestions, search and the user page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends SocialTestBase {

	@Test
	public void myFriendsArePagedAndNotRepeatedWhenShownAgain() {
		// Eleven friends with ids 10 to 20 join Omar, so Sara has twelve: a full page of ten and a
		// second page of two.
		for (int i = 10; i < 21; i++) {
			addUser("" + i, "Friend " + i);
			relate("" + i, "2", "friends");
		}
		ActivityController<MyFriendsPage> c = Robolectric.buildActivity(MyFriendsPage.class,
				started(drawer(homeScreen(), 2), MyFriendsPage.class)).setup();
		MyFriendsPage page = c.get();
		ListView list = (ListView) page.findViewById(R.id.list);
		TestSupport.await("first page", () -> names(list).size() == 10);
		// Omar, the seeded friend, comes ahead of the added ones.
		assertEquals("Omar Saleh", names(list).get(0));
		// reaching the end of the list asks for the next page
		((AbsListView.OnScrollListener) MyFriendsPage.demoListAdapter).onScroll(list, 0, 11, 11);
		// The scroll above reports first row 0 with 11 of 11 rows visible, which is the end of the
		// list, so the second page adds the last two for 12.
		TestSupport.await("second page", () -> names(list).size() == 12);

		// The first row opens the user page, and a friend's mobile is shown in full.
		tap(list, 0);
		UsersDetailsPage friend = next(page, UsersDetailsPage.class);
		assertEquals("Omar Saleh", text(friend, R.id.user_detailName));
		assertEquals("523456789", text(friend, R.id.mobile_details));

		// back on the list: loaded afresh from the first page, no row twice
		c.pause().resume();
		// Waiting for exactly ten, not twelve, shows that the earlier second page was dropped
		// rather than kept.
		TestSupport.await("reloaded", () -> names(list).size() == 10);
		assertEquals(10, new HashSet<String>(names(list)).size());
	}

	@Test
	public void acceptAndRejectActOnTheRequestPressed() {
		// Huda and Sami ask Sara as well as Lina, and the list is expected in the order Lina,
		// Sami, Huda.
		relate("6", "2", "request");
		relate("5", "2", "request");
		ListView list = requests();
		assertEquals(Arrays.asList("Lina Hassan", "Sami Noor", "Huda Karim"), requestNames(list));
		tap(list, 0);
		assertEquals("Lina Hassan", text(next((Activity) list.getContext(), UsersDetailsPage.class), R.id.user_detailName));

		// type1 accepts. Row 1 is Sami, so his 5→2 relation becomes friends, Lina's stays a
		// request, and his row leaves the list.
		row(list, 1).findViewById(R.id.type1).performClick();
		assertEquals("friends", relation("5", "2"));
		assertEquals("request", relation("4", "2"));
		assertEquals(Arrays.asList("Lina Hassan", "Huda Karim"), requestNames(list));

		// type2 rejects. With Sami gone, row 1 is Huda; her relation is deleted, so relation()
		// gives an empty string.
		row(list, 1).findViewById(R.id.type2).performClick();
		assertEquals("", relation("6", "2"));
		assertEquals("request", relation("4", "2"));
		assertEquals(Arrays.asList("Lina Hassan"), requestNames(list));

		// Rejecting the last request leaves an adapter with no rows at all.
		row(list, 0).findViewById(R.id.type2).performClick();
		assertEquals("", relation("4", "2"));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void suggestedFriendCanBeAsked() {
		SuggestedFriendsPage page = fromDrawer(5, SuggestedFriendsPage.class);
		ListView list = (ListView) page.findViewById(R.id.list);
		// not Sara herself, not her friend Omar, not Ravi of the other db
		TestSupport.await("suggestions", () -> names(list).size() == 3);
		assertEquals(Arrays.asList("Lina Hassan", "Sami Noor", "Huda Karim"), names(list));
		// Lina has already asked Sara, so her button offers Accept instead of Add.
		assertEquals("Accept", friendButton(list, 0).getText().toString());

		Button add = friendButton(list, 1);
		assertEquals("Add", add.getText().toString());
		add.performClick();
		assertEquals("Request Sent", add.getText().toString());
		assertEquals("request", relation("2", "5"));
		// A row rebuilt from the adapter still reads Request Sent, so the label follows the list
		// data and not only the clicked view.
		assertEquals("Request Sent", friendButton(list, 1).getText().toString());

		// Lina asked Sara: accepted on her page, chat opens with her
		tap(list, 0);
		UsersDetailsPage lina = next(page, UsersDetailsPage.class);
		// On the user page, frdType accepts Lina's pending request and turns the 4→2 row into
		// friends.
		lina.findViewById(R.id.frdType).performClick();
		assertEquals("friends", relation("4", "2"));
		lina.findViewById(R.id.chat_icon).performClick();
		// The chat screen gets the friend's id and name as extras.
		Intent chat = started(lina, ChatwithIndividualuser.class);
		assertEquals("4", chat.getStringExtra("friendid"));
		assertEquals("Lina Hassan", chat.getStringExtra("friendname"));
	}

	@Test
	public void searchSuggestsNamesAndAddsCancelsAccepts() {
		// Ten users named Friend 10 to Friend 19 fill exactly one page of results.
		for (int i = 10; i < 20; i++) {
			addUser("" + i, "Friend " + i);
		}
		// The partial text "ali & s" must still match this name, which shows that the ampersand
		// reaches the server intact.
		addUser("21", "Ali & Sons");
		SearchUsersPage page = searchPage();
		AutoCompleteTextView box = (AutoCompleteTextView) page.findViewById(R.id.search_users);
		box.setText("sa");
		// A non-null adapter is the sign that suggestions have arrived; every item is then copied
		// out.
		TestSupport.await("suggested names", () -> box.getAdapter() != null);
		List<Object> suggested = new java.util.ArrayList<Object>();
		for (int i = 0; i < box.getAdapter().getCount(); i++) {
			suggested.add(box.getAdapter().getItem(i));
		}
		// containsAll is used instead of equality because other names, such as Lina Hassan, also
		// contain "sa".
		assertTrue(suggested.containsAll(Arrays.asList("Sara Ali", "Omar Saleh", "Sami Noor")));
		// A second page gives a fresh box, so the first box's adapter can't satisfy the wait
		// below.
		SearchUsersPage other = searchPage();
		AutoCompleteTextView box2 = (AutoCompleteTextView) other.findViewById(R.id.search_users);
		box2.setText("ali & s");
		TestSupport.await("suggested name", () -> box2.getAdapter() != null);
		// Matching ignores case: lower-case "ali & s" finds only "Ali & Sons", not Sara Ali.
		assertEquals(1, box2.getAdapter().getCount());
		assertEquals("Ali & Sons", box2.getAdapter().getItem(0));
		assertEquals(Arrays.asList("Ali & Sons"), names(search(other, "Ali & Sons")));

		assertEquals("a full first page", 10, names(search(page, "Friend")).size());
		ListView list = search(page, "Sami Noor");
		assertEquals(Arrays.asList("Sami Noor"), names(list));
		Button b = friendButton(list, 0);
		// One button toggles. The first click sends the 2→5 request, and the second cancels it and
		// deletes the row.
		b.performClick();
		assertEquals("Request Sent", b.getText().toString());
		assertEquals("request", relation("2", "5"));
		b.performClick();
		assertEquals("Add", b.getText().toString());
		assertEquals("", relation("2", "5"));

		list = search(searchPage(), "Lina");
		b = friendButton(list, 0);
		// Lina's pending request shows as Accept. Pressing it makes them friends, and the stored
		// row still runs from 4 to 2.
		assertEquals("Accept", b.getText().toString());
		b.performClick();
		assertEquals("Friends", b.getText().toString());
		assertEquals("friends", relation("4", "2"));
	}

	@Test
	public void userPageMasksStrangersAddsAndChatsWithFriends() {
		SearchUsersPage page = searchPage();
		ListView list = search(page, "Sami");
		tap(list, 0);
		UsersDetailsPage user = next(page, UsersDetailsPage.class);
		assertEquals("Sami Noor", text(user, R.id.user_detailName));
		// A stranger's contacts are masked to the first two characters plus eight asterisks:
		// Sami's mobile becomes 54 and eight stars, and his mail keeps sa before the domain.
		assertEquals("54********", text(user, R.id.mobile_details));
		assertEquals("sa********@mail.example", text(user, R.id.mail_details));
		assertEquals(View.GONE, user.findViewById(R.id.chat_icon).getVisibility());
		assertEquals("Add", text(user, R.id.frdType));
		user.findViewById(R.id.frdType).performClick();
		// On the user page the same action reads Sent, not Request Sent, and it stores the same
		// 2→5 request.
		assertEquals("Sent", text(user, R.id.frdType));
		assertEquals("request", relation("2", "5"));

		page = searchPage();
		list = search(page, "Omar");
		tap(list, 0);
		user = next(page, UsersDetailsPage.class);
		// Omar is a friend, so his mobile is unmasked and the chat icon is usable.
		assertEquals("523456789", text(user, R.id.mobile_details));
		user.findViewById(R.id.chat_icon).performClick();
		Intent chat = started(user, ChatwithIndividualuser.class);
		assertEquals("3", chat.getStringExtra("friendid"));
		assertEquals("Omar Saleh", chat.getStringExtra("friendname"));
		// userid is the signed-in user, Sara (2).
		assertEquals("2", chat.getStringExtra("userid"));

		// Lina asked Sara: accepted on her page, chat opens with her
		page = searchPage();
		tap(search(page, "Lina"), 0);
		user = next(page, UsersDetailsPage.class);
		user.findViewById(R.id.frdType).performClick();
		assertEquals("friends", relation("4", "2"));
		user.findViewById(R.id.chat_icon).performClick();
		chat = started(user, ChatwithIndividualuser.class);
		assertEquals("4", chat.getStringExtra("friendid"));
		assertEquals("Lina Hassan", chat.getStringExtra("friendname"));
		// The accepted friend's unmasked mobile is passed on as frdMobile.
		assertEquals("534567890", chat.getStringExtra("frdMobile"));
	}

	@Test
	public void userPageShowsAnyMobile() {
		// Rami's mobile starts with + and Nada's is empty; both ask Sara, so they also show among
		// the requests.
		add("users", 1, "userid", "30", "name", "Rami Fares", "db", "SA", "mobile", "+966501112233", "email",
				"rami@mail.example", "gender", "Male", "city", "Riyadh");
		add("users", 1, "userid", "31", "name", "Nada Amin", "db", "SA", "mobile", "", "email", "nada@mail.example",
				"gender", "Female", "city", "Riyadh");
		relate("30", "2", "request");
		relate("31", "2", "request");
		SearchUsersPage page = searchPage();
		tap(search(page, "Rami"), 0);
		// Masking keeps at most two leading characters and always adds eight stars:
		// "+966501112233" becomes "+9********", and "" gives the eight stars alone.
		assertEquals("+9********", text(next(page, UsersDetailsPage.class), R.id.mobile_details));
		page = searchPage();
		tap(search(page, "Nada"), 0);
		assertEquals("********", text(next(page, UsersDetailsPage.class), R.id.mobile_details));

		// Rows opened from HomeScreen's requests are masked the same way as rows opened from
		// search.
		ListView requests = requests();
		assertEquals(Arrays.asList("Lina Hassan", "Rami Fares", "Nada Amin"), requestNames(requests));
		Activity home = (Activity) requests.getContext();
		// Row indices follow the order asserted above: 1 is Rami and 2 is Nada.
		tap(requests, 1);
		assertEquals("+9********", text(next(home, UsersDetailsPage.class), R.id.mobile_details));
		tap(requests, 2);
		UsersDetailsPage nada = next(home, UsersDetailsPage.class);
		assertEquals("********", text(nada, R.id.mobile_details));
		assertEquals("na********@mail.example", text(nada, R.id.mail_details));
	}

	@Test
	public void relationChangesAsBothUsersSeeThem() {
		// Sara asks Huda: Huda sees the request, Sara sees it sent
		friendButton(search(searchPage(), "Huda"), 0).performClick();
		// signIn resets both the session and HomeScreen's statics, so the pages that follow load
		// as Huda (6).
		signIn("6");
		assertEquals("Accept", friendButton(search(searchPage(), "Sara"), 0)
				.getText().toString());
		ListView requests = requests();
		assertEquals(Arrays.asList("Sara Ali"), requestNames(requests));
		// Huda accepts: each is in the other's friends
		row(requests, 0).findViewById(R.id.type1).performClick();
		// After Huda accepts, her only friend is Sara.
		assertEquals(Arrays.asList("Sara Ali"), myFriends());
		signIn("2");
		// Sara now has Omar and Huda, and Lina's request is untouched.
		assertEquals(Arrays.asList("Omar Saleh", "Huda Karim"), myFriends());
		assertEquals(Arrays.asList("Lina Hassan"), requestNames(requests()));

		// Sara rejects Lina: neither is asked any more
		row(requests(), 0).findViewById(R.id.type2).performClick();
		assertTrue(requestNames(requests()).isEmpty());
		// The rejected 4→2 row is gone, so Lina is offered Add again rather than Accept.
		signIn("4");
		assertEquals("Add", friendButton(search(searchPage(), "Sara"), 0)
				.getText().toString());
	}

	/** Types the text, presses search and waits for the results. */
	static ListView search(SearchUsersPage page, String text) {
		((TextView) page.findViewById(R.id.search_users)).setText(text);
		// The end of the search is judged by the progress bar leaving VISIBLE, not by any row
		// count.
		page.findViewById(R.id.searchbutton).performClick();
		ListView list = (ListView) page.findViewById(R.id.list);
		View bar = page.findViewById(R.id.progressbar);
		TestSupport.await("results for " + text, () -> bar.getVisibility() != View.VISIBLE);
		return list;
	}

	/** Friend requests from HomeScreen's drawer: the fragment in place of the content. */
	static ListView requests() {
		// Drawer item 3 swaps in the requests fragment, and its list and adapter only exist once
		// that has happened, so both are awaited.
		HomeScreen home = drawer(homeScreen(), 3);
		TestSupport.await("requests", () -> home.findViewById(R.id.list_myfriends) != null
				&& ((ListView) home.findViewById(R.id.list_myfriends)).getAdapter() != null);
		return (ListView) home.findViewById(R.id.list_myfriends);
	}

	/** Search users, from the chat hub's search button. */
	static SearchUsersPage searchPage() {
		// A fresh ChatHome is built on every call, so each search page starts with an empty box.
		ChatHome hub = Robolectric.buildActivity(ChatHome.class).setup().get();
		hub.findViewById(R.id.searchimage).performClick();
		return next(hub, SearchUsersPage.class);
	}

	/**
	 * Reads the signed-in user's friends from drawer item 2 once the progress bar is GONE.
	 */
	List<String> myFriends() {
		MyFriendsPage page = fromDrawer(2, MyFriendsPage.class);
		ListView list = (ListView) page.findViewById(R.id.list);
		View bar = page.findViewById(R.id.progressbar);
		TestSupport.await("friends", () -> bar.getVisibility() == View.GONE);
		return names(list);
	}

	/**
	 * Reads names from the built rows' name_user text, so it checks what a row displays rather
	 * than the adapter items.
	 */
	static List<String> requestNames(ListView list) {
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) row(list, i).findViewById(R.id.name_user)).getText().toString());
		}
		return out;
	}

	static View row(ListView list, int position) {
		// Each call builds a new row from the adapter with no recycled view, so it reflects the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	static Button friendButton(ListView list, int position) {
		return (Button) row(list, position).findViewById(R.id.friendtype);
	}
}
