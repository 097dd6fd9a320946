/*
 * Background service that keeps a connectivity receiver registered from creation until
 * destruction. It opens the network-failure activity when the connection is lost while
 * Constants.isAppResumed is true. onCreate also loads the stored user id and country from the
 * profile preferences into public static fields that other classes read. On destruction it sends a
 * "com.android.internetcheckservice" broadcast and then unregisters the receiver.
 */
package com.obvitix.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class InternetChecker extends Service {

	protected final IntentFilter mIntentFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	protected final ConnectionCheck mConnectionDetector = new ConnectionCheck();
	WifiManager wifiManager;
	boolean noConnectivity;
	ConnectivityManager dataManager;
	Method dataMtd;
	TelephonyManager tm;
	SharedPreferences loginStatusSharedPref, profileSharedPref;
	public static String myId, db, userStatus;
	public static Intent chatServiceIntent;
	JSONObject mainobj;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("InternetChecker service called");
		loginStatusSharedPref = getSharedPreferences(
				"loginStatus", Context.MODE_PRIVATE);

		profileSharedPref = getSharedPreferences("profileInfo",
				Context.MODE_PRIVATE);
		// These fields are static, so every onCreate overwrites the values for all readers. Each
		// stays null until its matching key has been stored.
		myId = profileSharedPref.getString("userid", null);
		db = profileSharedPref.getString("UserCountry", null);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				getApplicationContext().WIFI_SERVICE);
		dataManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			// Looks up the setter by name through reflection. If it is not declared, the exception
			// is printed and dataMtd stays null.
			dataMtd = ConnectivityManager.class.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			// Once per service, however often it is started; errors are swallowed. onDestroy
			// unregisters it.
			registerReceiver(mConnectionDetector, mIntentFilter);
		} catch (Exception e) {
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			Log.e("InternetCheckerService", "Started");
			// The broadcast is sent before the receiver is unregistered. Both steps sit in one try
			// whose exceptions are ignored, so onDestroy does not throw from them.
			Intent broadcastIntent = new Intent(
					"com.android.internetcheckservice");
			broadcastIntent.putExtra("yourvalue", "torestore");
			sendBroadcast(broadcastIntent);
			unregisterReceiver(mConnectionDetector);
		} catch (Exception e) {
		}

	}

	protected class ConnectionCheck extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// EXTRA_NO_CONNECTIVITY defaults to false, so a broadcast without it counts as
			// connected. A regained connection does nothing in this receiver.
			noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				try {
					if (Constants.isAppResumed) {
						Intent internetStatusIntent = new Intent();
						internetStatusIntent
								.setClassName("com.obvitix.searchengine",
										"com.obvitix.searchengine.Dialusnetfailed");
						// The context here belongs to the service, not an Activity, and starting
						// an activity from such a context needs FLAG_ACTIVITY_NEW_TASK.
						internetStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(internetStatusIntent);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
	}

}
