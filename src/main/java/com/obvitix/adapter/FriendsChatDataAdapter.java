/*
 * Backs an infinite-scroll list with an in-memory row list that grows only at the bottom or is
 * emptied whole. With no listener, scrolling to the end does nothing and each row returns the
 * recycled view unchanged. Picks live in a SparseBooleanArray kept apart from the rows. Every
 * change to rows or picks calls notifyDataSetChanged so the list redraws.
 */
package com.obvitix.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import ca.weixiao.widget.InfiniteScrollListAdapter;

import com.obvitix.model.ChatFriendsPojo;

import java.util.ArrayList;

/**
 * Keeps chat friend rows in memory, as FriendsDataAdapter does for friends. Paging and row views
 * are delegated to the MyPageListener. Also keeps the rows picked in a multiple-choice list.
 */
public class FriendsChatDataAdapter extends InfiniteScrollListAdapter
{

	ArrayList<ChatFriendsPojo> entries=new ArrayList<ChatFriendsPojo>();
	private MyPageListener newPageListener;
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	public FriendsChatDataAdapter(MyPageListener newPageListener)
	{
	    this.newPageListener = newPageListener;
	}

	public int getCount() {
	    return entries.size();
	}

	public ChatFriendsPojo getItem(int position) {
	    return entries.get(position);
	}

	public long getItemId(int position) {
	    // Ids are plain positions. They stay tied to the same row because rows are only appended
	    // here, never inserted above.
	    return position;
	}

	@Override
	public void onScrollNext() 
	{
		if (this.newPageListener != null) 
		{
			this.newPageListener.onScrollNext();
		}	
	}

	public View getInfiniteScrollListView(int position, View convertView,
			ViewGroup parent) 
	{
		return this.newPageListener != null ? this.newPageListener
                .getInfiniteScrollListView(position, convertView, parent)
                : convertView;
	}

	public abstract static class MyPageListener 
	{
		public abstract void onScrollNext();

		public abstract View getInfiniteScrollListView(int position,
				View convertView, ViewGroup parent);
	}

	public void addEntriesToBottom(ArrayList<ChatFriendsPojo> d) 
	{
	    entries.addAll(d);
        notifyDataSetChanged();
	}
	
	public void clearEntries() 
	{
		entries.clear();
		notifyDataSetChanged();
	}

	/** Picks the row, or drops it when it is already picked. */
	public void toggleSelection(int position)
	{
		// get answers false for an absent key. A position is therefore either stored as true or
		// absent, never stored as false.
		if (mSelectedItemsIds.get(position)) {
			mSelectedItemsIds.delete(position);
		} else {
			mSelectedItemsIds.put(position, true);
		}
		notifyDataSetChanged();
	}

	/** The picked rows: positions mapped to true. */
	public SparseBooleanArray getSelectedIds()
	{
		return mSelectedItemsIds;
	}

	public void removeSelection()
	{
		// The map is replaced rather than cleared. A map fetched earlier from getSelectedIds keeps
		// its old picks.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
}
