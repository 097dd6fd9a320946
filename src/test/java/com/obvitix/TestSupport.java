/*
 * Serves as the base for tests that need StandIns and as a set of static helpers. Instance helpers
 * (signIn, calls, rows, add, Device) use standIns and only work between @Before and @After.
 * Navigation helpers read Robolectric's record of started activities and services and build the
 * next screen from the recorded Intent. await is the single waiting primitive: it idles the main
 * looper so posted results arrive, and it polls until a condition holds.
 */
package com.obvitix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.chat.ChatwithIndividualuser;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LauncherFragmentActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.Welcome;
import com.obvitix.util.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StandIns;

/**
 * What the tests share: the stand-ins up around each test (for the tests that extend this), and the
 * user's steps through the app's screens. The app's AsyncTasks run on real threads, their results on
 * the main looper: await idles it until a condition holds.
 */
public abstract class TestSupport {

	/** A base URL where nothing listens: the server can't be reached. */
	public static final String NO_SERVER = "http://127.0.0.1:1/";

	protected StandIns standIns;

	@Before
	public void startStandIns() throws Exception {
		standIns = StandIns.start();
	}

	@After
	public void stopStandIns() {
		// Stopped first; the waits below depend on the app noticing its connections ending.
		standIns.stop();
		if (ChatwithIndividualuser.mClient != null) { // a chat's line client ends with the chat server
			await("chat client gone", () -> ChatwithIndividualuser.mClient == null);
		}
		// a task still running would finish inside the next test
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		await("the app's background tasks", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
	}

	/** Idles the main looper until the condition holds; fails after 15 s. */
	public static void await(String what, BooleanSupplier condition) {
		// The deadline is 15 s from the first call, not from the latest idle.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// The looper is idled before each check, so the condition sees results that background
			// threads posted since the last loop.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The time is checked after the condition, so a condition that holds at the deadline
			// still passes.
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The 20 ms pause gives the app's real background threads time to post results.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void idle() {
		// Runs the tasks queued on the main looper that are due now, such as AsyncTask
		// completions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static SharedPreferences prefs(String name) {
		// Opens the same named preference files the app uses, so values written here are what the
		// app reads.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	// ---- the user ----

	/** Writes the profile and login status as the login leaves them for that user of the stand-in. */
	public void signIn(String id) {
		// The user row is looked up by its "userid" field in the server's users table.
		JsonObject u = standIns.server.find("users", "userid", id);
		prefs(Constants.getProfileSharedPref).edit().putString(Constants.getUserId, id)
				.putString(Constants.getUserName, StandInServer.str(u, "name"))
				.putString(Constants.getUserMobile, StandInServer.str(u, "mobile"))
				.putString(Constants.getUserEmail, StandInServer.str(u, "email"))
				.putString(Constants.getUserImage, StandInServer.str(u, "image"))
				.putString(Constants.getUserGender, StandInServer.str(u, "gender"))
				.putString(Constants.getUserCity, StandInServer.str(u, "city")).commit();
		loggedIn(true);
	}

	public static void loggedIn(boolean in) {
		prefs(Constants.getLoginStatusSharedPref).edit().putBoolean(Constants.isLoggedIn, in).commit();
	}

	// ---- the screens ----

	/** A user who has registered before in country db: the launcher goes on to Welcome, then HomeScreen. */
	public static HomeScreen home(String db) {
		// Both flags are written before the launcher is built, because its startup reads them.
		prefs(Constants.getCountrySharedPref).edit().putString(Constants.getCountry, db).commit();
		prefs(Constants.getAppInstallationSharedPref).edit().putBoolean(Constants.isAppInstalled, true).commit();
		LauncherFragmentActivity launcher = Robolectric.buildActivity(LauncherFragmentActivity.class).setup().get();
		return homeFrom(next(launcher, Welcome.class));
	}

	/** Welcome loads the cities, then opens HomeScreen. */
	public static HomeScreen homeFrom(Welcome welcome) {
		HomeScreen h = next(welcome, HomeScreen.class);
		// findViewById stays null until HomeScreen has put its content in place.
		await("home content", () -> h.findViewById(R.id.go) != null);
		return h;
	}

	/** HomeScreen as Welcome opens it. */
	public static HomeScreen homeScreen() {
		return Robolectric.buildActivity(HomeScreen.class).setup().get();
	}

	/** Taps that group of HomeScreen's left drawer. */
	public static HomeScreen drawer(HomeScreen home, int group) {
		// Clicks through HomeScreen's static drawer list, so a HomeScreen must already exist; the
		// group is passed as both position and id.
		HomeScreen.mDrawerList.performItemClick(null, group, group);
		return home;
	}

	/** HomeScreen with that group of its left drawer tapped: the screen that opens. */
	public static <T extends Activity> T fromDrawer(int group, Class<T> to) {
		// Java evaluates homeScreen() before drawer runs, so the static list is set by then.
		return next(drawer(homeScreen(), group), to);
	}

	/** Waits for the activity to start the next screen, checks which (null: an implicit Intent), returns its Intent. */
	public static Intent started(Activity from, Class<?> to) {
		// peek waits without consuming, and get then removes the Intent, so the next call sees the
		// following start.
		await(to == null ? "intent" : to.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Class names are compared; an implicit Intent has no component and matches only when to
		// is null.
		assertEquals(to == null ? null : to.getName(), i.getComponent() == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** The next screen, as started and built from its Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> to) {
		// Built with the started Intent so the new screen's getIntent carries the extras set by
		// the previous screen.
		return Robolectric.buildActivity(to, started(from, to)).setup().get();
	}

	/** The screen a started-for-result activity returns to gets its result. */
	public static void result(Activity to, Intent startedForResult, Activity from) {
		// startedForResult should be the Intent returned by started, so its request code reaches
		// onActivityResult. The code and data are what from passed to setResult.
		shadowOf(to).receiveResult(startedForResult, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}

	/** Waits for the next start of that service (other starts are passed over). */
	public static Intent startedService(Class<? extends Service> c) {
		// A one-slot array, because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		await(c.getSimpleName() + " started", () -> {
			// Each getNextStartedService removes an entry, so non-matching starts are consumed and
			// dropped.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	// ---- the views ----

	public static void click(View v) {
		v.performClick();
		// Idles so work posted by the click handler runs before the caller checks the result.
		idle();
	}

	public static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	/** Taps a row of a list. */
	public static void tap(ListView list, int position) {
		// Builds a fresh row view through the adapter and uses the position as the id. It does not
		// idle, so callers await or idle afterwards.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The position of the item in a list or spinner, -1 if none. */
	public static int position(AdapterView<?> v, Object item) {
		for (int i = 0; i < v.getCount(); i++) {
			// item must be non-null; equality follows item.equals.
			if (item.equals(v.getItemAtPosition(i))) {
				return i;
			}
		}
		return -1;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		// Idles so text watchers' posted work runs; the Dialog version below does not idle.
		idle();
	}

	public static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static CharSequence error(Activity a, int id) {
		// null when the field shows no error.
		return ((TextView) a.findViewById(id)).getError();
	}

	public static CharSequence error(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getError();
	}

	// ---- the stand-ins' data ----

	public int calls(String endpoint) {
		synchronized (standIns.server) {
			// Matches on a path ending in "/" plus the endpoint. "userRegistration" matches
			// ".../userRegistration", but "Registration" does not, because of the slash.
			return (int) standIns.server.calls.stream().filter(c -> c.path.endsWith("/" + endpoint)).count();
		}
	}

	/** The last call of that endpoint the stand-in server had. */
	public StandInServer.Call call(String endpoint) {
		synchronized (standIns.server) {
			// reduce keeps the last match; get throws NoSuchElementException if that endpoint was
			// never called.
			return standIns.server.calls.stream().filter(c -> c.path.endsWith("/" + endpoint)).reduce((a, b) -> b).get();
		}
	}

	public void awaitCalls(String endpoint, int n) {
		// At least n, so calls made before this wait also count.
		await(n + " " + endpoint, () -> calls(endpoint) >= n);
	}

	/** The chat server's status of the user is logged out. */
	public boolean chatLoggedOut(String id) {
		// "0".equals is false rather than failing when the status field is missing.
		return "0".equals(StandInServer.str(standIns.server.find("chatStatus", "uid", id), "userstatus"));
	}

	public List<JsonObject> rows(String table) {
		synchronized (standIns.server) {
			return standIns.server.rows(table);
		}
	}

	/** Adds n rows {key: value, ...} to a table. */
	public void add(String table, int n, String... kv) {
		for (int i = 0; i < n; i++) {
			JsonObject r = new JsonObject();
			// kv alternates key and value, so it must have even length; an odd length throws
			// ArrayIndexOutOfBoundsException. n = 0 adds nothing.
			for (int k = 0; k < kv.length; k += 2) {
				r.addProperty(kv[k], kv[k + 1]);
			}
			standIns.server.table(table).add(r);
		}
	}

	/** A relation as stored: type "request" (from asked to) or "friends". */
	public void relate(String from, String to, String type) {
		add("relations", 1, "from", from, "to", to, "type", type);
	}

	/** The gallery: answers a picked image's Uri with its file in the cache folder, as MediaStore does. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Ignores the projection and selection and always answers one row with the DATA
			// column.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			// The file name is the Uri's last segment; for example, a Uri ending in /pic.png maps
			// to pic.png in the cache folder.
			c.addRow(new Object[] { new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath() });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}

		/** An image file of that name in the cache folder, for the gallery to give. */
		public static void put(String file) throws IOException {
			try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), file))) {
				// An 8×8 PNG; try-with-resources closes the file even if compress fails.
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Another user's device on the chat line server: "@frdID <id>", then lines both ways. */
	public final class Device implements AutoCloseable {
		public final Socket socket;
		public final PrintWriter out;
		final BufferedReader in;

		public Device(String id) throws Exception {
			socket = new Socket("127.0.0.1", standIns.chat.port());
			// A read waits at most 15 s before readLine throws.
			socket.setSoTimeout(15000);
			// Auto-flush makes each println reach the server immediately.
			out = new PrintWriter(socket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			out.println("@frdID " + id);
			// The constructor returns only once the chat server reports the id online, so lines
			// sent afterwards can reach this device.
			await(id + " online", () -> standIns.chat.isOnline(id));
		}

		/** Waits for the next line while the app's main looper runs. */
		public String read() throws Exception {
			String[] line = new String[1];
			// readLine blocks, so it runs on its own thread while await keeps the app's main
			// looper running.
			Thread t = new Thread(() -> {
				try {
					line[0] = in.readLine();
				} catch (Exception e) {
					// A failure such as the socket timeout is returned as text; the end of the
					// stream returns null.
					line[0] = "" + e;
				}
			});
			t.start();
			await("a line", () -> !t.isAlive());
			return line[0];
		}

		@Override
		public void close() throws Exception {
			// Closing the socket also closes both streams.
			socket.close();
		}
	}
}
