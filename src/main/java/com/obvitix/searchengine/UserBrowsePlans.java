/*
 * Hosts a two-page ViewPager of recharge plans, with a TitlePageIndicator showing the page titles.
 * PlansAdapter creates each page's fragment and its title by position: 0 Voice, 1 Data.
 */
package com.obvitix.searchengine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

/**
 * The plans of the operator chosen on UserRecharge, on two pages: Voice and Data. A tapped plan
 * is handed back to UserRecharge ("plan" and "amount") by the page itself.
 */
public class UserBrowsePlans extends FragmentActivity {
	ViewPager mPager;
	TitlePageIndicator mtIndicator;
	PlansAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_browse_plans);
		mPager = (ViewPager) findViewById(R.id.pager);
		mtIndicator = (TitlePageIndicator) findViewById(R.id.mindicator);
		mAdapter = new PlansAdapter(getSupportFragmentManager());
		// The adapter is set before setViewPager because the indicator reads page count and titles
		// from the pager's adapter.
		mPager.setAdapter(mAdapter);
		mtIndicator.setViewPager(mPager);
	}

	class PlansAdapter extends FragmentPagerAdapter {

		PlansAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 is voice and every other position is data, so only getCount keeps the
			// pager to two pages.
			return position == 0 ? new VoiceRechargePlans() : new DataRechargePlans();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles come from string resources in the same order as getItem.
			return getString(position == 0 ? R.string.wallet_plans_voice : R.string.wallet_plans_data);
		}
	}
}
