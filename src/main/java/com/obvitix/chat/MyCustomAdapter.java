package com.obvitix.chat;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** A list of received chat lines, one text row each (the type ConnectTask1 declares). */
public class MyCustomAdapter extends ArrayAdapter<String> {

	public MyCustomAdapter(Context context, ArrayList<String> lines) {
		super(context, android.R.layout.simple_list_item_1, lines);
	}
}
