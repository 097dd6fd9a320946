/*
 * Wraps one public ArrayList of ResultsPojo, created empty in the constructor; there is no getter,
 * so callers use the field directly.
 */
package com.obvitix.model;

import android.util.Log;

import java.util.ArrayList;

//Holds "Real" Pojo
public class ResultsListPojo {

	private static final String TAG = "SearchResultsListPojo";
	public ArrayList<ResultsPojo> list;

	// Initialize ArrayList of pojos in constructor
	public ResultsListPojo() {
		Log.d(TAG, "listpojo constructor");
		list = new ArrayList<>();
	}

}
