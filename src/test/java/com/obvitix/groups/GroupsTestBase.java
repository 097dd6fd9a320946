package com.obvitix.groups;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.chat.ChatHome;
import com.obvitix.chat.ChatwithIndividualuser;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;
import standin.StandIns;

/** Stand-ins up (Saudi db); Sara (2) is friends with Omar (3) and Sami (5). */
abstract class GroupsTestBase {

	StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
		Constants.DB = "SA";
		Constants.userImagesURL = standIns.server.baseUrl();
		JsonObject r = new JsonObject();
		r.addProperty("from", "2");
		r.addProperty("to", "5");
		r.addProperty("type", "friends");
		standIns.server.table("relations").add(r);
	}

	@After
	public void stopStandIns() {
		standIns.stop();
		TestSupport.await("chat client gone", () -> ChatwithIndividualuser.mClient == null);
	}

	/** Writes the profile and login status as the login does for that user. */
	void signIn(String id) {
		JsonObject u = standIns.server.find("users", "userid", id);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE).edit()
				.putString(Constants.getUserId, id).putString(Constants.getUserName, StandInServer.str(u, "name"))
				.putString(Constants.getUserImage, StandInServer.str(u, "image")).commit();
		app.getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE).edit()
				.putBoolean(Constants.isLoggedIn, true).commit();
	}

	/** The chat hub, from the main screen's drawer. */
	static ChatHome hub() {
		HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
		HomeScreen.mDrawerList.performItemClick(null, 9, 9);
		return next(home, ChatHome.class);
	}

	/** A group row as the server keeps it. */
	JsonObject group(String name, String admin, String friends) {
		JsonObject g = new JsonObject();
		g.addProperty("group_id", standIns.server.nextId("groups", "group_id"));
		g.addProperty("group_name", name);
		g.addProperty("group_admin_id", admin);
		g.addProperty("group_friends_list", friends);
		g.addProperty("db", "SA");
		standIns.server.table("groups").add(g);
		return g;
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

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Another device on the chat line server: "@frdID <id>", then lines both ways. */
	final class Device implements AutoCloseable {
		final Socket socket;
		final PrintWriter out;
		final BufferedReader in;

		Device(String id) throws Exception {
			socket = new Socket("127.0.0.1", standIns.chat.port());
			socket.setSoTimeout(15000);
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out.println("@frdID " + id);
			TestSupport.await(id + " online", () -> standIns.chat.isOnline(id));
		}

		/** Waits for the next line while the app's main looper runs. */
		String read() throws Exception {
			String[] line = new String[1];
			Thread t = new Thread(() -> {
				try {
					line[0] = in.readLine();
				} catch (Exception e) {
					line[0] = "" + e;
				}
			});
			t.start();
			TestSupport.await("a line", () -> !t.isAlive());
			return line[0];
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}
}
