/*
 * Collects a user's study details (college, specialization, city, area, mobile, address,
 * description) on one form and posts them to the server as JSON. onCreate reads the user id from
 * the profile preferences, binds the edit fields, applies Arabic hints and right alignment when
 * Constants.DB is "AR", and then calls editStudy to wire the save button. On save, the click
 * handler checks the fields in a fixed order and stops at the first bad one. When all checks pass,
 * sendToServerStudy URL-encodes the fields into mainobj and starts SendToServer, which posts
 * mainobj in the background and reports the reply with a toast and a dialog.
 */
package com.obvitix.socialmodule;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.adapter.AlertDialogManager;
import com.obvitix.chat.ChatHome;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.ConnectionDetector;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.Util;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AddStudyInfo extends BaseActivity {

	TextView t_College;
	TextView t_Spec;
	TextView t_Addr;
	TextView t_City;
	TextView t_Area;
	TextView t_Mobile;
	TextView t_Desc;

	EditText s_College;
	EditText s_Spec;
	EditText s_Addr;
	EditText s_City;
	EditText s_Area;
	EditText s_Mobile;
	EditText s_Desc;

	static SharedPreferences profileSharedPref;

	ConnectionDetector cDetector;

	Button save;

	Intent nextActivity;

	LinearLayout linearText;
	LinearLayout linearDetails;
	RelativeLayout relativeEdit;
	static int sPoints;
	static String studyPointsStr;
	static final String[] checkListArr = { "We dont know your business",
			"Refer Business to Dialuz", "Are you working?",
			"Where did you Study?", "Submit no Results", "Help your Friends" };
	
	private ActionBar mSupportActionBar;
	
	public AddStudyInfo() {
		super(R.layout.studies);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	Constants cons;

	AlertDialogManager alert = new AlertDialogManager();
	static String uId;
	static String uName;
	private boolean proceed = true;
	/**
	 * Static copies of the form text, shared by every instance: validation fills them with raw
	 * text, then sendToServerStudy overwrites them with URL-encoded text.
	 */
	static String sCollege;
	static String sSpec;
	static String sCity;
	static String sAddr;
	static String sArea;
	static String sMobile;
	static String sDesc;
	/**
	 * Filled by sendToServerStudy and serialized by SendToServer.doInBackground; its single key
	 * "studyiinfo" is replaced on each send.
	 */
	JSONObject mainobj = new JSONObject();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the window is built.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setHomeUpVisibility(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSupportActionBar = getSupportActionBar();
		// The Arabic branch swaps in studies_ar, so the findViewById lookups below expect the same
		// ids in both layouts.
		if(Constants.DB.equals("AR"))
		{
			mSupportActionBar.setTitle("تفاصيل الدراسة");
			setContentView(R.layout.studies_ar);
		}
		else
		{
			mSupportActionBar.setTitle("Study Details");
		}
		
		profileSharedPref = getSharedPreferences(
				Constants.getProfileSharedPref, MODE_PRIVATE);
		
		uId = profileSharedPref.getString(Constants.getUserId, null);
		uName = profileSharedPref.getString(Constants.getUserName, null);

		s_College = (EditText) findViewById(R.id.college_edit_study);
		s_Spec = (EditText) findViewById(R.id.specification_edit_study);
		s_Addr = (EditText) findViewById(R.id.adress_edit_study);
		s_City = (EditText) findViewById(R.id.city_edit_study);
		s_Area = (EditText) findViewById(R.id.area_edit_study);
		s_Mobile = (EditText) findViewById(R.id.mobile_edit_study);
		s_Desc = (EditText) findViewById(R.id.description_edit_study);
		
		linearText = (LinearLayout) findViewById(R.id.linear);
		  // In Arabic mode the hints are replaced and the text is right-aligned; the English hints
		  // come from the layout.
		  if(Constants.DB.equals("AR"))
		    {
			  s_College.setHint("كلية/مدرسة اسم");
			  s_Spec.setHint("مواصفة");
			  s_Addr.setHint("عنوان");
			  s_City.setHint("مدينة");
			  s_Area.setHint("منطقة");
			  s_Mobile.setHint("متنقل");
			  s_Desc.setHint("وصف");
				s_College.setGravity(Gravity.RIGHT);
				s_Spec.setGravity(Gravity.RIGHT);
				s_Addr.setGravity(Gravity.RIGHT);
				s_City.setGravity(Gravity.RIGHT);
				s_Area.setGravity(Gravity.RIGHT);
				s_Mobile.setGravity(Gravity.RIGHT);
				s_Desc.setGravity(Gravity.RIGHT); 		
			  }
		
		editStudy();
	}

	// edit the values ...
	@SuppressWarnings("static-access")
	private void editStudy() {
		s_College.setVisibility(View.VISIBLE);
		s_Spec.setVisibility(View.VISIBLE);
		s_Area.setVisibility(View.VISIBLE);
		s_Addr.setVisibility(View.VISIBLE);
		s_City.setVisibility(View.VISIBLE);
		s_Mobile.setVisibility(View.VISIBLE);
		s_Desc.setVisibility(View.VISIBLE);
		// Hides the ll1 section so that only the edit fields are shown.
		linearDetails = (LinearLayout) findViewById(R.id.ll1);
		linearDetails.setVisibility(View.GONE);

		// Address and description have no check below; sendToServerStudy reads both fields again,
		// so these early values are overwritten there.
		sAddr = s_Addr.getText().toString();
		sDesc = s_Desc.getText().toString();

		save = (Button) findViewById(R.id.save_button_study);
		// Checks run college, specialization, city, area, then mobile; only the first empty or bad
		// field gets an error, and the later fields are not looked at.
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// to check the count of characters in the edit text...
				if (s_College.length() > 0) // count of the college
				{
					sCollege = s_College.getText().toString();
					if (s_Spec.length() > 0) // count of the specification
					{
						sSpec = s_Spec.getText().toString();
						if (s_City.length() > 0) // count of the city
						{
							sCity = s_City.getText().toString();
							if (s_Area.length() > 0) // count of the area
							{
								sArea = s_Area.getText().toString();
								// The mobile number must be exactly 10 or 12 characters:
								// "9876543210" (10) passes, while an 11-character entry gets the
								// "correct mobile number" error.
								if (s_Mobile.length() == 10
										| s_Mobile.length() == 12) // count of
																	// the
																	// number...
								{
									sMobile = s_Mobile.getText().toString();
									if (s_Mobile.length() > 1) // count of the
																// mobile
																// number...
									{
										sMobile = s_Mobile.getText().toString();
										// to send data to server
										sendToServerStudy();
										// The activity finishes right after the task starts, not
										// after the reply, which is why onPostExecute checks
										// isFinishing before showing its dialog.
										finish();
									} else {
										if(Constants.DB.equals("AR"))
										{
											s_Mobile.setError("ادخل رقم الجوال");
										}
										else
										{
											s_Mobile.setError("Enter Mobile Number");
										}
										proceed = false;
									}
								} else {
									if(Constants.DB.equals("AR"))
									{
										s_Mobile.setError("إدخال رقم الجوال الصحيح");
									}
									else
									{
										s_Mobile.setError("Enter Correct Mobile Number");
									}
									proceed = false;
								}
							} else {
								if(Constants.DB.equals("AR"))
								{
									s_Area.setError("منطقة");
								}
								else
								{
									s_Area.setError("Area");
								}
								proceed = false;
							}
						} else {
							if(Constants.DB.equals("AR"))
							{
								s_City.setError("مدينة");
							}
							else
							{
								s_City.setError("City");
							}
							proceed = false;
						}
					} else {
						if(Constants.DB.equals("AR"))
						{
							s_Spec.setError("تخصص");
						}
						else
						{
							s_Spec.setError("Specialization");
						}
						proceed = false;
					}
				} else {
					if(Constants.DB.equals("AR"))
					{
						s_College.setError("اسم الكلية المطلوب");
					}
					else
					{
						s_College.setError("College Name Required");
					}
					proceed = false;
				}
			}

			// Each field is read again from its EditText and URL-encoded as UTF-8 (so "New York"
			// becomes "New+York"), then placed in a JSON object together with the user id and DB
			// code. If encoding or building the JSON throws, the catch swallows it and no request
			// is started.
			private void sendToServerStudy() {

				try {

					sCollege = URLEncoder.encode(s_College.getText()
							.toString(), "UTF-8");
					sSpec = URLEncoder.encode(s_Spec.getText().toString(),
							"UTF-8");
					sCity = URLEncoder.encode(s_City.getText().toString(),
							"UTF-8");
					sAddr = URLEncoder.encode(s_Addr.getText().toString(),
							"UTF-8");
					sArea = URLEncoder.encode(s_Area.getText().toString(),
							"UTF-8");
					sMobile = URLEncoder.encode(s_Mobile.getText().toString(),
							"UTF-8");
					sDesc = URLEncoder.encode(s_Desc.getText().toString(),
							"UTF-8");

					JSONObject obj = new JSONObject();
					obj.put("uid", uId);
					obj.put("db", Constants.DB);
					obj.put("instname", sCollege);
					obj.put("specialization", sSpec);
					obj.put("city", sCity);
					obj.put("address", sAddr);
					obj.put("area", sArea);
					obj.put("mobino", sMobile);
					obj.put("desc", sDesc);
					Log.d("isSend","Processing");
					mainobj.put("studyiinfo" ,obj);
					// A new task is created for every send because an AsyncTask instance can be
					// executed only once.
					new SendToServer().execute();

				} catch (Exception e) {

				}
			}
		});
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Up/home closes this screen and opens the drawer through HomeScreen's static drawer
		// fields.
		if (item.getItemId() == android.R.id.home) {
			finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);

		} else if (item.getItemId() == R.id.wallet_button) {
			finish();
			startActivity(new Intent(this,ChatHome.class));
		} else {
			// Items other than home and wallet are passed to the superclass, and its result is
			// returned.
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	private ProgressDialog pd;

	class SendToServer extends AsyncTask<Void, Void, Void> {
		String res;
		String response1;

		@Override
		protected void onPreExecute() {
			// A new dialog is built for each task run and stored in the shared pd field.
			pd = new ProgressDialog(AddStudyInfo.this);
			pd.setMessage("Please Wait");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The body is mainobj's JSON text sent as a raw string entity to the
				// inserStudyInfo endpoint.
				String url =  Constants.BaseURL + "inserStudyInfo";
				
				HttpClient httpclient = DefaultConnection.getHttpClient();
				HttpPost httppost = new HttpPost(url);
				StringEntity sEntity = new StringEntity(mainobj.toString());
				httppost.setEntity(sEntity);
				HttpResponse response = httpclient.execute(httppost);
				response1 = Util.convertHttpResponseToString(response);
			} catch (Exception e) {

			}
			// res stays null when the request threw or no response text came back; otherwise it is
			// the trimmed reply.
			res = response1 != null ? response1.trim() : null;
			Log.d(" Add Study Info Response: ", String.valueOf(res));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null reply shows neither a toast nor a dialog; it is only logged.
			if (res != null) {
				// Only the exact reply "success" counts as added; any other text takes the failure
				// path.
				if (res.equals("success")) {
					Toast.makeText(AddStudyInfo.this, "Succefully Added",
							Toast.LENGTH_LONG).show();
					// The dialog is skipped once the activity is finishing, which is the usual
					// case here because save calls finish().
					if (!isFinishing())
					alert.showAlertDialog(AddStudyInfo.this,
							"Study Information", "Succefully Added.", true);				
				}
				else {
					Toast.makeText(AddStudyInfo.this, "Failed",
							Toast.LENGTH_LONG).show();
					if (!isFinishing())
					alert.showAlertDialog(AddStudyInfo.this,
							"Study Information",
							"Failed due to Connection Problem", false);

				}
			} else {
				Log.d("res", String.valueOf(res));

			}

		}

	}
}
