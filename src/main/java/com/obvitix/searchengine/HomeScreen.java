package com.obvitix.searchengine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.adapter.ExpandableListAdapter;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen that Welcome opens: HomeFragment (or the screen picked in the left drawer) as
 * content, the left drawer with the app's screens and the categories, the right drawer with the
 * wallet.
 */
public class HomeScreen extends BaseFragmentActivity {

	public static DrawerLayout mDrawerLayout;
	public static ExpandableListView mDrawerList;
	public static ListView mDrawerList_right;
	public static String myid, username, myImg;
	/** An icon per drawer group, in the order of the groups. */
	public static List<Integer> groupImages;

	/** Drawer groups; only CATEGORIES (group 4) has children. */
	static final int HOME = 0, CATEGORIES = 4;

	HomeFragment homeFragment;
	private SharedPreferences profileSharedPref;

	public HomeScreen() {
		super(R.layout.home_screen);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		myid = profileSharedPref.getString(Constants.getUserId, null);
		username = profileSharedPref.getString(Constants.getUserName, null);
		myImg = profileSharedPref.getString(Constants.getUserImage, null);
		startService(new Intent(this, com.obvitix.util.InternetCheckerAfterBooting.class));

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		mDrawerList_right = (ListView) findViewById(R.id.right_drawer);

		groupImages = new ArrayList<Integer>(Arrays.asList(R.drawable.drawer_home, R.drawable.drawer_profile,
				R.drawable.drawer_friends, R.drawable.drawer_requests, R.drawable.drawer_categories,
				R.drawable.drawer_suggested, R.drawable.drawer_addfriends, R.drawable.drawer_sms,
				R.drawable.drawer_checkpoints, R.drawable.drawer_chat, R.drawable.drawer_myobvitix,
				R.drawable.drawer_freelisting, R.drawable.drawer_advertise, R.drawable.drawer_aboutus));
		List<String> groups = Arrays.asList(getResources().getStringArray(R.array.drawer_groups));
		HashMap<String, List<String>> children = new HashMap<String, List<String>>();
		for (String g : groups) {
			children.put(g, new ArrayList<String>());
		}
		children.put(groups.get(CATEGORIES), Arrays.asList(getResources().getStringArray(R.array.drawer_categories)));
		mDrawerList.setAdapter(new ExpandableListAdapter(this, groups, children));
		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				if (groupPosition == CATEGORIES) {
					return false;
				}
				openGroup(groupPosition);
				return true;
			}
		});
		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				searchCategory((String) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
				return true;
			}
		});

		mDrawerList_right.setAdapter(new ArrayAdapter<String>(this, R.layout.listcontent, R.id.testS,
				getResources().getStringArray(R.array.drawer_wallet)));
		mDrawerList_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerLayout.closeDrawer(mDrawerList_right);
				if (position == 0) {
					startActivity(new Intent(HomeScreen.this, AddMoney.class));
				} else {
					show(null);
					homeFragment.new GetOPerators().execute();
				}
			}
		});

		if (savedInstanceState == null) {
			homeFragment = new HomeFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, homeFragment).commit();
		} else {
			homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
		}
		setHomeUpVisibility(true);
	}

	/**
	 * The screen of a drawer group (titles: arrays_home.xml drawer_groups): activities are started,
	 * fragments go through show(..). Groups: 1 UserCompleteInfo, 2 MyFriendsPage, 3 FriendRequests,
	 * 5 SuggestedFriendsPage, 6 AddFriends, 7 ContactListActivity, 8 CheckPoints, 9 ChatHome, 10
	 * MyObvitix, 11 FreeListingProcess, 12 Advertising, 13 AboutusFragment.
	 */
	void openGroup(int group) {
		switch (group) {
		case HOME:
			show(null);
			break;
		case 1:
			startActivity(new Intent(this, com.obvitix.socialmodule.UserCompleteInfo.class));
			break;
		case 2:
			startActivity(new Intent(this, com.obvitix.socialmodule.MyFriendsPage.class));
			break;
		case 3:
			show(new com.obvitix.socialmodule.FriendRequests());
			break;
		case 5:
			startActivity(new Intent(this, com.obvitix.socialmodule.SuggestedFriendsPage.class));
			break;
		case 6:
			startActivity(new Intent(this, com.obvitix.socialmodule.AddFriends.class));
			break;
		case 7:
			startActivity(new Intent(this, com.obvitix.socialmodule.ContactListActivity.class));
			break;
		case 8:
			startActivity(new Intent(this, com.obvitix.socialmodule.CheckPoints.class));
			break;
		case 9:
			startActivity(new Intent(this, com.obvitix.chat.ChatHome.class));
			break;
		case 10:
			startActivity(new Intent(this, com.obvitix.socialmodule.MyObvitix.class));
			break;
		case 11:
			startActivity(new Intent(this, FreeListingProcess.class));
			break;
		case 12:
			startActivity(new Intent(this, Advertising.class));
			break;
		case 13:
			show(new AboutusFragment());
			break;
		default:
			break;
		}
	}

	/** Shows a fragment over HomeFragment (kept on the back stack), or HomeFragment itself for null. */
	void show(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		if (fragment != null) {
			fm.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		}
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/** A category of the drawer searched in the chosen city, as HomeFragment's search does. */
	void searchCategory(String category) {
		mDrawerLayout.closeDrawer(mDrawerList);
		SharedPreferences citySharedPref = getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);
		Intent next = new Intent(this, SearchingTabsPager.class);
		try {
			next.putExtra("city", URLEncoder.encode(citySharedPref.getString(Constants.getPreferredCity1, ""), "UTF-8"));
			next.putExtra("category", URLEncoder.encode(category, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		next.putExtra("classname", "SearchingTabsPager");
		next.putExtra("intent", "home");
		next.putExtra("area", "");
		startActivity(next);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
