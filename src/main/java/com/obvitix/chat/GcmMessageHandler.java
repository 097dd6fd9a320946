package com.obvitix.chat;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obvitix.searchengine.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * This class is started when we receive the GCM message and shows a chat
 * notification for it.
 */
public class GcmMessageHandler extends IntentService {

	String mes, myid;
	SharedPreferences profileSharedPref;
	SharedPreferences loginStatusSharedPref;
	private Handler handler;
	public static final String TAG = "GcmMessageHandler";
	SharedPreferences gcmPrefs;

	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs on the main thread, so this Handler posts to the main looper. The runnable
		// in showNotification runs there, after onHandleIntent may already have returned.
		handler = new Handler();
		Log.e("GcmMessageHandler ", "called");

		profileSharedPref = getSharedPreferences("profileInfo",
				Context.MODE_PRIVATE);
		loginStatusSharedPref = getSharedPreferences("loginStatus",
				Context.MODE_PRIVATE);

		myid = profileSharedPref.getString("userid", null);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// The "title" extra carries the whole chat message as delimited fields. A missing title
		// makes the posted runnable throw.
		mes = extras.getString("title");
		showNotification();
		Log.i("GCM", "Received : (" + messageType + ")  "
				+ extras.getString("title"));
		Log.e(TAG + "Received GCM Message: ", "" + mes);

		// Called right after posting, so the notification work runs after this intent is
		// completed.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	public void showNotification() {
		// The message as it is now: the next intent may set the field before this runnable runs.
		final String mes = this.mes;
		handler.post(new Runnable() {
			@Override
			public void run() {	
				Log.e("Sending Notification ", "called");
				// Fields are split on '#', or on '_' when no '#' is present. The layout is [0]
				// type, [1] sender name, [2] user name, [3] text, [4] user id, [5] friend id. At
				// least six fields are required. For example, "t#Ann#Bob#hi#7#9" gives sender
				// "Ann" and friend id "9"; "t#Ann#Bob#a#b#7#9" gives the text "a#b".
				String[] message;
				if (mes.contains("#")) {
					message = mes.split("#");
				} else {
					message = mes.split("_");
				}
				if (message.length > 6) { // the text holds the delimiter: it spans the middle fields
					String text = TextUtils.join(mes.contains("#") ? "#" : "_", Arrays.copyOfRange(message, 3, message.length - 2));
					message = new String[] { message[0], message[1], message[2], text, message[message.length - 2], message[message.length - 1] };
				}
				String oldFrdId = "";
				try {
					gcmPrefs = getSharedPreferences("GCMSharedPrefs",
							Context.MODE_PRIVATE);
					oldFrdId = gcmPrefs.getString("frdIdChat","");

					Log.e(TAG + "oldFrdId>>>>>>>>>", oldFrdId
							+ "-----message[5].trim()-" + message[5].trim());

				} catch (Exception e) {
					Log.e(TAG + "Storing frdid into SharedPrefs err", ""
							+ e.toString());
				}
				// Same friend as the last stored message: the text is appended to the open chat.
				// Otherwise only the new friend id is stored, so the first message from a new
				// friend is not appended. This check runs outside any try.
				if(oldFrdId.equalsIgnoreCase(message[5].trim()))
				{
					
					Date dt = new Date();
					// Date as dd-MM-yyyy and time as HH:mm:ss, both in the device's default time
					// zone.
					SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					String currentDate = sdf1.format(dt);
					String currentTime = sdf2.format(dt);
					Log.e(TAG+" currentDate : ", "" + currentDate);
					Log.e(TAG+" currentTime : ", "" + currentTime);
					try {
						Log.d(TAG + "updateingChating  : ", message[1].trim() + "-" 
								+ profileSharedPref.getString("userid", "") + "-"
								+ message[3].trim() + "-"
								+ currentDate+ "-"
								+ currentTime + "-"
								+ message[0].trim());
						
						ChatwithIndividualuser.updateingChating(message[1].trim(), 
								profileSharedPref.getString("userid", ""),
								message[3].trim(), "",
								"", currentDate, currentTime,
								message[0].trim());
						
					} catch (Exception e) {
						Log.e(TAG + " updateingChating err : ", ""+ e.toString());
					}
				}
					else
					{
						
						try {
							gcmPrefs = getSharedPreferences("GCMSharedPrefs",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = gcmPrefs.edit();
							editor.putString("frdIdChat", message[5].trim());
							editor.commit();
						} catch (Exception e) {
							Log.e(TAG + "Storing frdid into SharedPrefs err", ""
									+ e.toString());
						}
					}
				
				NotificationManager mManager;
				
				mManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent1 = new Intent(getApplicationContext(),
						ChatwithIndividualuser.class);
				intent1.putExtra("frdIdNotify", message[5].trim());
				intent1.putExtra("MsgType", message[0].trim());
				intent1.putExtra("frdNameNotify", message[1].trim());
				intent1.putExtra("frdImgNotify", "");
				intent1.putExtra("userIdNotify", message[4].trim());
				intent1.putExtra("userNameNotify", message[2].trim());
				intent1.putExtra("message", message[3].trim());
				Notification n = new Notification(R.drawable.obvitix,
						"New Message From "+message[1].trim(),
						System.currentTimeMillis());
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
				// its extras. Together with id 0 below, only the newest message stays shown.
				PendingIntent pendingNotificationIntent = PendingIntent
						.getActivity(getApplicationContext(), 0, intent1,
								PendingIntent.FLAG_UPDATE_CURRENT);
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.defaults |= Notification.DEFAULT_SOUND;

				n.setLatestEventInfo(getApplicationContext(),
						"New Message From "+message[1].trim(),
						message[3].trim(),pendingNotificationIntent);
				mManager.notify(0, n);

				
				Log.e(TAG + "frdIdNotify", message[5].trim());
				Log.e(TAG + "msgType", message[0].trim());
				Log.e(TAG + "frdNameNotify", message[1].trim());
				Log.e(TAG + "frdImgNotify", "");
				Log.e(TAG + "userIdNotify", message[4].trim());
				Log.e(TAG + "userNameNotify", message[2].trim());
				Log.e(TAG + "message", message[3].trim());
			}
		});
	}
}
