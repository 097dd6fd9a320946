/*
 * Keeps a background service running on two timers. Every 60 seconds it writes a fixed marker line
 * through ConnectToServerSocket's static writer. Every 90 seconds it turns the login flag and
 * socket state into a status code and posts it as JSON to the chatStatus endpoint. The user id,
 * country, status code and JSON body sit in fields that the timer threads and the AsyncTask share.
 * On destroy it cancels its timers and broadcasts an intent.
 */
package com.obvitix.chat;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatService extends Service {

	SharedPreferences loginStatusSharedPref;
	SharedPreferences profileSharedPref;
	public static String myId;
	public static String db;
	public static String userStatus;
	JSONObject mainobj;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	private Timer mTimer;
	private Timer mTimerChatStatus;

	@Override
	public void onCreate() {
		super.onCreate();

		loginStatusSharedPref = getSharedPreferences("loginStatus",
				Context.MODE_PRIVATE);
		profileSharedPref = getSharedPreferences("profileInfo",
				Context.MODE_PRIVATE);
		// A missing key leaves these null, and JSONObject.put with a null value drops that field
		// from the request body.
		myId = profileSharedPref.getString("userid", null);
		db = profileSharedPref.getString("UserCountry", null);

		mTimer = new Timer();
		// The TimerTask fields are set by field initializers, which run before onCreate, so they
		// exist here; each task first runs after one full period, not at once.
		mTimer.schedule(timerTask, 60000, 60000);

		// 90000 : means the timer task will execute in every 1min 30 sec
		mTimerChatStatus = new Timer();
		mTimerChatStatus.schedule(timerTaskChatStatus, 90000, 90000);

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		try {
			mTimer.cancel();
			timerTask.cancel();
			mTimerChatStatus.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sent after the timers are cancelled, so a receiver for this action hears of it only once
		// the service is ending.
		Intent broadcastIntent = new Intent(
				"com.android.chatservice");
		broadcastIntent.putExtra("yourvalue", "torestore");
		sendBroadcast(broadcastIntent);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("ChatService called");

		return super.onStartCommand(intent, flags,
				startId);
	}

	// Keep-alive ping over the chat socket
	TimerTask timerTask = new TimerTask() {
		// Runs on the Timer thread; if no socket was ever opened, out is null, the exception is
		// caught and logged, and the next try comes a minute later.
		public void run() {

			try {
				ConnectToServerSocket.out
						.println("!@#$%^&*()?<>:{}0123456987?<>:}{+_)(*&^%$#@!)");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	TimerTask timerTaskChatStatus = new TimerTask() {
		public void run() {

			try {

				// Logged in with a connected socket gives "2", logged in otherwise gives "2=1",
				// logged out gives "0"; if the socket field is still null the check throws and no
				// status is sent this round.
				if (loginStatusSharedPref.getBoolean("isLoggedIn",
						false)) {
					if (ConnectToServerSocket.s.isConnected()) {

						userStatus = "2";
					} else {
						userStatus = "2=1";
					}

				}
				else {
					userStatus = "0";
				}
				
				sendChatStatus();
			}

			catch (Exception e) {
				e.printStackTrace();
				Log.e("InternetChecker timerTaskChatStatus err : ",
						e.toString());
			}
		}

	};
	  
	/**
	 * Rebuilds mainobj as {"chatstatus":{uid, db, userstatus}} before starting the task, because
	 * the task reads this field later on its background thread.
	 */
	private void sendChatStatus() {
		try {

			Log.d("Sending Chat Status from Internet Checker : ", "Processing");
			System.out.println("Sending Chat Status from Internet Checker : " + " - Processing");
			mainobj = new JSONObject();
			JSONObject chatstatus = new JSONObject();
			chatstatus.put("uid", myId);
			chatstatus.put("db", db);
			chatstatus.put("userstatus", userStatus);

			mainobj.put("chatstatus", chatstatus);

			/***** Calling method to send chat status ******/
			new SendToServer_chatStatus().execute();
			Log.d("Internet Checker values : ", "uid : " + myId + "db : " + db
					+ "userstatus : " + userStatus);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Internet Checker sendChatStatus err : ", "uid : " + myId
					+ "db : " + db + "userstatus : " + userStatus);
		}
	}



	class SendToServer_chatStatus extends AsyncTask<Void, Void, Void> {

		SharedPreferences countrySharedPref;
		ProgressDialog pd;

		String response1;
		String res;

		@Override
		protected void onPreExecute() {
		
			countrySharedPref = getSharedPreferences("countrySharedPref", Context.MODE_PRIVATE);
			Log.d("InternetChecker Sending ChatStatus OnPre", "Pre");
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... unsused) {

			try {

				Log.d("InternetChecker Sending ChatStatus", "Started");

				// BaseURL is joined with no separator, so it must end where "chatStatus" can
				// follow; with no BaseURL stored the URL is just "chatStatus" and the post fails
				// into the catch.
				String url = countrySharedPref.getString("BaseURL", "")
						+ "chatStatus";

				Log.d("InternetChecker Sending ChatStatus url : ", "" + url);

				HttpClient httpclient = DefaultConnection.getHttpClient();
				Log.d("InternetChecker Sending ChatStatus", "client");
				HttpPost httppost = new HttpPost(url);
				Log.d("InternetChecker Sending ChatStatus", "post");
				StringEntity sEntity = new StringEntity(mainobj.toString());
				Log.d("InternetChecker Sending ChatStatus", "entity");
				httppost.setEntity(sEntity);
				Log.d("InternetChecker Sending ChatStatus", "setting entity");
				HttpResponse response = httpclient.execute(httppost);
				Log.d("InternetChecker Sending ChatStatus", "response");
				response1 = Util.convertHttpResponseToString(response);
				Log.d("InternetChecker Sending ChatStatus Response", response1);
				// res stays null whenever any step above throws, which is why onPostExecute checks
				// it before comparing.
				res = response1.trim();

				Log.d("InternetChecker Sending ChatStatus Response", res);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("InternetChecker Sending ChatStatus err : ", ""
						+ e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {

			super.onPostExecute(unused);

			if (res != null) {
				if (res.equals("success")) {
					Log.d("res", "" + res);
				}
			}
		}
	}
}
