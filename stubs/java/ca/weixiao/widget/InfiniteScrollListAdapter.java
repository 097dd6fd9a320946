// Stand-in for the infinite-scroll library's ca.weixiao.widget.InfiniteScrollListAdapter: a small
// working replacement. When its InfiniteScrollListView reaches the end of the list (the bottom,
// or the top in SCROLL_TO_TOP mode) it calls onScrollNext(), unless it is locked. It starts
// locked: the first page is asked for by calling onScrollNext() directly.
package ca.weixiao.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public abstract class InfiniteScrollListAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener {

	private boolean locked = true;
	private InfiniteScrollListView.LoadingMode loadingMode = InfiniteScrollListView.LoadingMode.SCROLL_TO_BOTTOM;
	InfiniteScrollListView listView;

	protected abstract void onScrollNext();

	public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getInfiniteScrollListView(position, convertView, parent);
	}

	public void setLoadingMode(InfiniteScrollListView.LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	/** No scroll-triggered loads until notifyHasMore. */
	public void lock() {
		locked = true;
	}

	/** There are more pages: shows the loading view and loads again at the end of the list. */
	public void notifyHasMore() {
		if (listView != null) {
			listView.showLoadingView(true);
		}
		locked = false;
	}

	/** All pages are in: hides the loading view and stays locked. */
	public void notifyEndOfList() {
		locked = true;
		if (listView != null) {
			listView.showLoadingView(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (locked || visibleItemCount == 0) {
			return;
		}
		boolean atEnd = loadingMode == InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP
				? firstVisibleItem == 0
				: firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atEnd) {
			onScrollNext();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
