package com.obvitix.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.model.FriendsPojo;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.socialmodule.FriendRequests;
import com.obvitix.socialmodule.MyFriendsPage;
import com.obvitix.socialmodule.SearchUsersPage;
import com.obvitix.socialmodule.SuggestedFriendsPage;
import com.obvitix.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.StandIns;

/** Stand-ins up (Saudi db), Sara (user 2) signed in as the login leaves the profile. */
abstract class SocialTestBase {

	StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		Constants.DB = "SA";
		Constants.userImagesURL = standIns.server.baseUrl();
		// the pages hand the row to the user page through these statics
		SearchUsersPage.fromSearchFriends = 0;
		FriendRequests.fromUsersList = 0;
		MyFriendsPage.fromMyFriends = 0;
		SuggestedFriendsPage.fromSuggestedFriends = 0;
		signIn("2");
	}

	@After
	public void stopStandIns() {
		standIns.stop();
	}

	/** Writes the profile as the login does for that user. */
	void signIn(String id) {
		JsonObject u = standIns.server.find("users", "userid", id);
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE)
				.edit().putString(Constants.getUserId, id).putString(Constants.getUserName, StandInServer.str(u, "name"))
				.putString(Constants.getUserMobile, StandInServer.str(u, "mobile"))
				.putString(Constants.getUserEmail, StandInServer.str(u, "email"))
				.putString(Constants.getUserGender, StandInServer.str(u, "gender"))
				.putString(Constants.getUserCity, StandInServer.str(u, "city")).commit();
		HomeScreen.myid = id;
		HomeScreen.username = StandInServer.str(u, "name");
	}

	/** HomeScreen (as Welcome opens it) with that group of its left drawer tapped. */
	static HomeScreen home(int group) {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		HomeScreen.mDrawerList.performItemClick(null, group, 0);
		return home;
	}

	static <T extends Activity> T fromDrawer(int group, Class<T> to) {
		return next(home(group), to);
	}

	static <T extends Activity> T next(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, started(from, to)).setup().get();
	}

	static Intent started(Activity from, Class<?> to) {
		TestSupport.await(to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The decoded names of a user list's rows. */
	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof FriendsPojo) {
				out.add(URLDecoder.decode(((FriendsPojo) a.getItem(i)).getName()));
			}
		}
		return out;
	}

	/** Relation type as stored: "request" (from asked to), "friends", or "" for none. */
	String relation(String from, String to) {
		for (JsonObject r : standIns.server.rows("relations")) {
			if (StandInServer.str(r, "from").equals(from) && StandInServer.str(r, "to").equals(to)) {
				return StandInServer.str(r, "type");
			}
		}
		return "";
	}

	void addUser(String id, String name) {
		JsonObject u = new JsonObject();
		u.addProperty("userid", id);
		u.addProperty("name", name);
		u.addProperty("db", "SA");
		u.addProperty("mobile", "5" + id + "0000000");
		u.addProperty("email", name.toLowerCase().replace(' ', '.') + "@mail.example");
		u.addProperty("gender", "Male");
		u.addProperty("city", "Riyadh");
		standIns.server.table("users").add(u);
	}

	void relate(String from, String to, String type) {
		JsonObject r = new JsonObject();
		r.addProperty("from", from);
		r.addProperty("to", to);
		r.addProperty("type", type);
		standIns.server.table("relations").add(r);
	}
}
