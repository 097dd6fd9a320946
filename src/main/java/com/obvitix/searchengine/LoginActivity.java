package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obvitix.chat.ConnectToServerSocket;
import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;
import com.obvitix.util.InternetChecker;
import com.obvitix.util.InternetCheckerAfterBooting;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Login with user name (or email id / mobile no) and password for the chosen country. On success
 * the profile is stored, the user is logged in, the app counts as installed and the chat connects;
 * then, by the extra "from": "Launcher" → result 1 and Welcome, "review" → the business's reviews,
 * else back.
 */
public class LoginActivity extends Activity {

	/** The chat socket's writer (set by ConnectToServerSocket when it connects). */
	public static PrintWriter out;

	EditText etUsername, etPassword;
	Button bLogin;
	String username, password, counntryCode;
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etUsername = (EditText) findViewById(R.id.et_username);
		etPassword = (EditText) findViewById(R.id.et_password);
		bLogin = (Button) findViewById(R.id.b_login);
		bLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (etUsername.length() <= 0) {
					etUsername.setError("enter email id/mobile no");
				} else if (etPassword.length() <= 0) {
					etPassword.setError("enter password");
				} else {
					username = etUsername.getText().toString().trim();
					password = etPassword.getText().toString().trim();
					counntryCode = country(LoginActivity.this);
					nameValuePairs.clear();
					nameValuePairs.add(new BasicNameValuePair("username", username));
					nameValuePairs.add(new BasicNameValuePair("password", password));
					nameValuePairs.add(new BasicNameValuePair("db", counntryCode));
					new LoginCheck().execute();
				}
			}
		});
	}

	/** The country chosen at the launcher, else the one Welcome set. */
	static String country(Context c) {
		return c.getSharedPreferences(Constants.getCountrySharedPref, Context.MODE_PRIVATE)
				.getString(Constants.getCountry, Constants.DB);
	}

	class LoginCheck extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		String res = null;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(LoginActivity.this, "Login Checking", "Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				res = CustomHttpClient.executeHttpPost(Constants.url_new + "userLogin", nameValuePairs).trim();
			} catch (Exception e) {
				Log.d("Loginpage", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			if ("wrong username".equals(res)) {
				Toast.makeText(LoginActivity.this, "enter correct username", 1000).show();
			} else if ("wrong password".equals(res)) {
				Toast.makeText(LoginActivity.this, "enter correct password", 1000).show();
			} else if ("success".equals(res)) {
				Toast.makeText(LoginActivity.this, "Login succesfull..!!", 1000).show();
				new FetchProfile(LoginActivity.this, username, counntryCode).execute();
			} else {
				Toast.makeText(LoginActivity.this, "Something went wrong in LoginCheck!! Try again..!!", 1000).show();
			}
		}
	}

	/**
	 * getUserProfile into profileInfo, then logged in and installed, then on by the screen's
	 * "from" extra. Register uses it too after its call succeeds.
	 */
	static class FetchProfile extends AsyncTask<Void, Void, Boolean> {
		final Activity activity;
		final String username, db;

		FetchProfile(Activity activity, String username, String db) {
			this.activity = activity;
			this.username = username;
			this.db = db;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String result = CustomHttpClient.executeHttpGet(Constants.BaseURL + "getUserProfile?username="
						+ URLEncoder.encode(username, "UTF-8") + "&db=" + db);
				JSONObject profile = new JSONObject(result).getJSONObject("profileinfo");
				SharedPreferences.Editor ed = activity.getSharedPreferences(Constants.getProfileSharedPref,
						Context.MODE_PRIVATE).edit();
				ed.putString(Constants.getUserId, profile.getString("userid"));
				ed.putString(Constants.getUserName, profile.getString("name"));
				ed.putString(Constants.getUserMobile, profile.getString("mobile"));
				ed.putString(Constants.getUserEmail, profile.getString("email"));
				ed.putString(Constants.getUserImage, profile.getString("image"));
				ed.putString(Constants.getUserGender, profile.getString("gender"));
				ed.putString(Constants.getUserCity, profile.getString("city"));
				ed.putString(Constants.getUserCurrentMobile, profile.getString("current_mobile"));
				ed.putString(Constants.getWalletAmount, profile.optString("walletamount"));
				ed.putString("UserCountry", db);
				ed.commit();
				// the chat names the user by these, as at a start that is already logged in
				HomeScreen.myid = InternetChecker.myId = InternetCheckerAfterBooting.myId = profile.getString("userid");
				HomeScreen.username = profile.getString("name");
				HomeScreen.myImg = profile.getString("image");
				return true;
			} catch (Exception e) {
				Log.d("LoginActivity FetchProfile", e.toString());
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			if (!ok) {
				Toast.makeText(activity, "Something went wrong in LoginCheck!! Try again..!!", 1000).show();
				return;
			}
			activity.getSharedPreferences(Constants.getLoginStatusSharedPref, Context.MODE_PRIVATE).edit()
					.putBoolean(Constants.isLoggedIn, true).commit();
			activity.getSharedPreferences(Constants.getAppInstallationSharedPref, Context.MODE_PRIVATE).edit()
					.putBoolean(Constants.isAppInstalled, true).commit();
			new ConnectToServerSocket(activity).execute();
			String from = activity.getIntent().getStringExtra("from");
			if ("Launcher".equals(from)) {
				activity.setResult(1);
				activity.startActivity(new Intent(activity, Welcome.class));
			} else if ("review".equals(from)) {
				Intent review = new Intent(activity, ReviewActivity.class);
				review.putExtra("businessId", activity.getIntent().getStringExtra("businessId"));
				activity.startActivity(review);
			}
			activity.finish();
		}
	}
}
