package com.obvitix.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.ListFragment;

import com.obvitix.TestSupport;
import com.obvitix.searchengine.GlobalSearchFragActivity;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.SearchingTabsPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoriesAndAreasTest extends SearchTestBase {

	/** The results GlobalSearchFragActivity shows for the Intent it was started with. */
	static List<String> results(Intent i) {
		GlobalSearchFragActivity a = org.robolectric.Robolectric.buildActivity(GlobalSearchFragActivity.class, i).setup().get();
		return rows((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.search_results), R.id.business_name);
	}

	@Test
	public void relatedOrPopularCategoriesAndATapShowsThatCategorysResults() throws Exception {
		SearchingTabsPager pager = search("Car Wash", "");
		ListFragment categories = page(pager, 1);
		// related: the other categories where car washes are
		assertEquals(Arrays.asList("Automobiles", "Auto Parts"), rows(categories, R.id.category));

		click(categories.getView().findViewById(R.id.IsRelatedOrNot));
		TestSupport.await("popular", () -> categories.getListAdapter().getCount() == 3);
		assertEquals(Arrays.asList("Car Wash", "Automobiles", "Auto Parts"), rows(categories, R.id.category));

		tap(categories.getListView(), 2);
		Intent i = started(pager, GlobalSearchFragActivity.class);
		assertEquals("home", i.getStringExtra("intent"));
		assertEquals(Arrays.asList("Andheri Auto Spares"), results(i));
	}

	@Test
	public void relatedAreasAndATapShowsTheResultsInThatArea() throws Exception {
		SearchingTabsPager pager = search("Car Wash", "");
		((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(2);
		idle();
		ListFragment areas = page(pager, 2);
		assertEquals(Arrays.asList("Andheri", "Bandra"), rows(areas, R.id.category));

		tap(areas.getListView(), 1);
		Intent i = started(pager, GlobalSearchFragActivity.class);
		assertEquals("area", i.getStringExtra("intent"));
		assertEquals(Arrays.asList("Bandra Foam Car Wash"), results(i));
	}
}
