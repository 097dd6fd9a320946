/*
 * Shows the signed-in user's blocked friends in a list. onCreate reads the user id from the
 * profile preferences, builds the request URL and starts GetBlockedList. That task fetches and
 * parses the JSON off the UI thread, turning each entry of the blocked array into a map of name,
 * id and image. When it finishes, it either shows an empty-list message or attaches MyAdapter. The
 * contactList field is the shared state: the task fills it in the background and the adapter reads
 * it by position, so the adapter is only attached in onPostExecute, after the list is complete.
 */
package com.obvitix.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.obvitix.searchengine.BaseActivity;
import com.obvitix.searchengine.HomeScreen;
import com.obvitix.searchengine.R;
import com.obvitix.util.Constants;
import com.obvitix.util.DefaultConnection;
import com.obvitix.util.ImageLoader;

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

public class BlockList extends BaseActivity {
	
	private ActionBar mSupportActionBar;
	private String url;
	/**
	 * Static, so these values are shared by every instance and replaced on each onCreate.
	 */
	static SharedPreferences profileSharedPref;
	static String uID;
	static SharedPreferences prefs;
	ListView list;
	ArrayList<HashMap<String, String>> contactList;
	TextView tv;
	/**
	 * These four names are both the keys read from the JSON response and the keys of each row map
	 * in contactList.
	 */
	private static final String TAG_NAME = "frdname";
	private static final String TAG_ID = "blockedid";
	private static final String TAG_IMG = "frdimg";
	private static final String TAG_CONTACTS = "blockedlistinfo";

	JSONArray contacts = null;
	Constants cons;
	TextView emptyText;

	public BlockList() {
		super(R.layout.blocklist);
	}
	
	protected void onResume() {
		
		super.onResume();
		// The shared static flag is true only between onResume and onPause of this screen.
		Constants.isAppResumed = true;
		
	}	
	
	protected void onPause() {
		super.onPause();
		Constants.isAppResumed= false;
		
	}
	
	 @Override
	    public void onBackPressed(){
		this.finish();
	  }

	public void onCreate(Bundle savedInstanceState) {

		setTheme(com.actionbarsherlock.R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blocklist);
		setHomeUpVisibility(true);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		emptyText = (TextView) findViewById(R.id.emptyText);
		
		profileSharedPref = getSharedPreferences(
				Constants.getProfileSharedPref, Context.MODE_PRIVATE);
		// If no id is stored this is null, and the concatenation below then puts the text "null"
		// into the query.
		uID = profileSharedPref.getString(Constants.getUserId, null);
		// For example, with uID "42" the request is BaseURL +
		// "getBlockedFriendsList?uid=42&db=IN".
		url = Constants.BaseURL + "getBlockedFriendsList?uid=" + uID
				+ "&db=IN";

		try {
			// Looking up the list after starting the task is fine, because onPostExecute runs on
			// the UI thread only after onCreate has returned.
			new GetBlockedList().execute();
		} catch (Exception e) {
			Log.e("BlockList - Error", "" + e.toString());
		}
		list = (ListView) findViewById(R.id.list);
	}
	
	@Override
	public boolean onMenuItemSelected(int _id, MenuItem item){
		boolean res = true;
		// Home closes this screen and opens HomeScreen's drawer through its static fields. The
		// wallet button swaps this screen for ChatHome.
		if(item.getItemId() == android.R.id.home) {
			this.finish();
			HomeScreen.mDrawerLayout.openDrawer(HomeScreen.mDrawerList);
		} else if(item.getItemId() == R.id.wallet_button) {
			this.finish();
			startActivity(new Intent(BlockList.this,ChatHome.class));
		} else {
			res = super.onOptionsItemSelected(item);
		} 
		
		return res;
	}

	/**
	 * Does the same parsing as GetBlockedList.doInBackground, but synchronously on the caller's
	 * thread and for the given URL. The list is reset first, so after a failure it holds only the
	 * entries parsed before the error, possibly none.
	 */
	public void getData(String U) {
		try {

			contactList = new ArrayList<HashMap<String, String>>();

			JSONObject json = getJSONFromUrl(U);
			contacts = json.getJSONArray(TAG_CONTACTS);

			Log.e("BlockList - Array - ", "" + contacts);
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject c = contacts.getJSONObject(i);

				// Storing each json item in variable
				String name = c.getString(TAG_NAME);
				String id = c.getString(TAG_ID);
				String img = c.getString(TAG_IMG);

				// creating new HashMap
				HashMap<String, String> map = new HashMap<String, String>();

				// adding each child node to HashMap key => value
				map.put(TAG_NAME, name);
				map.put(TAG_ID, id);
				map.put(TAG_IMG, img);

				Log.e("BlockList - values - ", "" + name + id + img);

				// adding HashList to ArrayList
				contactList.add(map);
				Log.e("BlockList - contactList - ", "" + contactList);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error", e.toString());
		}
	}

