/*
 * Supplies SearchingTabsPager's three fragments and their titles by position. getItem and
 * getPageTitle must keep the same order: 0 results, 1 categories, 2 areas.
 */
package com.obvitix.searchengine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages of SearchingTabsPager: the results, the related or popular categories and the
 * related areas of the search, titled with SearchingTabsPager's page titles.
 */
public class SearchCategoriesAdapter extends FragmentPagerAdapter {

	public SearchCategoriesAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 1 or 2, including 0, yields a new SearchBusiness.
		if (position == 1) {
			return new RelatedOrPopularCategoriesList();
		} else if (position == 2) {
			return new RelatedAreaListFrag();
		}
		return new SearchBusiness();
	}

	@Override
	public int getCount() {
		// Must match the branches above; a larger count would repeat the results page.
		return 3;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position == 1) {
			return SearchingTabsPager.categories;
		} else if (position == 2) {
			return SearchingTabsPager.areas;
		}
		return SearchingTabsPager.results;
	}
}
