package com.obvitix.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * The attach popup: a grid of actions shown over the view it was built for. A tap on an item
 * calls the click listener with this popup and the item's index.
 */
public class QuickActionView extends Dialog {

	private final GridView mGrid;

	private QuickActionView(View anchor) {
		super(anchor.getContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mGrid = new GridView(anchor.getContext());
		setContentView(mGrid);
	}

	public static QuickActionView Builder(View anchor) {
		return new QuickActionView(anchor);
	}

	public void setAdapter(ListAdapter adapter) {
		mGrid.setAdapter(adapter);
	}

	public void setNumColumns(int columns) {
		mGrid.setNumColumns(columns);
	}

	public void setOnClickListener(final DialogInterface.OnClickListener listener) {
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onClick(QuickActionView.this, position);
			}
		});
	}
}
