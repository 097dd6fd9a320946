package com.obvitix.chat;

import android.util.Log;

import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts one fixed test message over HTTP and hands the trimmed reply to the listener once, unless
 * stopped.
 */
public class ClientTestServlet {
	private String serverMessage;
	public static final String TAG = "ClientTestServlet";
	private OnMessageReceived mMessageListener = null;
	private volatile boolean mRun = false;
	private String response1;
	private String res;
	public static PrintWriter out;
	public static BufferedReader in;

	ArrayList<NameValuePair> nameValuePairsTest;

	/**
	 * Constructor of the class. OnMessagedReceived listens for the messages
	 * received from server
	 */
	public ClientTestServlet(OnMessageReceived listener) {
		mMessageListener = listener;
		nameValuePairsTest = new ArrayList<NameValuePair>();
	}

	/**
	 * Sends the message entered by client to the server
	 * 
	 * @param message
	 *            text entered by client
	 */
	public void sendMessage(String message) {
		// The message is dropped unless out has been assigned and has not reported a write error.
		if (out != null && !out.checkError()) {
			out.println(message);
			out.flush();
		}
	}

	public void stopClient() {
		mRun = false;
	}

	public void run() {
		mRun = true;

		try {
			try {

				Log.e("ClientTestServletMsgTaskTest doInBackground :", "called");

				// new chat message
				nameValuePairsTest.add(new BasicNameValuePair("message",
						"chatmessage#alex#sam#helloHeyHowRu#10"));
				nameValuePairsTest.add(new BasicNameValuePair("channel",
						"myChannel"));

				response1 = CustomHttpClient.executeHttpPost(
						Constants.chatPublishURL + "publish", nameValuePairsTest);

				System.out.println(response1);

				// Cleared so a later run does not send these fields twice.
				nameValuePairsTest.clear();

				// If the post returned null, this throws and res is cleared below.
				res = response1.trim();
				Log.e("ClientTestServletMsgTaskTest msg:", "" + res);

			} catch (Exception e) {
				Log.e("Error - Send MsgTaskTest err:", "" + e.toString());
				// a failed post has no reply, and its fields are not sent again by a later run
				res = null;
				nameValuePairsTest.clear();
			}

			try {
				// The reply goes to the listener once, unless stopClient() cleared mRun.
				if (mRun) {
					serverMessage = res;
					if (serverMessage != null && mMessageListener != null) {
						// hand the server response to the listener
						mMessageListener.messageReceived(serverMessage);
					}
					serverMessage = null;

				}

				Log.e("ClientTestServlet RESPONSE FROM SERVER",
						"S: Received Message: '" + serverMessage + "'");
			} catch (Exception e) {
				Log.e("ClientTestServletTCP", "S: Error", e);
			}
		} catch (Exception e) {
			Log.e("ClientTestServletTCP", "C: Error", e);
		}

	}

	// Listener for the messages received from the server
	public interface OnMessageReceived {
		public void messageReceived(String message);
	}
}
