/*
 * Wraps one ArrayList of FriendsPojo, created empty in the constructor; getPojoList returns that
 * same list, so callers fill it in place.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class FriendsListPojo
{
	private static final String TAG = "FriendsListPojo";
	public ArrayList<FriendsPojo> list;
	
	public ArrayList<FriendsPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public FriendsListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
