/*
 * Shared setup for the social tests. Before each one it points the app at the test server, clears
 * the statics the pages use to pass a chosen row to the user page, and signs Sara in. The helpers
 * read list names and relation rows and add users to the server's users table.
 */
package com.obvitix.social;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.model.FriendsPojo;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.socialmodule.FriendRequests;
import com.obvitix.socialmodule.MyFriendsPage;
import com.obvitix.socialmodule.SearchUsersPage;
import com.obvitix.socialmodule.SuggestedFriendsPage;
import com.obvitix.util.Constants;

import org.junit.Before;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Stand-ins up (Saudi db), Sara (user 2) signed in as the login leaves the profile. */
abstract class SocialTestBase extends TestSupport {

	@Before
	public void saraSignedIn() {
		Constants.DB = "SA";
		// User images are loaded from the test server.
		Constants.userImagesURL = standIns.server.baseUrl();
		// the pages hand the row to the user page through these statics
		SearchUsersPage.fromSearchFriends = 0;
		FriendRequests.fromUsersList = 0;
		MyFriendsPage.fromMyFriends = 0;
		SuggestedFriendsPage.fromSuggestedFriends = 0;
		signIn("2");
	}

	/** Also who HomeScreen holds signed in, as the pages read it. */
	@Override
	public void signIn(String id) {
		// HomeScreen.username comes from the server's users row, so the id must exist there.
		super.signIn(id);
		HomeScreen.myid = id;
		HomeScreen.username = StandInServer.str(standIns.server.find("users", "userid", id), "name");
	}

	/** The decoded names of a user list's rows. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// A null adapter, before the list has loaded, gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof FriendsPojo) {
				// Items hold their names URL-encoded, so they are decoded before being compared
				// with plain text.
				out.add(URLDecoder.decode(((FriendsPojo) a.getItem(i)).getName()));
			}
		}
		return out;
	}

	/** Relation type as stored: "request" (from asked to), "friends", or "" for none. */
	String relation(String from, String to) {
		// Only the from→to direction matches, so a request from 4 to 2 is not found by
		// relation("2", "4").
		for (JsonObject r : standIns.server.rows("relations")) {
			if (StandInServer.str(r, "from").equals(from) && StandInServer.str(r, "to").equals(to)) {
				return StandInServer.str(r, "type");
			}
		}
		return "";
	}

	void addUser(String id, String name) {
		add("users", 1, "userid", id, "name", name, "db", "SA", "mobile", "5" + id + "0000000", "email",
				name.toLowerCase().replace(' ', '.') + "@mail.example", "gender", "Male", "city", "Riyadh");
	}
}
