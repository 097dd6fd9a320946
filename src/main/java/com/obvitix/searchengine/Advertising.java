/*
 * Shows the advertising info screen in Arabic or in the default layout depending on Constants.DB,
 * with a button that opens the advertising web page in a browser. Home and the wallet button close
 * this screen and open the left or right drawer of HomeScreen through its static fields. Like the
 * about screen, it keeps Constants.isAppResumed in step with being resumed or paused.
 */
package com.obvitix.searchengine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.obvitix.util.Constants;

public class Advertising extends BaseActivity{
TextView t1,t2;
Button mSubmit;
	/**
	 * Passes the default layout to BaseActivity; onCreate may replace it with the Arabic one.
	 */
	public Advertising(){
		super(R.layout.advertising);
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
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		if(Constants.DB.equals("AR")){
			setContentView(R.layout.advertising_ar);}
			else{
			setContentView(R.layout.advertising);	}

		t1 =(TextView)findViewById(R.id.t1);
		t2 =(TextView)findViewById(R.id.t2);
		mSubmit = (Button)findViewById(R.id.submit);
		
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String url="http://www.searchportal.example/advertising.jsp";
				Advertising.this.openWebURL(url);
			}
		});
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		if (menuitem.getItemId() == android.R.id.home) {
			finish();
			// Relies on HomeScreen's static drawer fields having been set, that is, on HomeScreen
			// having been created before this screen.
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		}else if(menuitem.getItemId() ==R.id.wallet_button){
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList_right);
		}
		else {
			return super.onOptionsItemSelected(menuitem);
		}
		return true;
	}
	public void openWebURL( String inURL ) {
		// An ACTION_VIEW intent with an http URI lets the system choose a browser to open the
		// page.
		Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
		this.startActivity( browse );
		} 
	 @Override
		protected void onResume() {
			super.onResume();
			Constants.isAppResumed=true;

		}
		
		@Override
		protected void onPause() {
			super.onPause();
			Constants.isAppResumed=false;

		}
	
}
