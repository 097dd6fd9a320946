/*
 * Application object that sets up app-wide state. It records itself in mInstance, binds
 * LocationUtilService, announces the connection with a local "LocationServiceRunning" broadcast,
 * and stores the Wi-Fi MAC address. Location, address, area, zipcode, rating and current-location
 * values live in the default SharedPreferences. onCreate resets the location keys to null and
 * iscurrentlocation to true on every start. Each setter commits at once through one shared editor,
 * so getters read the stored value rather than the protected fields of the same names.
 */
package com.obvitix.searchengine;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.obvitix.util.LocationUtilService;

public class ObviTixApplication extends Application {

	private static final String TAG = "ObvitixApplication";

	/** The running application, for helpers that have no Context of their own. */
	static ObviTixApplication mInstance;
	
	/**
	 * True only between onServiceConnected and an unbind or disconnect; doBindService and
	 * doUnbindService check it before acting.
	 */
	private boolean mServiceBound = false;
	
	private SharedPreferences mPrefs;
	 private SharedPreferences.Editor editor;
	
	protected LocationUtilService mLocationUtilService;
	
	protected LocalBroadcastManager mLocalBroadcastMgr;
	
	protected String mlatitude;
	protected String mlongitude;
	protected String mAddress;
	protected String mArea;
	protected String macid;
	protected boolean mLoginCheck;
	protected int mCurrentAdScrollXPos;
	protected int mCurrentScrollingAdId;
	protected String mCurrentScrollingAdString;
	protected boolean mRated;
	protected boolean iscurrentlocation;
	
	private final ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			
			mServiceBound = true;
			
			LocationUtilService.LocalBinder binder = (LocationUtilService.LocalBinder) service;
			// Local binder, so the service object is used directly in this process.
			mLocationUtilService = binder.getService();
			
			Intent sendEvent = new Intent("LocationServiceRunning");		
			// Tells receivers on the local broadcast manager that mLocationUtilService is now
			// available.
			mLocalBroadcastMgr.sendBroadcast(sendEvent);
			
			Log.d(TAG, "LocationUtilService connected");
		}

		public void onServiceDisconnected(ComponentName className) {
			mLocationUtilService = null;
			mServiceBound = false;
			Toast.makeText(ObviTixApplication.this,
					"LocationUtilService disconnected", Toast.LENGTH_SHORT)
					.show();
			Log.d(TAG, "LocationUtilService disconnected");
		}
	};
	
	protected void doUnbindService() {
		if (mServiceBound) {
			// Unbinds only after onServiceConnected has run, then clears the flag so a later
			// doBindService can bind again.
			unbindService(mConnection);
			mServiceBound = false;
		}
	}

	protected void doBindService() {
		if (!mServiceBound) {
			Intent startLocationService = new Intent(this,
					LocationUtilService.class);
			bindService(startLocationService, mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG, "Inside onCreate");
		super.onCreate();
		mInstance = this;

		try {
			this.mLocalBroadcastMgr = LocalBroadcastManager.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses BIND_AUTO_CREATE, so the service is created if it is not running. The connection
		// callback arrives later, asynchronously.
		doBindService();
		
		WifiManager wifiMan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if(wifiMan!=null){
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			if(wifiInf!=null){
				Log.d("Wifiinfo", wifiInf.toString());

				String mac=wifiInf.getMacAddress();
				if(mac!=null){
					// macid stays null when the Wi-Fi info has no address, and that null is what
					// gets saved below.
					macid=mac;
					

				}
				Log.d("macid", macid+"");
			}
		}
		
		
		//create the sharedpreferences instance
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is reused by every setter, and each commit writes the edits made on it.
		// Below, isRated is written false when absent or already false, so a stored true survives
		// restarts.
		editor=mPrefs.edit();
		//check and set the default ratedstatus to false only for the first time of a user
		if(!mPrefs.getBoolean("isRated", false))
			editor.putBoolean("isRated", false);
		
		
		//initialise the location related and the macid variables
		editor.putBoolean("iscurrentlocation", true);
		// Unlike isRated, these keys are reset on each start. The MAC is refreshed, and latitude,
		// longitude, address, area and zipcode are cleared to null, so their getters return null
		// until set again.
		editor.putString("macid", macid);
		editor.putString("latitude", null);
		editor.putString("longitude", null);
		editor.putString("address", null);
		editor.putString("area", null);
		editor.putString("zipcode", null);
		editor.commit();
		
	}
	
	@Override
	public void onTerminate() {
		Log.d(TAG, "Inside onTerminate");
		super.onTerminate();

		doUnbindService();
	}
	
	public boolean iscurrentlocation() {
		// The field default applies only when the key is missing, and onCreate writes true, so
		// this reads true until setiscurrentlocation changes it.
		return mPrefs.getBoolean("iscurrentlocation", this.iscurrentlocation);
	}

	public void setiscurrentlocation(boolean iscurrentlocation) {
		Log.d(TAG, " iam in iscurrentlocation");
		Log.d(TAG, iscurrentlocation+"");
		editor.putBoolean("iscurrentlocation", iscurrentlocation);
		editor.commit();
	}
	
	public String getMacid() {
		// Falls back to the MAC read in onCreate when no value is stored.
		return mPrefs.getString("macid", macid);
	}

	public void setMacid(String macid) {
		editor.putString("macid", macid);
		editor.commit();
	}

	public String getMlatitude() {
		// Returns null after each app start until setMlatitude stores a value.
		return mPrefs.getString("latitude", null);
	}

	public void setMlatitude(String mlatitude) {
		editor.putString("latitude", mlatitude);
		editor.commit();
	}

	public String getMlongitude() {
		return mPrefs.getString("longitude", null);
	}

	public void setMlongitude(String mlongitude) {
		editor.putString("longitude", mlongitude);
		editor.commit();
	}

	public String getmAddress() {
		return mPrefs.getString("address", null);
	}

	public void setmAddress(String mAddress) {
		editor.putString("address", mAddress);
		editor.commit();
	}

	public String getmArea() {
		return mPrefs.getString("area", null);
	}
	public void setmArea(String mArea) {
			editor.putString("area", mArea);
			editor.commit();
		}
	
	public void setZipcode(String zipcode) {
		editor.putString("zipcode", zipcode);
		editor.commit();
	}
	
	public String getZipCode() {
		return mPrefs.getString("zipcode", null);
	}
	
	public boolean isRated() {
		return mPrefs.getBoolean("isRated", mRated);
	}

	public void setmRated(boolean mRated) {
		Log.d(TAG, " iam in mRated");
		Log.d(TAG, mRated+"");
	   // Committed at once, so the rating survives restarts, unlike the location keys that
	   // onCreate clears.
	   editor.putBoolean("isRated", mRated);
	   editor.commit();
	}
	
	
}
