/*
 * Shows the three "My Obvitix" entries in a list. A tap stores which entry was chosen in the
 * static res before starting RES, so res must be set before that start. The action bar's home item
 * reopens HomeScreen's drawer through its static fields, and the wallet button opens ChatHome.
 */
package com.obvitix.socialmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.chat.ChatHome;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;

/**
 * "My Obvitix": My Ratings, My SMS and My Emails. Each sets res (1, 2, 3) and opens RES, which
 * reads it.
 */
public class MyObvitix extends BaseActivity {

	/** What RES shows: 1 ratings, 2 SMS, 3 emails. */
	public static int res;

	public MyObvitix() {
		super(R.layout.my_obvitix);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views the base class inflates use it.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		getSupportActionBar().setTitle(R.string.rewards_my_obvitix);
		ListView list = (ListView) findViewById(R.id.list_myobvitix);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.check_list_item,
				new String[] { "My Ratings", "My SMS", "My Emails" }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 map to 1 to 3; for example, tapping "My SMS" at position 1 sets
				// res to 2.
				res = position + 1;
				startActivity(new Intent(MyObvitix.this, RES.class));
			}
		});
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Both handled items finish this screen and return true. Any other item goes to the base
		// class.
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Uses HomeScreen's static drawer fields, which are expected to be set by a HomeScreen
			// already created.
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			startActivity(new Intent(this, ChatHome.class));
		} else {
			return super.onMenuItemSelected(featureId, item);
		}
		return true;
	}
}
