/*
 * Shared base for the chat tests. Before each test it points Constants at the SA database and at
 * the test server's URL for user images. Its helpers open the home screen, run the presence
 * service that the home screen starts, and reach the chat hub from the drawer.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.widget.ListView;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.InternetCheckerAfterBooting;

import org.junit.Before;
import org.robolectric.Robolectric;

/** Stand-ins up (Saudi db); users are signed in as the login leaves them. */
abstract class ChatTestBase extends TestSupport {

	@Before
	public void saudiDb() {
		Constants.DB = "SA";
		Constants.userImagesURL = standIns.server.baseUrl();
	}

	/** The main screen, and the presence service it starts, as the system would run it. */
	HomeScreen home() {
		HomeScreen home = homeScreen();
		// Built from the intent the home screen started, then created and given a single start
		// command with start id 1.
		Robolectric.buildService(InternetCheckerAfterBooting.class, startedService(InternetCheckerAfterBooting.class))
				.create().startCommand(0, 1);
		return home;
	}

	/** The chat hub, from the main screen's drawer. */
	ChatHome hub() {
		return next(drawer(home(), 9), ChatHome.class);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}
}
