/*
 * The adapter displays a working copy of the contacts, while allContacts keeps the full list so
 * that filter can rebuild the shown rows from it. Selection is a SparseBooleanArray keyed by the
 * position in the currently shown rows. getView reads it to colour selected rows.
 */
package com.obvitix.socialmodule;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obvitix.searchengine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Phone contacts (name and number) for the free SMS screen: filter(text) keeps the rows whose name
 * or number contains the text; the selection made in multi-select mode is kept by row position.
 */
public class ContanctAdapter extends ArrayAdapter<ContactBean> {

	private final List<ContactBean> allContacts;
	private final int layout;
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public ContanctAdapter(Context context, int resource, List<ContactBean> contacts) {
		// The superclass gets its own copy because clear and add in filter change the list it
		// holds, which must not touch allContacts or the caller's list.
		super(context, resource, new ArrayList<ContactBean>(contacts));
		this.layout = resource;
		this.allContacts = new ArrayList<ContactBean>(contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so the background is set on every call to clear a highlight
		// left by an earlier position.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		ContactBean bean = getItem(position);
		((TextView) row.findViewById(R.id.contact_name)).setText(bean.getName());
		((TextView) row.findViewById(R.id.contact_number)).setText(bean.getPhoneNo());
		row.setBackgroundColor(mSelectedItemsIds.get(position) ? Color.rgb(0xBB, 0xDE, 0xFB) : Color.TRANSPARENT);
		return row;
	}

	/** Shows only the contacts whose name or number contains the text; empty text shows all. */
	public void filter(String text) {
		String t = text.toLowerCase(Locale.getDefault()).trim();
		// Notifications are held back so clear and each add do not redraw the list; the single
		// notifyDataSetChanged below does it once.
		setNotifyOnChange(false);
		clear();
		for (ContactBean c : allContacts) {
			if (t.length() == 0 || ("" + c.getName()).toLowerCase(Locale.getDefault()).contains(t)
					|| ("" + c.getPhoneNo()).contains(t)) {
				add(c);
			}
		}
		notifyDataSetChanged();
	}

	public void toggleSelection(int position) {
		// Unselected positions are deleted rather than set to false, so getSelectedIds().size() is
		// the number of selected rows.
		if (mSelectedItemsIds.get(position)) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	public void removeSelection() {
		// A fresh array is created, so a reference taken earlier from getSelectedIds still holds
		// the old selection.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
}
