/*
 * Starts a background service whenever this receiver gets a broadcast, and holds the pieces for
 * one chat connection shared across the process. Static fields keep the socket, its writer and the
 * server address so that other code reaches the same connection. ConnectToServerSocket opens that
 * socket off the main thread, sends the user id in an "@frdID" line, and then starts
 * ChatServiceBooting by action. ChatServiceBooting reads the stored user id and passes it to a
 * connectTask on the thread pool.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ca.weixiao.widget.InfiniteScrollListView;

import com.obvitix.adapter.ChatDataAdapter;
import com.obvitix.model.ChatPojo;
import com.obvitix.parsing.ChatParser;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.LoginActivity;
import com.obvitix.searchengine.R;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;
import com.obvitix.util.InternetChecker;
import com.obvitix.util.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class BootCompleteReceiver extends BroadcastReceiver {
	public static int clients = 0;
	public static Intent chatServiceIntent;
	/**
	 * Static, so every instance and nested class shares one socket and writer, and each connect
	 * replaces them.
	 */
	public static Socket s;
	public static PrintWriter out;
	public static String SERVERIP = "192.168.2.49";
	public static int SERVERPORT = 9321;
	String response1, res;
	static String myid;
	SharedPreferences profileSharedPref, loginStatusSharedPref;
	private Client mClient;
	ConnectivityManager mConnectivityMgr;
	ProgressDialog pd;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// onReceive must return quickly, so the work is handed to a service instead of being done
		// here.
		Intent service = new Intent(context, InternetChecker.class);
		context.startService(service);
	}

	class ConnectToServerSocket extends AsyncTask<Void, Void, Void> {

		Context context;

		public ConnectToServerSocket(Context contextin) {
			context = contextin;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Connecting blocks, which is why this runs in doInBackground and not on the main
				// thread.
				s = new Socket(SERVERIP, SERVERPORT);
				// The true flag makes each println flush on its own.
				out = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(s.getOutputStream())), true);
				// checkError flushes and reports any earlier write failure, so the id is sent only
				// on a working stream.
				if (out != null && !out.checkError()) {
					// With myid null, string joining sends "@frdID null".
					out.println("@frdID " + myid);
					out.flush();
				}
				// Reached only after the socket opens, because an IOException jumps to the catch
				// and skips starting the service.
				chatServiceIntent = new Intent(
						"com.obvitix.chat.BootCompleteReceiver.ChatServiceBooting");
				context.startService(chatServiceIntent);
			} catch (IOException io) {
				io.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Static, so the system can create it through the no-argument constructor without an outer
	 * receiver.
	 */
	public static class ChatServiceBooting extends IntentService {
		SharedPreferences profileSharedPref;
		ConnectionDetector cd;
		String myId;
		Boolean isInternetPresent = false;

		public ChatServiceBooting() {
			super("chat service");
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}

		@Deprecated
		@Override
		public void onStart(Intent intent, int startId) {
			// This setup runs on the main thread for every start request, before the intent is
			// queued for the worker.
			super.onStart(intent, startId);
			profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,
					Context.MODE_PRIVATE);
			// Gives null when no user id has been stored, and that null goes to the task
			// unchanged.
			myId = profileSharedPref.getString(Constants.getUserId, null);
			Log.d("ChatService", "Started");
			Toast.makeText(getApplicationContext(),
					"ChatServiceBooting Started", Toast.LENGTH_SHORT).show();

			ChatwithIndividualuser up = new ChatwithIndividualuser();
			// The inner task needs an outer instance. The thread pool executor lets it run
			// alongside other tasks instead of waiting in the serial default queue.
			up.new connectTask(getApplicationContext())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, myId);
		}

		@Override
		protected void onHandleIntent(Intent arg0) {
		}

	}

}
