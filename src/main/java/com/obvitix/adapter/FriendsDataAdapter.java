/*
 * Holds FriendsPojo entries for an infinite-scroll list and forwards row-view creation and
 * next-page requests to the NayaPageListener given at construction. Pages are appended, and the
 * list can be cleared or lose a single row. Each change calls notifyDataSetChanged.
 */
package com.obvitix.adapter;

import android.view.View;
import android.view.ViewGroup;

import ca.weixiao.widget.InfiniteScrollListAdapter;

import com.obvitix.model.FriendsPojo;

import java.util.ArrayList;

public class FriendsDataAdapter extends InfiniteScrollListAdapter
{

	ArrayList<FriendsPojo> entries=new ArrayList<FriendsPojo>();
	private NayaPageListener newPageListener;

	public FriendsDataAdapter(NayaPageListener newPageListener)
	{
	    this.newPageListener = newPageListener;
	}


	public int getCount() {
	    return entries.size();
	}

	public FriendsPojo getItem(int position) {
	    return entries.get(position);
	}

	public long getItemId(int position) {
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
		// With no listener, the recycled view, possibly null, is returned as is.
		return this.newPageListener != null ? this.newPageListener
                .getInfiniteScrollListView(position, convertView, parent)
                : convertView;

	}

	public abstract static class NayaPageListener 
	{
		public abstract void onScrollNext();

		public abstract View getInfiniteScrollListView(int position,
				View convertView, ViewGroup parent);
	}

	public void addEntriesToBottom(ArrayList<FriendsPojo> d) 
	{
	    // d must not be null; the size is printed before and after the redraw notice.
	    entries.addAll(d);
        System.out.println("final" + d.size() +"added");
        notifyDataSetChanged();
        System.out.println("final" + d.size() +"last");
        
	}
	
	public void clearEntries() 
	{

		entries.clear();
		notifyDataSetChanged();
		
	}

	public void removeItem(int position)
	{
		// Removes by index, throwing IndexOutOfBoundsException when out of range; later rows shift
		// up and their position ids change with them.
		entries.remove(position);
		notifyDataSetChanged();
	}


}
