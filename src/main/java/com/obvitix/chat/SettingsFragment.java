/*
 * Shows the chat preferences from R.xml.preferences, kept in the private "chat_settings_prefs"
 * file. When the screen is left, the chosen values are copied into Constants.
 */
package com.obvitix.chat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;

public class SettingsFragment extends PreferenceActivity {
	
	boolean isCheckedConv;
	String vibrate;
	String popup;
	String TAG = "SettingsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager prefMgr = getPreferenceManager();
        // This name must match the one read in onPause and onResume, or those reads would see a
        // different file.
        prefMgr.setSharedPreferencesName("chat_settings_prefs");
        prefMgr.setSharedPreferencesMode(MODE_PRIVATE);
        addPreferencesFromResource(R.xml.preferences);
        }

    protected void onPause()
	{
		super.onPause();
		Constants.isAppResumed = false;
		SharedPreferences prefs = getSharedPreferences("chat_settings_prefs", MODE_PRIVATE);
		// Copied into Constants on pause so code elsewhere sees the latest tone, vibrate and popup
		// choices; missing keys give false or an empty string.
		Constants.convTone = prefs.getBoolean("conversation_tones", false);
		Constants.vibrate = prefs.getString("vibrate","");
		Constants.notifications = prefs.getString("popup","");
	}

	protected void onResume()
	{
		super.onResume();
		Constants.isAppResumed = true;
		SharedPreferences prefs = getSharedPreferences("chat_settings_prefs", MODE_PRIVATE);
		// On resume the values are only read into this activity's own fields.
		isCheckedConv = prefs.getBoolean("conversation_tones", false);
		vibrate =  prefs.getString("vibrate","");
		popup =  prefs.getString("popup","");
}
}
