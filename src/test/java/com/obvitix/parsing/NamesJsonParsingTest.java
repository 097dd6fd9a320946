package com.obvitix.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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
			names.add(URLDecoder.decode(p.getName(), "UTF-8"));
		}
		assertEquals(Arrays.asList("Mumbai", "Hyderabad", "New Delhi"), names);
	}

	/** A server that cannot be reached: null at first, later the list of the last good read. */
	@Test
	public void unreachableServerGivesNullOrTheLastList() {
		String url = Constants.url_new + "getCities?db=SA";
		NamesJsonParsing used = new NamesJsonParsing();
		ArrayList<NamesPojo> last = used.getList(url);
		standIns.stop();

		assertNull(new NamesJsonParsing().getList(url));
		assertSame(last, used.getList(url));
	}
}
