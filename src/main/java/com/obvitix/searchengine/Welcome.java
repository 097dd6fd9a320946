/*
 * Starts the app: applies the saved country code to the shared settings in Constants, fetches that
 * country's city list, then opens HomeScreen. onCreate warns when no network is up, sets
 * Constants.DB, BaseURL, the image URLs and the helpline numbers, then starts CityRetervier. Its
 * onPreExecute fills in a default preferred city and builds the request URL. doInBackground parses
 * the city list from the server. onPostExecute stores the decoded names and moves on, or shows an
 * error and closes when the list is missing or empty.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvitix.model.NamesPojo;
import com.obvitix.parsing.NamesJsonParsing;
import com.obvitix.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class Welcome extends Activity {

	Intent nextActivity;

	public static int welcomeActivity;
	private SharedPreferences citypref, languageSharedPref, countrySharedPref, citySharedPref;
	private SharedPreferences.Editor ed;
	String city, cityUrl, CurrentMobile;
	ArrayList<NamesPojo> city_list;
	JSONObject mainobj;
	NamesJsonParsing parser = new NamesJsonParsing();
	ArrayList<String> city_stringsList = new ArrayList<String>();
	ConnectivityManager mConnectivityMgr;

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);

		welcomeActivity = 1;
		
		mConnectivityMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = mConnectivityMgr.getActiveNetworkInfo();
		// The toast only warns; startup continues, and the outcome of the city fetch decides what
		// happens next.
		if (mWifi == null || !mWifi.isConnected()) {
			Toast.makeText(Welcome.this, "No Internet Connection", Toast.LENGTH_LONG).show();
		}

		countrySharedPref = getSharedPreferences(Constants.getCountrySharedPref, Context.MODE_PRIVATE);
		// The country code must already be saved, since DB is compared with equals below and in
		// CityRetervier and so has to be non-null.
		Constants.DB = countrySharedPref.getString(Constants.getCountry, null);
		Log.e("Welcome DB : ", ""+Constants.DB);

		Constants.BaseURL = Constants.url_new;
		countrySharedPref.edit().putString(Constants.getBaseURL, Constants.BaseURL).commit();
		Constants.userImagesURL = Constants.getImagesURL(Constants.DB, "profile");
		Constants.businessImagesURL = Constants.getImagesURL(Constants.DB, "business");
		
		// IN and any unrecognised code get the same helpline, while SA and AR share the other;
		// DisplayNumber holds the same digits grouped for reading.
		if (Constants.DB.equals("IN")) {
			Constants.HelpLineNumber = "9666888888";
			Constants.DisplayNumber = "9666 888 888";
		} else if (Constants.DB.equals("SA") || Constants.DB.equals("AR")) {
			Constants.HelpLineNumber = "920000092";
			Constants.DisplayNumber = "92 00 000 92";
		} else {
			Constants.HelpLineNumber = "9666888888";
			Constants.DisplayNumber = "9666 888 888";
		}

		setContentView(R.layout.welcome);
		new CityRetervier().execute();
	}

	class CityRetervier extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			citySharedPref = getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);

			// A default is written only when no city is stored or it is empty, so an existing
			// choice is kept; a code other than IN, SA or AR commits an empty edit and leaves the
			// city unset.
			if (citySharedPref.getString(Constants.getPreferredCity1, null) == null
					|| citySharedPref.getString(Constants.getPreferredCity1, null).equals("")) {
				ed = citySharedPref.edit();
				if (Constants.DB.equals("IN")) {
					ed.putString(Constants.getPreferredCity1, "Mumbai");
				} else if (Constants.DB.equals("SA")) {
					ed.putString(Constants.getPreferredCity1, "Riyadh");
				} else if (Constants.DB.equals("AR")) {
					ed.putString(Constants.getPreferredCity1, "الرياض");
				}
				ed.commit();
			}

			// For DB "SA" this yields url_new + "getCities?db=SA".
			cityUrl = Constants.url_new + "getCities?db="+ Constants.DB;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Log.e("Welcome cityUrl", ""+cityUrl);
				// Any failure here is caught and leaves city_list null, which onPostExecute treats
				// as the failure case.
				city_list = parser.getList(cityUrl);
				Log.d("city list=====", city_list.toString());
			} catch (Exception e) {
				System.out.println("city name Exception welcome page >>>>>>>>>>>");
				Log.e("Welcome CityList Err: ", ""+e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Names are decoded, then joined with a trailing comma, so decoded ["Pune", "Delhi"]
			// is stored as "Pune,Delhi,".
			String cities = "";
			if (city_list != null && city_list.size() != 0) {
				for (int i = 0; i <= city_list.size() - 1; i++) {
					try {
						city_stringsList.add(URLDecoder.decode(city_list.get(i).getName(), "UTF-8"));
						System.out.println("city string welcome====>>>>"+ city_stringsList.get(i).toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				Log.d("citystring list====", city_stringsList.toString());

				for (int i = 0; i < city_stringsList.size(); i++) {
					String scity = city_stringsList.get(i).toString();
					cities = cities + scity + ",";
				}
				System.out.println("city string inserting into shared preferences>>>>>>>"+ cities);

				citySharedPref = getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);
				ed = citySharedPref.edit();
				ed.putString(Constants.getCities1, cities);
				ed.commit();

				// finish() only schedules closing, so startActivity below still runs, and Welcome
				// does not stay on the back stack behind HomeScreen.
				finish();

				citypref = getSharedPreferences(Constants.getCitySharedPref1, Context.MODE_PRIVATE);
				// Only the AR branch URL-encodes the preferred city, turning non-ASCII characters
				// into percent escapes and a space into '+'.
				if (Constants.DB.equals("AR")) {
					city = citypref.getString(Constants.getPreferredCity1, null);
					System.out.println("city from citypref====="+ city);

					try {
						city = URLEncoder.encode(city, "UTF-8");
						System.out .println("city name for AR DB>>>>>>>"+ city);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					city = citypref.getString(Constants.getPreferredCity1, null);
					System.out.println("city name for SA and IN DB>>>>>>>"+ city);
				}

				Intent homeIntent = new Intent(getApplicationContext(), HomeScreen.class);
				startActivity(homeIntent);

			} else {
				// Connectivity is checked again only to pick the message: with a live network the
				// fetch or parsing failed, otherwise the connection is reported; both paths close
				// the screen.
				NetworkInfo mWifi = mConnectivityMgr.getActiveNetworkInfo();
				if (mWifi != null && mWifi.isConnected()) {
					Toast.makeText(getApplicationContext(), "Something wrong in Processing,.. Please Try after some time", 3000)
							.show();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Failure in Your Network Connection", 3000).show();
					finish();
				}
			}
		}
	}
}
