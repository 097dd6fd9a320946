/*
 * Calls the app's JSON list parsers against the server's URLs and checks their results. Good data
 * gives decoded names, an unreachable server gives null, and an empty body or an object without
 * the list gives an empty list.
 */
package com.obvitix.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obvitix.TestSupport;
import com.obvitix.model.NamesPojo;
import com.obvitix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NamesJsonParsingTest extends TestSupport {

	@Test
	public void readsTheCitiesOfTheDb() throws Exception {
		List<String> names = new ArrayList<>();
		for (NamesPojo p : new NamesJsonParsing().getList(Constants.url_new + "getCities?db=IN")) {
			// Names arrive URL-encoded and are decoded before they are compared in server order.
			names.add(URLDecoder.decode(p.getName(), "UTF-8"));
		}
		assertEquals(Arrays.asList("Mumbai", "Hyderabad", "New Delhi"), names);
	}

	/** A server that cannot be reached: null, also after a good read (not that read's list). */
	@Test
	public void unreachableServerGivesNull() {
		String url = Constants.url_new + "getCities?db=SA";
		NamesJsonParsing used = new NamesJsonParsing();
		// The first read shows that the instance works before the server is stopped.
		assertEquals(2, used.getList(url).size()); // Riyadh, Jeddah
		standIns.stop();

		// After stop, every parser returns null, even the instance that already read a list, so no
		// earlier result is reused.
		assertNull(new NamesJsonParsing().getList(url));
		assertNull(used.getList(url));
		assertNull(new FriendsParser().getList(url));
	}

	/** An empty body, or an object without the list: no entries. */
	@Test
	public void emptyBodyOrNoListGivesNoEntries() {
		// An empty body and "{}" both give an empty list, not null, for all three parsers.
		standIns.server.on("nothing", c -> "");
		standIns.server.on("noList", c -> "{}");
		for (String url : new String[] { Constants.url_new + "nothing", Constants.url_new + "noList" }) {
			assertEquals(0, new ChatFriendsParser().getList(url).size());
			assertEquals(0, new ProfileParsing().getList(url).size());
			assertEquals(0, new NamesJsonParsing().getList(url).size());
		}
	}
}
