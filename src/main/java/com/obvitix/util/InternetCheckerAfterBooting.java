/*
 * Foreground service that watches connectivity and periodically restarts the device's Wi-Fi and
 * mobile data links. onCreate copies the stored user id into its own and InternetChecker's static
 * myId, schedules timerTask and registers ConnectionCheck. Each start command re-posts the
 * foreground notification. ConnectionCheck opens the network-failure activity on loss while the
 * app is resumed; on any other connectivity broadcast it starts a ConnectToServerSocket task if
 * the user is logged in. onDestroy unregisters the receiver, cancels the timer and sends the same
 * restore broadcast as InternetChecker.
 */
package com.obvitix.util;

import android.app.Notification;
import android.app.PendingIntent;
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
import android.widget.Toast;

import com.obvitix.chat.ChatService;
import com.obvitix.chat.ConnectToServerSocket;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class InternetCheckerAfterBooting extends Service {

	protected final IntentFilter mIntentFilter = new IntentFilter(
			ConnectivityManager.CONNECTIVITY_ACTION);
	protected final ConnectionCheck mConnectionDetector = new ConnectionCheck();
	WifiManager wifiManager;
	boolean noConnectivity;
	ConnectivityManager dataManager;
	Method dataMtd;
	TelephonyManager tm;
	SharedPreferences loginStatusSharedPref, profileSharedPref;
	public static String myId;
	public static Intent chatServiceIntent;

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("InternetChecker service called");
		Toast.makeText(getApplicationContext(), "InternetCheckerAfterBooting",
				Toast.LENGTH_LONG).show();
		// Held in a public static field; this class only builds the intent and never starts it.
		chatServiceIntent = new Intent(getApplicationContext(),
				ChatService.class);
		loginStatusSharedPref = getSharedPreferences(
				Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE);
		profileSharedPref = getSharedPreferences("profileInfo",
				Context.MODE_PRIVATE);
		// ConnectToServerSocket and the chat Client identify the user by InternetChecker.myId.
		myId = InternetChecker.myId = profileSharedPref.getString("userid", null);
		wifiManager = (WifiManager) getApplicationContext().getSystemService(
				getApplicationContext().WIFI_SERVICE);
		dataManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			dataMtd = ConnectivityManager.class.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Create the new Timer for running checks
		mTimer = new Timer();
		// 900000 ms is 15 minutes and serves as both the first delay and the period, so the first
		// link reset happens 15 minutes after creation. timerTask is set by a field initialiser,
		// so it already exists when onCreate runs.
		mTimer.schedule(timerTask, 900000, 900000);
		
		
		try {
			registerReceiver(mConnectionDetector, mIntentFilter);
		} catch (Exception e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// startForeground with id 1 replaces any earlier notification from this service. Tapping
		// it opens HomeScreen, and FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
		// HomeScreen.
		Notification notification = new Notification(R.drawable.obvitix,
				"Obvitix Chat", System.currentTimeMillis());

		Intent notificationIntent = new Intent(this, HomeScreen.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this, "Obvitix Chat Active",
				"You can Search and Chat now", pendingIntent);

		startForeground(1, notification);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(mConnectionDetector);
			// Nested so that a cancel failure still lets the restore broadcast go out.
			try {
				mTimer.cancel();
				timerTask.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent broadcastIntent = new Intent(
					"com.android.internetcheckservice");
			broadcastIntent.putExtra("yourvalue", "torestore");
			sendBroadcast(broadcastIntent);
		} catch (Exception e) {
		}

	}

	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			try {
				// Wi-Fi is switched off and straight back on with no wait between. Mobile data is
				// cycled through the reflected setter only while the data state is DATA_CONNECTED.
				// Every exception, including one from a null dataMtd, is caught here, because an
				// exception escaping a TimerTask ends the Timer's thread and stops all later runs.
				if (wifiManager.isWifiEnabled()) {
					wifiManager.setWifiEnabled(false);
					Log.e("InternetChaecker wifi status : ", "disconnected");
					wifiManager.setWifiEnabled(true);
					Log.e("InternetChaecker wifi status : ", "connected");

				}
				if (tm.getDataState() == TelephonyManager.DATA_CONNECTED) {
					dataMtd.setAccessible(true);
					dataMtd.invoke(dataManager, false);
					dataMtd.setAccessible(true);
					dataMtd.invoke(dataManager, true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	protected class ConnectionCheck extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			noConnectivity = intent.getBooleanExtra(
					ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
			if (noConnectivity) {
				try {
					if (Constants.isAppResumed) {
						Intent internetStatusIntent = new Intent();
						internetStatusIntent
								.setClassName("com.obvitix.searchengine",
										"com.obvitix.searchengine.Dialusnetfailed");
						internetStatusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(internetStatusIntent);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Each non-loss broadcast while logged in starts a new ConnectToServerSocket task,
				// so several broadcasts in a row start several tasks.
				if (loginStatusSharedPref.getBoolean(Constants.isLoggedIn,
						false)) {
					new ConnectToServerSocket(context).execute();
				}
			}

		}
	}

	/**
	 * Assigned only in onCreate, so it is null before then; onDestroy cancels it inside its own
	 * try.
	 */
	private Timer mTimer;

}
