/*
 * Wraps one ArrayList of ProfilePojo, made empty on construction; getPojoList returns that very
 * list, which callers fill and read directly.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class ProfileListPojo
{
	private static final String TAG = "NamesListPojo";
	public ArrayList<ProfilePojo> list;
	
	public ArrayList<ProfilePojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public ProfileListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
