package com.obvitix.searchengine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.util.Constants;

import java.util.ArrayList;

/**
 * Step 2 of the free listing: landmark, second landline and mobile, timings, specialization,
 * working days and four keywords. Next hands step 1's val1..val17 (alist1) and these 11 values
 * (alist2) on to FreeListingStepthree, which finishes this screen after a successful submit.
 */
public class Freelistingsteptwo extends BaseActivity {
	public static Freelistingsteptwo ftwo;
	private EditText elandmark, eland, emobtwo, estime, eetime, espec, edays, ekey1, ekey2, ekey3, ekey4;
	private Button fnext;

	public Freelistingsteptwo() {
		super(R.layout.freelistingsteptwo);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		ftwo = this;
		if (Constants.DB.equals("AR")) {
			setContentView(R.layout.freelistingsteptwo_ar);
		} else {
			setContentView(R.layout.freelistingsteptwo);
		}
		elandmark = (EditText) findViewById(R.id.landmark);
		eland = (EditText) findViewById(R.id.landlinetwo);
		emobtwo = (EditText) findViewById(R.id.mobiletwo);
		estime = (EditText) findViewById(R.id.starttime);
		eetime = (EditText) findViewById(R.id.endtime);
		espec = (EditText) findViewById(R.id.specialization);
		edays = (EditText) findViewById(R.id.workingdays);
		ekey1 = (EditText) findViewById(R.id.keyword1);
		ekey2 = (EditText) findViewById(R.id.keyword2);
		ekey3 = (EditText) findViewById(R.id.keyword3);
		ekey4 = (EditText) findViewById(R.id.keyword4);
		fnext = (Button) findViewById(R.id.next);

		fnext.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Step 1's fields in their val order; a missing one is sent as "".
				Intent from = getIntent();
				ArrayList<String> alist1 = new ArrayList<String>();
				for (int i = 1; i <= 17; i++) {
					String s = from.getStringExtra("val" + i);
					alist1.add(s == null ? "" : s);
				}
				ArrayList<String> alist2 = new ArrayList<String>();
				EditText[] fields = { elandmark, eland, emobtwo, estime, eetime, espec, edays, ekey1, ekey2, ekey3, ekey4 };
				for (EditText e : fields) {
					alist2.add(e.getText().toString());
				}
				Intent in = new Intent(getApplicationContext(), FreeListingStepthree.class);
				in.putStringArrayListExtra("alist1", alist1);
				in.putStringArrayListExtra("alist2", alist2);
				startActivity(in);
			}
		});
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
