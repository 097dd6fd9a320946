/*
 * Base for the group tests: adds the friendship between users 2 and 5 before each test. Its
 * helpers open the chat hub from the home screen's drawer and add group rows to the test server.
 */
package com.obvitix.groups;

import com.obvitix.TestSupport;
import com.obvitix.chat.ChatHome;

import org.junit.Before;

/** Stand-ins up (Saudi db); Sara (2) is friends with Omar (3) and Sami (5). */
abstract class GroupsTestBase extends TestSupport {

	@Before
	public void saraAndHerFriends() {
		// Member picking expects user 2 to have exactly two friends; this relation supplies one of
		// them.
		relate("2", "5", "friends");
	}

	/** The chat hub, from the main screen's drawer, as the launcher opens it. */
	static ChatHome hub() {
		// Entry 9 of the drawer on the "SA" home screen leads to the chat hub.
		return next(drawer(home("SA"), 9), ChatHome.class);
	}

	/** A group row as the server keeps it. */
	void group(String name, String admin, String friends) {
		// Takes the server's next free group_id; friends is a comma-separated id list and the row
		// belongs to db "SA".
		add("groups", 1, "group_id", standIns.server.nextId("groups", "group_id"), "group_name", name, "group_admin_id", admin,
				"group_friends_list", friends, "db", "SA");
	}
}
