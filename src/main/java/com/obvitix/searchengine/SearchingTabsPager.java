/*
 * Shows search results as swipeable pages: a ViewPager fed by SearchCategoriesAdapter, with a
 * TitlePageIndicator bound to it and the index of the chosen page kept in mCurrentSelPageIndex.
 * The static page-title strings are filled from resources before the adapter is built.
 */
package com.obvitix.searchengine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

public class SearchingTabsPager extends BaseFragmentActivity{
	SearchCategoriesAdapter	mAdapter;
	ViewPager				mPager;
	TitlePageIndicator		mtIndicator;
	protected Intent		nextActivity;
	/**
	 * Stays 0 until the first page-selected callback arrives.
	 */
	protected int			mCurrentSelPageIndex;
	private ActionBar		mSupportActionBar;
	/**
	 * Static, so they outlive this activity; each onCreate reloads them from the string resources.
	 */
	static String results = null,categories = null,areas=null;
	private static final String TAG = "Results";
	
	public SearchingTabsPager() {
		super(R.layout.search_tabspager);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		mSupportActionBar = this.getSupportActionBar();
		mSupportActionBar.setTitle("Results");

		results = getResources().getString(R.string.results);
		categories = getResources().getString(R.string.rel_pop_cat);
		areas = getResources().getString(R.string.rel_area);
		

		mPager = (ViewPager) findViewById(R.id.pager);

		mtIndicator = (TitlePageIndicator) findViewById(R.id.mindicator);

		mAdapter = new SearchCategoriesAdapter(getSupportFragmentManager());

		mPager.setAdapter(mAdapter);
		mtIndicator.setViewPager(mPager);

		// The listener goes on the indicator, not the pager, because setViewPager makes the
		// indicator the pager's own page-change listener, and the indicator forwards the callbacks
		// here.
		mtIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG,"Page selected : " + position);
				mCurrentSelPageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		setHomeUpVisibility(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Up and the wallet button both close this screen and open a HomeScreen drawer through its
		// static fields: the left list for Up, the right list for the wallet button.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			 
		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}
}
