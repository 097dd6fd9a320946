/*
 * Wraps one ArrayList of CategoryNamePojo, created empty in the constructor; getPojoList returns
 * that same list, so callers fill and read it in place.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class CategoryNameListPojo
{
	private static final String TAG = "NamesListPojo";
	public ArrayList<CategoryNamePojo> list;
	
	public ArrayList<CategoryNamePojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public CategoryNameListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<>();
	}
	
}
