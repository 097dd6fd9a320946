/*
 * Wraps one ArrayList of ChatPojo, made empty on construction; getPojoList returns that very list,
 * which callers fill and read directly.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class ChatListPojo
{
	private static final String TAG = "FriendsListPojo";
	public ArrayList<ChatPojo> list;
	
	public ArrayList<ChatPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public ChatListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
