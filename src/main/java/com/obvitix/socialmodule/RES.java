/*
 * Shows one list of rating, SMS or email entries for the user whose id is kept in the profile
 * preferences. onCreate builds three query URLs that differ only in their type parameter, sets up
 * the tab labels and title for the chosen mode, and starts a load. Each load runs
 * GetRatingEmailSMS, whose background step calls getJSONFromUrl and turns the "list" array into
 * maps, and whose UI-thread step binds those maps to the ListView or shows the empty-text message.
 * The action bar's home item closes this screen and opens the home drawer, and the wallet item
 * switches to the chat screen.
 */
package com.obvitix.socialmodule;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.chat.ChatHome;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing rating, SMS or email entries for the stored user. MyObvitix.res picks the mode (1
 * rating, 2 SMS, 3 email); any other value leaves the list unloaded and the tabs without
 * listeners.
 */
public class RES  extends BaseActivity {

	/**
	 * Shown in place of the list when a load yields no entries.
	 */
	TextView memptyText;

	ListView list;
	TextView bTab1;
	TextView bTab2;
	private ActionBar mSupportActionBar;

	String fix;

	public RES() {
		super(R.layout.res);
	}
	@Override
	public void onBackPressed()
	{
		this.finish();
	}

	TextView tv;

	static SharedPreferences prefs;
	static SharedPreferences profileSharedPref;
	private String urlrating;
	private String urlsms;
	private String urlemail;
	/**
	 * Read in onCreate from the profile preferences; if no id is stored it is null, and string
	 * concatenation puts the text "null" into each URL.
	 */
	static String uID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the views created afterwards use it.
		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.res);
		setHomeUpVisibility(true);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,
				MODE_PRIVATE);
		uID = profileSharedPref.getString(Constants.getUserId, null);
	
		// The three URLs are built once here from uID, so a later change to the stored user id
		// reaches this screen only when it is created again.
		urlrating = Constants.BaseURL + "getUserRatingEmailSMS"
				+ "?" + "type=rating"+"&userid=" + uID+"&db="+Constants.DB;
		
		urlsms = Constants.BaseURL + "getUserRatingEmailSMS"
				+ "?" + "type=sms"+"&userid=" + uID+"&db="+Constants.DB;
		
		urlemail= Constants.BaseURL + "getUserRatingEmailSMS"
				+ "?" + "type=email"+"&userid=" + uID+"&db="+Constants.DB;
		memptyText = (TextView) findViewById(R.id.emptyText);
		list = (ListView) findViewById(R.id.list_res);

		mSupportActionBar = getSupportActionBar();
		bTab1 = (TextView) findViewById(R.id.my_tv);
		bTab2 = (TextView) findViewById(R.id.frds_tv);
		// The second tab starts hidden, so in the shown code only the first tab can be tapped.
		bTab2.setVisibility(View.GONE);
		// The mode is read once here; tab taps later only re-run the load chosen at this point.
		switch (MyObvitix.res) {
		case 1:
			fix = "Rating : ";
			bTab1.setText("My Ratings");
			bTab2.setText("Friends Ratings");
			getData(urlrating);
			mSupportActionBar.setTitle("Ratings");
			bTab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Color.parseColor throws IllegalArgumentException if the colors string is not
					// a valid color such as #RRGGBB.
					bTab1.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab2.setBackgroundResource(R.drawable.blue_gradient);
					getData(urlrating);
					mSupportActionBar.setTitle("My Ratings");

				}
			});

			// This handler only changes the highlight and the title; it starts no load, so the
			// list keeps whatever the last load bound.
			bTab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bTab2.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab1.setBackgroundResource(R.drawable.blue_gradient);
					mSupportActionBar.setTitle("Friends Ratings");

				}
			});
			break;

		case 2:
			fix = "Send To : ";
			bTab1.setText("My SMS");
			bTab2.setText("Friends SMS");
			getData(urlsms);
			mSupportActionBar.setTitle("SMS");
			bTab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bTab1.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab2.setBackgroundResource(R.drawable.blue_gradient);
					getData(urlsms);
					mSupportActionBar.setTitle("My SMS");

				}
			});

			bTab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bTab2.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab1.setBackgroundResource(R.drawable.blue_gradient);
					mSupportActionBar.setTitle("Friends SMS");

				}
			});
			break;

		case 3:
			

			fix = "Send To : ";
			bTab1.setText("My Mails");
			bTab2.setText("Friends Mails");
			getData(urlemail);
			mSupportActionBar.setTitle("Email");
			bTab1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bTab1.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab2.setBackgroundResource(R.drawable.blue_gradient);
					getData(urlemail);
					mSupportActionBar.setTitle("My Emails");

				}
			});

			bTab2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bTab2.setBackgroundColor(Color.parseColor(getString(R.string.colors)));
					bTab1.setBackgroundResource(R.drawable.blue_gradient);
					mSupportActionBar.setTitle("Friends Emails");

				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Home and wallet are handled here and report true; any other item goes to
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId,
			com.actionbarsherlock.view.MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			// The drawer is reached through static fields of HomeScreen, so this line relies on
			// them being set when the item is chosen.
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		}else if(item.getItemId()==R.id.wallet_button){
			finish();
			startActivity(new Intent(RES.this, ChatHome.class));
		} else
			return super.onOptionsItemSelected(item);

		return true;

	}

	/**
	 * Each call starts a new task, and each task fills and binds its own contactList.
	 */
	public void getData(String url) {
		// AsyncTask.execute must be called on the UI thread, which holds for onCreate and the tab
		// handlers. Overlapping loads each set the adapter when they finish, so the one that ends
		// last decides what is shown.
		new GetRatingEmailSMS().execute(url);
		
	}

	JSONArray contacts = null;
	ArrayList<HashMap<String, String>> contactList;
	Constants cons;

	private static final String TAG_user = "user";
	private static final String TAG_contacts = "list";
	private static final String TAG_business = "business";
	private static final String TAG_content = "content";
	private static final String TAG_businessId = "businessId";

	class GetRatingEmailSMS extends AsyncTask<String, Void, Void> {
		/**
		 * These fields hide the activity's fields of the same names; the task reads and writes
		 * only its own copies.
		 */
		JSONArray contacts = null;
		ArrayList<HashMap<String, String>> contactList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			

		}

		@Override
		protected Void doInBackground(String... Url) {
			// A new list on every run keeps results from earlier loads out, and because it is
			// assigned before any call can fail, onPostExecute never sees it as null.
			contactList = new ArrayList<HashMap<String, String>>();

			// getJSONFromUrl returns null when the request or the parsing fails; the next line
			// then throws NullPointerException, which the second catch turns into a toast.
			JSONObject json = getJSONFromUrl(Url[0]);

			try {
				contacts = json.getJSONArray(TAG_contacts);

				// getString throws JSONException if an entry lacks a key, and the catch sits
				// outside the loop, so the loop stops there; for example, if the third entry has
				// no "user", the first two are still shown.
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);

					String business = c.getString(TAG_business);

					String content = c.getString(TAG_content);
					String user = c.getString(TAG_user);
					String businessId = c.getString(TAG_businessId);

					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value

					map.put(TAG_business, business);
					map.put(TAG_content, content);
					map.put(TAG_user, user);
					map.put(TAG_businessId, businessId);

					// adding contact to contact list

					contactList.add(map);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			catch (NullPointerException ne) {
				ne.printStackTrace();

				// toasts must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Problem while loading Data", Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Only business, content and user are bound to views; businessId stays in each map
			// without being displayed.
			ListAdapter adapter = new SimpleAdapter(RES.this, contactList,
					R.layout.res_list_item, new String[] { TAG_business,
							TAG_content, TAG_user }, new int[] { R.id.bName,
							R.id.content, R.id.userName });
			if (contactList == null) {
				memptyText.setVisibility(View.VISIBLE);
				memptyText.setText("No Records are available..!!");

			} else {
				memptyText.setVisibility(View.GONE);
				list.setAdapter(adapter);
			}

			// When the array is empty the adapter is still set, and this check then brings back
			// the empty-text message above the blank list.
			if (contactList.size() == 0) {
				memptyText.setVisibility(View.VISIBLE);
				memptyText.setText("No Records are available..!!");
			}

		}

	}


	/**
	 * The request runs on the calling thread, which here is the task's background thread.
	 */
	public JSONObject getJSONFromUrl(String url) {
		// Making HTTP request
		InputStream is = null;

		JSONObject jObj = null;
		String json = "";

		try {
			DefaultHttpClient httpClient = DefaultConnection.getHttpClient();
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

		// If the request failed, is is still null, and building the reader throws
		// NullPointerException; the catch below logs it and json stays empty.
		try {
			// The body is decoded as UTF-8 with an 8-char buffer.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;

			while ((line = reader.readLine()) != null) {
				// A newline is added after each line read, so the text passed to the parser keeps
				// line breaks between lines.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();

		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		}

		// try parse the string to a JSON object
		try {
			// A parse failure is only logged, leaving jObj null for the caller to handle.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;
	}
}
