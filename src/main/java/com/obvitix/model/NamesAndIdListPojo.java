/*
 * Wraps one ArrayList of NameAndIdPojo, created empty in the constructor; getPojoList returns that
 * same list, so callers fill it in place.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class NamesAndIdListPojo
{
	private static final String TAG = "NamesAndIdListPojo";
	public ArrayList<NameAndIdPojo> list;
	
	public ArrayList<NameAndIdPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public NamesAndIdListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
