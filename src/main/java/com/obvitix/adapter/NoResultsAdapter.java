/*
 * Holds NoResultsPojo entries for an infinite-scroll list and forwards row-view creation and
 * next-page requests to the NewPageListener given at construction. Pages are appended, and the
 * list can be cleared or lose a single row. Each change calls notifyDataSetChanged.
 */
package com.obvitix.adapter;

import android.view.View;
import android.view.ViewGroup;

import ca.weixiao.widget.InfiniteScrollListAdapter;

import com.obvitix.model.NoResultsPojo;

import java.util.ArrayList;

public class NoResultsAdapter extends InfiniteScrollListAdapter {

	ArrayList<NoResultsPojo> entries=new ArrayList<NoResultsPojo>();
	private NewPageListener newPageListener;

	public NoResultsAdapter(NewPageListener newPageListener){
	    this.newPageListener = newPageListener;
	}
	public int getCount() {
	    return entries.size();
	}

	public NoResultsPojo getItem(int position) {
	    return entries.get(position);
	}

	public long getItemId(int position) {
	    return position;
	}


	@Override
	public void onScrollNext() {
		if (this.newPageListener != null) {
			this.newPageListener.onScrollNext();
		}	
	}


	public View getInfiniteScrollListView(int position, View convertView,
			ViewGroup parent) {
		// With no listener, the recycled view, possibly null, is returned unchanged.
		return this.newPageListener != null ? this.newPageListener
                .getInfiniteScrollListView(position, convertView, parent)
                : convertView;

	}
	public abstract static class NewPageListener {
		public abstract void onScrollNext();

		public abstract View getInfiniteScrollListView(int position,
				View convertView, ViewGroup parent);
	}
	public void addEntriesToBottom(ArrayList<NoResultsPojo> d) {
		// d must not be null, because addAll throws on null.
		entries.addAll(d);
        System.out.println("final" + d.size() +"added");
        notifyDataSetChanged();
        System.out.println("final" + d.size() +"last");
        
	}
	public void clearEntries() {
		entries.clear();
		notifyDataSetChanged();
		
	}
	public void removeItem(int position) {
		// Removes by index; an out-of-range position throws, and later rows shift up along with
		// their position ids.
		entries.remove(position);
		notifyDataSetChanged();
	}
}
