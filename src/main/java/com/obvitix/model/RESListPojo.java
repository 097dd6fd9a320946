/*
 * Wraps one ArrayList of RESpojo, made empty on construction; getPojoList returns that very list,
 * which callers fill and read directly.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class RESListPojo
{
	private static final String TAG = "NamesListPojo";
	public ArrayList<RESpojo> list;
	
	public ArrayList<RESpojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public RESListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
