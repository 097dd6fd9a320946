/*
 * Shows a one-button notice that the app is ending because the internet failed, and Ok closes the
 * screen. It can also report the user's chat status to the server.
 * sendChatStatusLogoutFragmentActivity wraps the user id, database and status "0" captured in
 * onCreate into a JSON body held in mainobj. SendToServer_chatStatusLogoutFragmentActivity then
 * posts that body to Constants.BaseURL plus "chatStatus" off the main thread and logs whether the
 * trimmed reply is "success".
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Dialusnetfailed extends Activity{

	private JSONObject mainobj;
	String db;
	String userStatus;
	String myID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.dialog_custom);
		
		// Captured once here and sent by the chat status report, so onCreate must run before that
		// report is built.
		db=Constants.DB;
		userStatus="0";
		myID=HomeScreen.myid;
		
		TextView text=(TextView) findViewById(R.id.text_dialog);
		Button yes=(Button) findViewById(R.id.positive_btn);
		Button no=(Button) findViewById(R.id.negative_btn);
		
		setTitle("From: Local Search");
		text.setText("App is terminating due to Internet Fail");
		yes.setText("Ok");
		// Hides the second button so the dialog offers a single acknowledgement.
		no.setVisibility(View.GONE);
		
		
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Constants.isAppResumed=true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Constants.isAppResumed=false;
	}
	
	public void sendChatStatusLogoutFragmentActivity() {
	try {
		
		Log.d("Sending Chat Status", "Processing");
		System.out.println("Sending Chat Status - Processing");
		
		mainobj=new JSONObject();
		JSONObject chatStatus = new JSONObject();
		
		chatStatus.put("uid", myID);
		chatStatus.put("db", db);
		chatStatus.put("userstatus", userStatus);
		
		// The body becomes {"chatstatus":{"uid":..., "db":..., "userstatus":"0"}}.
		mainobj.put("chatstatus", chatStatus);
		
		// The task reads mainobj when it runs, so the body has to be complete before execute is
		// called.
		new SendToServer_chatStatusLogoutFragmentActivity().execute();
		
		} catch (JSONException e) {
		e.printStackTrace();
		}
		}
	
	class SendToServer_chatStatusLogoutFragmentActivity extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res;
		String response1;
		
		@Override
		protected void onPreExecute() {
		Log.d("OnPre","Pre");
		super.onPreExecute();
		
		}
		
		@Override
		protected Void doInBackground(Void... params) {
		try {
		
		Log.d("Background", "Started");
		
		String url = Constants.BaseURL + "chatStatus";
		Log.d("Background", "befor response");
		
		HttpClient httpclient = DefaultConnection.getHttpClient();
		
		Log.d("Background", "client");
		
		HttpPost httppost = new HttpPost(url);
		Log.d("Background", "post");

		
		StringEntity  sEntity = null;
		// Sends the JSON text as the raw POST body.
		sEntity = new StringEntity(mainobj.toString());
		
		Log.d("Background", "entity");
		
		httppost.setEntity(sEntity);
		Log.d("Background", "setting entity");
		
		HttpResponse response = httpclient.execute(httppost);
		Log.d("Background", "response");
		
		response1 = Util.convertHttpResponseToString(response);
		
		Log.d("Response", response1);
		res = response1.trim();
		
		Log.d("Response", res);
		
		} catch (Exception e) {}
		return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {

									
		super.onPostExecute(result);
		if(res!=null){
		Log.d("res",""+res);
		// Only the exact trimmed reply "success" counts. Anything else is logged as Failed, and
		// neither case changes the screen.
		if(res.equals("success"))
		{
		Log.d("ObvitixNetFailed - res : ","success");
		}
		else
		{
		Log.d("ObvitixNetFailed - res : ",	"Failed");
		}
		}
		else
		Log.d("res",""+res);
		}
	}	
}
