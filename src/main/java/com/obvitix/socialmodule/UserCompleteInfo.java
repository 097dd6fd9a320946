/*
 * Shows the signed-in user's profile, with basic details taken from the profile preferences and
 * study and work details fetched from the server. onCreate binds every TextView, reads the user
 * id, builds the getUserStudyWorkInfo URL and then starts CompleteProfileInfo. The task posts the
 * JSON body in jSONObj, reads the StdWorkInfo object from the reply and copies its fields into
 * strings. Its onPostExecute runs on the UI thread, dismisses the progress dialog and fills the
 * views, so the views must be bound before the task starts. getJSONFromUrl is a separate GET
 * helper that returns the parsed reply or null.
 */
package com.obvitix.socialmodule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCompleteInfo extends Activity {

	/**
	 * All bound in onCreate before the task starts, because onPostExecute writes to every one of
	 * them.
	 */
	TextView comDesc, comRole, comLoc, companyName, myName, email, mobile, gender, city, altMail, instName, instSpecification, instAddr, instCity, instArea, instMobile, instDesc;
	ProgressBar progress;

	private static final String TAG = "UserCompleteInfo";
	// url to make HTTP request
	private String url;

	JSONArray contacts = null;

	ArrayList<HashMap<String, String>> contactList;

	/**
	 * Static, so these hold the values from the most recent onCreate of any instance.
	 */
	static SharedPreferences profileSharedPref;
	static String uID;

	// JSON Node names
	private static final String TAG_DESC = "StdDesc"; 
    /**
     * Each key must exist in the StdWorkInfo object; getString throws for a missing key, which
     * ends parsing at that point.
     */
    private static final String TAG_STUD_NUM = "StdNums";
    private static final String TAG_STUD_AREA = "StdArea";
    private static final String TAG_STUD_CITY= "StdCity";
    private static final String TAG_STUD_ADDRESS = "StdAdr";
    private static final String TAG_STUD_PHONE = "StdPhone";
    
    private static final String TAG_ROLE = "role";
    private static final String TAG_COMP_DESC = "ComDesc";    
    private static final String TAG_COMP_LOC = "ComLoc"; 
    private static final String TAG_COMP = "Company";
    
    private static final String TAG_STUD_INST = "StdInstitute";
    private static final String TAG_STUD_SPECIALIZATION = "StdSpecialization";
    
    private static final String TAG_STUDENTS = "StdWorkInfo";
	
	// request body sent with the profile info request
	JSONObject jSONObj = new JSONObject();

	static SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they would find no views.
		setContentView(R.layout.user_complete_info);
		
		

		// Initializing Fields
		myName = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		mobile = (TextView) findViewById(R.id.mobile);
		gender = (TextView) findViewById(R.id.gender);
		city = (TextView) findViewById(R.id.city);
		
		altMail = (TextView) findViewById(R.id.alt_mail);
		
		instName = (TextView) findViewById(R.id.inst_name);
		instSpecification = (TextView) findViewById(R.id.specification);
		instAddr = (TextView) findViewById(R.id.address);
		instCity = (TextView) findViewById(R.id.inst_city);
		instArea = (TextView) findViewById(R.id.area);
		instMobile = (TextView) findViewById(R.id.mobile_no);
		instDesc = (TextView) findViewById(R.id.desc);
		
		companyName = (TextView) findViewById(R.id.company);
		comRole = (TextView) findViewById(R.id.role);
		comLoc = (TextView) findViewById(R.id.comp_location);
		comDesc = (TextView) findViewById(R.id.comp_desc);

		progress = (ProgressBar) findViewById(R.id.progressBar_userInfo);

		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		/**
		 * Getting User ID from getUserId method stored in Profile Shared Preferences
		 */
		uID = profileSharedPref.getString(Constants.getUserId, null);

		// A missing id is concatenated as the text "null", and the request is still sent.
		url = Constants.BaseURL + "getUserStudyWorkInfo?uId=" + uID + "&db=" + Constants.DB;

		Log.e("UserCompleteInfourl : ", "" + url);

		new CompleteProfileInfo().execute();

	}

	/**
	 * Reads the response of a GET through the proxy of Constants.userInfoProxyHost/Port, set on the
	 * client from DefaultConnection.
	 * If the request fails, is stays null and reading throws. json then stays "" and parsing
	 * fails, so null is returned.
	 */
	public JSONObject getJSONFromUrl(String url) {

		// Making HTTP request
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		try {
			// Only the three listed exception types are caught; any other exception from creating
			// or executing the request reaches the caller.
			DefaultHttpClient httpClient = DefaultConnection.getHttpClient();
			HttpHost proxy = new HttpHost(Constants.userInfoProxyHost, Constants.userInfoProxyPort);

			httpClient.getCredentialsProvider().setCredentials(new AuthScope(Constants.userInfoProxyHost, Constants.userInfoProxyPort),
		    		new UsernamePasswordCredentials("proxy_user", "PROXY_PASSWORD"));
			
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			HttpGet httpGet = new HttpGet(url);
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// The stream is read as ISO-8859-1 in an 8-character buffer, and a newline is added
			// after every line, including the last.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,
					"iso-8859-1"), 8);

			StringBuilder sb = new StringBuilder();

			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;
	}
	

	/**
	 * Background Async Task to load the user's study and work info by making HTTP Request
	 *  */
	class CompleteProfileInfo extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		String result;
		/**
		 * All stay null until parsed, and any that the parse does not reach are still null in
		 * onPostExecute.
		 */
		String stud_desc,stud_no,stud_area,stud_city,stud_address,stud_phone,role,comp_desc, comp_loc, company, stud_inst, stud_specialization;
		
		/**
		 * Before starting background thread Show Progress Dialog *
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(UserCompleteInfo.this, "Please wait",
					"Getting Profile Info");
			// Cancelling only closes the dialog; the task keeps running and still fills the views
			// when it finishes.
			pd.setCancelable(true);

			Log.e("CompleteProfileInfo - onPreExecute - ", "called");
		}

		/**
		 * Getting user complete profile info from URL.
		 * */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.e("CompleteProfileInfo - doInBackground - ", "called");           

				HttpClient httpclient = DefaultConnection.getHttpClient();

				// HttpPost calling ...
				HttpPost httppost = new HttpPost(url);

				StringEntity sEntity = new StringEntity(
						jSONObj.toString());

				// The URL carries the user id and db as query parameters, and the body carries the
				// JSON text.
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				// Network errors, a null reply, invalid JSON or a missing StdWorkInfo key all end
				// up in the catch below.
				result = Util.convertHttpResponseToString(response);

				// Parsing JSON
				JSONObject profileInfo = new JSONObject(result.toString());
				JSONObject profile = new JSONObject();

				// getting JSONObject
				profile = profileInfo.getJSONObject(TAG_STUDENTS);

				// Fields are read in this order, so if, for example, StdArea is missing, stud_no
				// is set and every later field stays null.
				stud_no = profile.getString(TAG_STUD_NUM);
				stud_area = profile.getString(TAG_STUD_AREA);
				stud_city = profile.getString(TAG_STUD_CITY);
				stud_specialization = profile.getString(TAG_STUD_SPECIALIZATION);
				stud_desc = profile.getString(TAG_DESC);
				stud_inst = profile.getString(TAG_STUD_INST);
				comp_loc = profile.getString(TAG_COMP_LOC);
				role = profile.getString(TAG_ROLE);
				stud_phone = profile.getString(TAG_STUD_PHONE);
				company = profile.getString(TAG_COMP);
				stud_address = profile.getString(TAG_STUD_ADDRESS);
				comp_desc = profile.getString(TAG_COMP_DESC);

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error - CompleteProfileInfo list :  ", e.toString());

			}
			return null;
		}

		/**
		 * After the profile info is parsed, updating UI at main thread *
		 * */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismissed first, so the dialog closes even if a view update below throws.
			pd.dismiss();

			// Basic details come from the preferences with "" as default, independent of whether
			// the server request worked.
			myName.setText(profileSharedPref.getString(Constants.getUserName, ""));
			email.setText(profileSharedPref.getString(Constants.getUserEmail, ""));
			mobile.setText(profileSharedPref.getString(Constants.getUserMobile, ""));
			gender.setText(profileSharedPref.getString(Constants.getUserGender, ""));
			city.setText(profileSharedPref.getString(Constants.getUserCity, ""));
			
			// stud_inst is passed as is, so null clears the view, while the other fields are
			// concatenated with "" and show the text "null" when missing.
			instName.setText(stud_inst);
			instSpecification.setText(""+stud_specialization);
			instAddr.setText(""+stud_address);
			instCity.setText(""+stud_city);
			instArea.setText(""+stud_area);
			instMobile.setText(""+stud_no);
			instDesc.setText(""+stud_desc);
			
			// Work fields follow the same rule: a field the parse never reached is shown as
			// "null".
			companyName.setText(""+company);
			comRole.setText(""+role);
			comLoc.setText(""+comp_loc);
			comDesc.setText(""+comp_desc);
	

		}

	}

}
