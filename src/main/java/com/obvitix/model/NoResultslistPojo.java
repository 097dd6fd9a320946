/*
 * Wraps one ArrayList of NoResultsPojo, created empty in the constructor; getPojoList returns that
 * same list, so callers fill it in place.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class NoResultslistPojo
{
	private static final String TAG = "FriendsListPojo";
	public ArrayList<NoResultsPojo> list;
	
	public ArrayList<NoResultsPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public NoResultslistPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
