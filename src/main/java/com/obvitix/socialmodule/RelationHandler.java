package com.obvitix.socialmodule;

import android.os.AsyncTask;

import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * Sends a relation operation for a user and a friend to the server and returns the raw response
 * text.
 */
public class RelationHandler 
{

	String mUrl="";
	String dbs="";
	String uids="";
	String friendids="";
	String operations="";
	String result;
	
	public String performRelationHandling(String db,String user,String friendId,String operation) 
	{
		dbs=db;
		uids=user;
		friendids=friendId;
		operations=operation;
		
		try 
		{
			// get() blocks the caller until the task ends. On interruption or failure, result keeps
			// its earlier value, which is null on the first call.
			result=new RelationTask().execute().get();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		} catch (ExecutionException e) 
		{
			e.printStackTrace();
		}
		System.out.println("Sony "+result);
		return result;
	}
	class RelationTask extends AsyncTask<Void, Void, String> 
	{
		String response1,res;
		@Override
        protected void onPreExecute() 
		{
			// Built here from the fields set just before execute(). This runs before
			// doInBackground reads mUrl.
			mUrl=Constants.BaseURL+"relationHandler?userid="+uids+"&friendid="+friendids+"&operation="+operations+"&db="+Constants.DB;
			
			super.onPreExecute();
			
		}
		


		@Override
        protected String doInBackground(Void... params)
		{
			try{        
			//****************Start Executing Http Post method *****************//
			HttpClient httpclient = DefaultConnection.getHttpClient();
		    HttpPost httppost = new HttpPost(mUrl);
		    
		    //****************Executing Http Post method and then geting response from the server *****************//
			HttpResponse response = httpclient.execute(httppost);
			
//****************Response comming from the server into the local variable 'response1' by converting it into string *****************//
           response1=Util.convertHttpResponseToString(response);
            
		} catch (Exception e) {
			// failures leave response1 unset
		}
			// response1 stays null when the request throws, so the caller receives null.
			return response1;
            }


     
          
        
    }
}
