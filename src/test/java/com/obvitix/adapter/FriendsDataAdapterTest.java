/*
 * Drives FriendsDataAdapter inside an InfiniteScrollListView under Robolectric and counts how
 * often the adapter calls its listener's onScrollNext. The listener counts each request and then
 * locks the adapter, so a request blocks further ones until the test calls notifyHasMore again.
 * Scrolling is done by selecting a row and then idling the main looper, so the list's scroll
 * handling runs before each assertion.
 */
package com.obvitix.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ca.weixiao.widget.InfiniteScrollListView;

import com.obvitix.model.FriendsPojo;
import com.obvitix.searchengine.R;

/** The friends lists page through FriendsDataAdapter in an InfiniteScrollListView. */
@RunWith(RobolectricTestRunner.class)
public class FriendsDataAdapterTest {

	/**
	 * Counts onScrollNext calls. The listener increments it and the assertions read it.
	 */
	private final int[] asked = {0};
	/**
	 * A field rather than a local, because the listener is created inside the constructor call and
	 * must still reach the adapter to lock it.
	 */
	private FriendsDataAdapter adapter;

	@Test
	public void asksForTheNextPageAtTheEndOfTheListUnlessLocked() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		InfiniteScrollListView list = new InfiniteScrollListView(activity, null);
		list.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM);
		View loading = activity.getLayoutInflater().inflate(R.layout.loading_view_demo, null);
		list.setLoadingView(loading);
		adapter = new FriendsDataAdapter(new FriendsDataAdapter.NayaPageListener() {
			@Override
			public void onScrollNext() {
				asked[0]++;
				adapter.lock(); // as the screens do while a page loads
			}

			@Override
			public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row when the list passes one. The fixed 100-pixel height
				// makes 20 rows far taller than the screen, so row 0 is not the end of the list.
				TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				row.setHeight(100);
				row.setText("friend " + position);
				return row;
			}
		});
		list.setAdapter(adapter);
		activity.setContentView(list);

		// Counts as the first request, so asked is 1 from here on and the listener has left the
		// adapter locked.
		adapter.onScrollNext(); // the first page, as the screens ask for it
		adapter.addEntriesToBottom(page());
		// Unlocks the adapter after the page arrives. The loading view stays visible while more
		// pages are expected.
		adapter.notifyHasMore();
		scrollTo(list, 0);
		assertEquals("top of a long list is not its end", 1, asked[0]);
		assertEquals(View.VISIBLE, loading.getVisibility());

		// While the adapter is locked, reaching the last row must not ask again, so the count
		// stays 1.
		adapter.lock();
		scrollTo(list, adapter.getCount() - 1);
		assertEquals("no page while locked", 1, asked[0]);

		// Unlocks the adapter again. The last row then asks for a page, the count becomes 2, and
		// the listener relocks the adapter.
		adapter.notifyHasMore();
		scrollTo(list, adapter.getCount() - 1);
		assertEquals("the end asks for the next page", 2, asked[0]);

		// A second page of 20 makes 40 rows. After notifyEndOfList the loading view is gone and no
		// end of list asks for more.
		adapter.addEntriesToBottom(page());
		adapter.notifyEndOfList();
		scrollTo(list, adapter.getCount() - 1);
		assertEquals("no page after the end of the list", 2, asked[0]);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals(40, adapter.getCount());
	}

	/**
	 * Twenty blank FriendsPojo rows, one page.
	 */
	private static ArrayList<FriendsPojo> page() {
		ArrayList<FriendsPojo> rows = new ArrayList<FriendsPojo>();
		for (int i = 0; i < 20; i++) {
			rows.add(new FriendsPojo());
		}
		return rows;
	}

	private static void scrollTo(InfiniteScrollListView list, int position) {
		list.setSelection(position);
		// Runs the layout and scroll callbacks that setSelection queued, so the adapter sees the
		// new position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
