package com.obvitix.chat;

import android.os.AsyncTask;

import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class ChatSaver 
{
	/**
	 * reply receives the server response text, which is null when the request failed.
	 */
	String reply,mess;
	String dbs="", uids="",friendids="", mUrl="";
	public void saveMyChat(String friendid,String userid,String message)
	{
		dbs="IN";
		uids=userid; friendids=friendid;
		mess=message;
		try {
			// get() blocks the calling thread until the post finishes. The fields above are set
			// first because the task reads them instead of taking parameters. The pool executor
			// keeps a caller that is itself a serial AsyncTask from waiting on its own queue.
			reply = new ChatSaverTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}
	
	class ChatSaverTask extends AsyncTask<Void, Void, String>
	{
		JSONObject mainobj = new JSONObject();
		String response1,res;
		@Override
		protected void onPreExecute() 
		{
			// onPreExecute runs on the thread that called execute, before doInBackground, so mUrl
			// is ready when the request is built.
			mUrl = Constants.BaseURL+"simpleChatSaver";
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			try {

				JSONObject obj = new JSONObject();
				
				// Each value is URL-encoded before it goes into the JSON body, so the server
				// receives encoded strings.
				String uid=URLEncoder.encode(uids,"UTF-8");
				String db=URLEncoder.encode("IN","UTF-8");
				String fid=URLEncoder.encode(friendids,"UTF-8");
				String message=URLEncoder.encode(mess,"UTF-8");
				
				obj.put("uid",uid);
				obj.put("db",db);
				obj.put("fid",fid);
				obj.put("message",message);
				obj.put("message_type","chatmessage");
				mainobj.put("chattext", obj);
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(mUrl);
				// The body has the form {"chattext":{uid, db, fid, message, message_type}}.
				StringEntity sEntity = new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
				
				
			} catch (Exception e) {
				
			}
			
			return response1;
		}
		
	}
	
	
}
