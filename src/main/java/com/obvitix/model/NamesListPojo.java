/*
 * Wraps one ArrayList of NamesPojo, made empty on construction; getPojoList returns that very
 * list, which callers fill and read directly.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class NamesListPojo
{
	private static final String TAG = "NamesListPojo";
	public ArrayList<NamesPojo> list;
	
	public ArrayList<NamesPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public NamesListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
