/*
 * Wraps one ArrayList of ChatFriendsPojo, made empty on construction; getPojoList hands back that
 * same list object for callers to fill.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class ChatFPojo
{
	private static final String TAG = "FriendsListPojo";
	public ArrayList<ChatFriendsPojo> list;
	
	public ArrayList<ChatFriendsPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public ChatFPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