	/**
	 * Runs in three stages, each with its own catch, and returns null on any failure. If the
	 * request fails, the stream stays null and the reader stage throws. The text then stays empty,
	 * and parsing an empty string throws JSONException. Callers then hit a NullPointerException on
	 * getJSONArray, which their own catch absorbs.
	 */
	public JSONObject getJSONFromUrl(String url) {

		// Making HTTP request
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		try {
			// defaultHttpClient
			DefaultHttpClient httpClient = DefaultConnection.getHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = null;

			httpResponse = httpClient.execute(httpGet);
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
			// The body is decoded as ISO-8859-1 and its lines are rejoined with "\n". The buffer
			// size of 8 only affects how much is read per fill, not the result.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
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

		try {
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;

	}

	/**
	 * Shows a progress dialog in onPreExecute, fills contactList in doInBackground and hands it to
	 * the UI in onPostExecute, which also dismisses the dialog.
	 */
	class GetBlockedList extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pd = ProgressDialog.show(BlockList.this, "Please wait",
					"Getting Blocked List");
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// A fresh list is assigned on every run, so the adapter never sees rows from an
				// earlier fetch.
				contactList = new ArrayList<HashMap<String, String>>();

				JSONObject json = getJSONFromUrl(url);
				contacts = json.getJSONArray(TAG_CONTACTS);

				Log.e("BlockList - Array - ", "" + contacts);
				// A missing key in any entry throws here and stops the loop, so only the entries
				// before it are kept.
				for (int i = 0; i < contacts.length(); i++) {
					JSONObject c = contacts.getJSONObject(i);

					// Storing each json item in variable
					String name = c.getString(TAG_NAME);
					String id = c.getString(TAG_ID);
					String img = c.getString(TAG_IMG);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(TAG_NAME, name);
					map.put(TAG_ID, id);
					map.put(TAG_IMG, img);

					Log.e("BlockList - values - ", "" + name + id + img);

					// adding HashList to ArrayList
					contactList.add(map);
					Log.e("BlockList - contactList - ", "" + contactList);
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error - Block list :  ",
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			pd.dismiss();
			try {
				// This also covers a failed fetch, since the list is then empty and the user sees
				// the same message.
				if (contactList.size() <= 0) {
					emptyText.setVisibility(View.VISIBLE);
					emptyText.setText("No Blocked Friends");

				}
				/**
				 * Adding data to ListView contactList
				 * */
				else {
					// The application context given here is used only to build the adapter's
					// ImageLoader. Layout inflation uses the activity's own service.
					list.setAdapter(new MyAdapter(getApplicationContext()));
					Log.e("BlockList - url", "" + url);
				}
			} catch (Exception e) {
				Log.e("BlockedList error : ", e.toString());
			}
		}
	}

	/**
	 * Reads the outer contactList directly, by position, without keeping a copy of it.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;

		ImageLoader imageLoader;

		protected MyAdapter(Context context) {
			mContext = context;
			imageLoader = new ImageLoader(mContext);

		}

		public int getCount() {
			return contactList.size();
		}

		public Object getItem(int position) {
			return contactList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}

		/**
		 * A new row is inflated on each call and convertView is not reused. The status icon is
		 * hidden because this list has no status to show.
		 */
		public View getView(final int position, View convertView,
				ViewGroup paret) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.chatmaincontent, null);
			final TextView tv_name = (TextView) v.findViewById(R.id.name_chat);
			tv_name.setTextColor(Color.BLUE);
			tv_name.setTypeface(Typeface.SANS_SERIF);
			tv_name.setText(contactList.get(position).get(TAG_NAME));
			Log.e("name", "-" + contactList.get(position).get(TAG_NAME));
			ImageView profileimage = (ImageView) v
					.findViewById(R.id.img_chat);
			final ImageView statusIcon = (ImageView) v
					.findViewById(R.id.icon_expand);
			statusIcon.setVisibility(View.GONE);
			// The image URL is userImagesURL plus the trimmed file name. If loading throws, the
			// row is still returned with its name and the default image.
			String imgUrl = Constants.userImagesURL;
			try {
				String image = contactList.get(position).get(TAG_IMG);
				Log.e("TAG - images", "" + image);
				if (image != null) {
					imageLoader.DisplayImage(imgUrl + image.trim(), profileimage);
				}
			} catch (Exception e) {

			}
			return v;
		}

	}

}
