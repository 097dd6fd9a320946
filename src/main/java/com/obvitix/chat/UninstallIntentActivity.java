/*
 * Reports a chat logout to the server and closes at once, without a layout. onCreate reads the
 * saved user name and id from the profile preferences and starts an AsyncTask that sends them in a
 * GET request. execute only starts the task, so finish runs straight away while the request
 * carries on in the background.
 */
package com.obvitix.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import org.json.JSONObject;

import java.net.URLEncoder;

public class UninstallIntentActivity extends Activity	{

	public static final String TAG = "UninstallIntentActivity";
	public static String myName, myID, db, userStatus;
	SharedPreferences profileSharedPref;
	JSONObject mainobj;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try	{
			Log.e(TAG+" onCreate() : ", "called");
			profileSharedPref = this.getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
			// Both values are null when nothing was saved; String.valueOf then sends the text
			// "null", giving userName=null in the query.
			myName = profileSharedPref.getString(Constants.getUserName, null);
			myID = profileSharedPref.getString(Constants.getUserId, null);
			db = Constants.DB;
			new SendToServer_chatStatusLogoutActivity().execute();
			finish();
		}	catch(NullPointerException ne)	{
			System.err.println(TAG+" onCreate() err: ");
			ne.printStackTrace();
		}
	}

	class SendToServer_chatStatusLogoutActivity extends AsyncTask<Void, Void, Void>
	{
		String response1, res;
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e(TAG + "SendToServer_chatStatusLogoutActivity", "onPreExecute called");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try
			{
				response1 = CustomHttpClient.executeHttpGet(Constants.chatLogoutURL + "logout" + "?userName=" + URLEncoder.encode(String.valueOf(myName), "UTF-8") + "&password=" + URLEncoder.encode(String.valueOf(myID), "UTF-8") + "&channel=" + "myChannel");

				System.out.println(response1);

				res = response1.trim();

			}
			catch(Exception e)
			{
				// Any failure, including a null response at trim, is only logged; res then stays
				// null and onPostExecute logs "null".
				Log.e("Error - SendToServer_chatStatusLogoutActivity", e.toString()+"");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.e("ChatTestLogin onPostExecute", res+"");
		}
	}

}
