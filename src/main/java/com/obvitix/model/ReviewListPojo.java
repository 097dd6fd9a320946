package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class ReviewListPojo
{
	private static final String TAG = "ReviewListPojo";
	public ArrayList<ReviewAndRatingPojo> list;
	
	public ArrayList<ReviewAndRatingPojo> getPojoList()
	{
		return list;
	}
	
	//Initialize ArrayList of pojos in constructor
	public ReviewListPojo()
	{
		Log.d(TAG,"construcor");
		list = new ArrayList<ReviewAndRatingPojo>();
	}
	
}
