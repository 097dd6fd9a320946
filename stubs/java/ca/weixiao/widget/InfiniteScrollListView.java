// Stand-in for the infinite-scroll library's ca.weixiao.widget.InfiniteScrollListView: a small
// working replacement. A ListView that shows a loading view at its loading end (footer, or header
// in SCROLL_TO_TOP mode) and tells its InfiniteScrollListAdapter when that end is reached.
package ca.weixiao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class InfiniteScrollListView extends ListView {

	public enum LoadingMode {
		SCROLL_TO_TOP, SCROLL_TO_BOTTOM
	}

	public enum StopPosition {
		END_OF_LIST
	}

	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	private View loadingView;
	private FrameLayout loadingHolder;

	public InfiniteScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	/** Takes only an InfiniteScrollListAdapter, which gets this list's loading mode. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof InfiniteScrollListAdapter)) {
			throw new IllegalArgumentException(
					"The adapter must be an InfiniteScrollListAdapter");
		}
		InfiniteScrollListAdapter infiniteAdapter = (InfiniteScrollListAdapter) adapter;
		infiniteAdapter.setLoadingMode(loadingMode);
		infiniteAdapter.listView = this;
		if (loadingView != null && loadingHolder == null) {
			loadingHolder = new FrameLayout(getContext());
			loadingHolder.addView(loadingView);
			if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
				addHeaderView(loadingHolder, null, false);
			} else {
				addFooterView(loadingHolder, null, false);
			}
		}
		super.setAdapter(adapter);
		setOnScrollListener(infiniteAdapter);
	}

	void showLoadingView(boolean show) {
		if (loadingView != null) {
			loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
