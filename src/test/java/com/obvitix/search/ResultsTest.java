package com.obvitix.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.DetailsActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchBusiness;
import com.obvitix.searchengine.SearchingTabsPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest extends SearchTestBase {

	/** 23 more car washes in Andheri, so the search has two pages. */
	void addCarWashes() {
		synchronized (standIns.server) {
			for (int n = 1; n <= 23; n++) {
				JsonObject b = standIns.server.find("businesses", "business_id", "202").deepCopy();
				b.addProperty("business_id", String.valueOf(900 + n));
				b.addProperty("business_name", "Wash Point " + n);
				standIns.server.table("businesses").add(b);
			}
		}
	}

	@Test
	public void aTwoWordCategoryFindsItsBusinessesPageByPageAndARowOpensIt() throws Exception {
		addCarWashes();
		SearchingTabsPager pager = searchFromHome("Car Wash");
		ListFragment results = page(pager, 0);
		List<String> names = rows(results, R.id.business_name);
		assertEquals(20, names.size());
		assertEquals(Arrays.asList("Sparkle Car Wash", "Bandra Foam Car Wash"), names.subList(0, 2));

		// scrolling to the end of the list asks for page 2 of 2
		ListView list = results.getListView();
		((SearchBusiness) results).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.setSelection(list.getCount() - 1);
		idle();
		TestSupport.await("page 2", () -> results.getListAdapter().getCount() == 25);
		assertTrue(standIns.server.calls.stream().anyMatch(c -> c.path.endsWith("getResults")
				&& c.param("page").equals("2") && c.param("keyword").equals("Car Wash")));

		View row = results.getListAdapter().getView(1, null, list);
		click(row.findViewById(R.id.lineItem));
		Intent i = started(pager, DetailsActivity.class);
		assertEquals(203L, i.getLongExtra("businessId", 0));
	}

	@Test
	public void noResultsShowTheHelplineAndATapDialsIt() throws Exception {
		SearchingTabsPager pager = searchFromHome("Plumbers");
		ListFragment results = page(pager, 0);
		View view = results.getView();
		TextView empty = (TextView) view.findViewById(R.id.emptyText);
		TestSupport.await("the empty list", () -> view.findViewById(R.id.progressBar).getVisibility() == View.GONE
				&& empty.getVisibility() == View.VISIBLE);
		assertEquals("No record exists... Click here to Connect HelpLine!", empty.getText().toString());

		click(empty);
		Intent call = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9666888888", call.getDataString());
	}
}
