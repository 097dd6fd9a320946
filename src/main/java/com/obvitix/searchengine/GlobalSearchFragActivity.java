package com.obvitix.searchengine;

import android.os.Bundle;

/**
 * Results of a search opened from a related category or area: SearchBusiness alone, reading this
 * activity's extras (classname, intent, city, category, area).
 */
public class GlobalSearchFragActivity extends BaseFragmentActivity {

	public GlobalSearchFragActivity() {
		super(R.layout.global_search);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("Results");
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.search_results, new SearchBusiness()).commit();
		}
	}
}
