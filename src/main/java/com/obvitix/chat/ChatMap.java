/*
 * Sets Constants.isAppResumed while this screen is resumed and clears it when the screen pauses.
 */
package com.obvitix.chat;

import android.support.v4.app.FragmentActivity;

import com.obvitix.util.Constants;

public class ChatMap extends FragmentActivity 
{
	@Override
	protected void onResume() {
		super.onResume();
		Constants.isAppResumed =true;
	}
	
	@Override
	protected void onPause() { 
		super.onPause();
		Constants.isAppResumed =false;
	}
	
  
}
