/*
 * Holds chat entries for an infinite-scroll list and delegates both row views and next-page
 * loading to the ChatPageListener given at construction. Pages can be put in front with
 * addEntriesToTop or added at the end with addEntriesToBottom. Every mutator calls
 * notifyDataSetChanged so the list redraws.
 */
package com.obvitix.adapter;

import android.view.View;
import android.view.ViewGroup;

import ca.weixiao.widget.InfiniteScrollListAdapter;

import com.obvitix.model.ChatPojo;

import java.util.ArrayList;
import java.util.Collections;

public class ChatDataAdapter extends InfiniteScrollListAdapter 
{
	ArrayList<ChatPojo> entries=new ArrayList<ChatPojo>();
	private ChatPageListener newPageListener;

	public ChatDataAdapter(ChatPageListener newPageListener)
	{
	    this.newPageListener = newPageListener;
	}


	/**
	 * Reverses d in place, which changes the caller's list, then inserts it at index 0: with
	 * entries [C] and d [A, B], entries becomes [B, A, C]. A null d adds nothing but still
	 * notifies.
	 */
	public void addEntriesToTop(ArrayList<ChatPojo> d){
		if(d!=null){
			Collections.reverse(d);
		    entries.addAll(0, d);
		}
	    notifyDataSetChanged();
	}

	public int getCount() {
	    return entries.size();
	}

	public ChatPojo getItem(int position) {
	    return entries.get(position);
	}

	/**
	 * Ids are positions, so they shift after top inserts or removals.
	 */
	public long getItemId(int position) {
	    return position;
	}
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
		// With no listener, the recycled view, possibly null, is returned unchanged.
		return this.newPageListener != null ? this.newPageListener
                .getInfiniteScrollListView(position, convertView, parent)
                : convertView;

	}
	public abstract static class ChatPageListener 
	{
		public abstract void onScrollNext();

		public abstract View getInfiniteScrollListView(int position,
				View convertView, ViewGroup parent);
	}
	public void addEntriesToBottom(ArrayList<ChatPojo> d) 
	{
		// d must not be null, because addAll throws on null.
		entries.addAll(d);
        System.out.println("final" + d.size() +"added");
        notifyDataSetChanged();
	}
	public void clearEntries() 
	{
		entries.clear();
		notifyDataSetChanged();

	}
	public void removeItem(int position) 
	{
		entries.remove(position);
		notifyDataSetChanged();
		
	}

}
