/*
 * Checks the registration form, sends it to the server's userRegistration endpoint on a background
 * task and acts on the reply text. The city arrives from CitySelectionActivity_Reg through
 * onActivityResult and must be set before submitting. The submit handler fills nameValuePairs,
 * which Registration then reads in the background. On "success" it starts
 * LoginActivity.FetchProfile with the typed name and the same country code.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.util.Constants;
import com.obvitix.util.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The launcher's Register: name (the login name), password, mobile, email, gender and a city
 * picked with CitySelectionActivity_Reg go to the server; on success the user is logged in as by
 * LoginActivity.
 */
public class RegisterwithObvitixActivity extends Activity {

	/**
	 * Request code for the city picker; onActivityResult accepts a city only when this code comes
	 * back.
	 */
	private static final int CITY = 2;
	EditText etName, etPassword, etMobile, etEmail;
	RadioGroup rgGender;
	TextView tvCity;
	Button bRegister;
	/**
	 * city stays null until a picker result arrives, which blocks submission. counntryCode is set
	 * at submit time and reused by FetchProfile after success.
	 */
	String city, counntryCode;
	/**
	 * Shared between the click handler, which fills it, and Registration.doInBackground, which
	 * posts it.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		etName = (EditText) findViewById(R.id.et_name);
		etPassword = (EditText) findViewById(R.id.et_password);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		etEmail = (EditText) findViewById(R.id.et_email);
		rgGender = (RadioGroup) findViewById(R.id.rg_gender);
		tvCity = (TextView) findViewById(R.id.tv_city);
		bRegister = (Button) findViewById(R.id.b_register);
		tvCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(RegisterwithObvitixActivity.this, CitySelectionActivity_Reg.class), CITY);
			}
		});
		bRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The || chain stops at the first empty field, so each tap marks only one field,
				// in the order name, password, mobile, email.
				if (empty(etName) || empty(etPassword) || empty(etMobile) || empty(etEmail)) {
					return;
				}
				if (rgGender.getCheckedRadioButtonId() == -1) {
					Toast.makeText(RegisterwithObvitixActivity.this, "Choose Gender", Toast.LENGTH_SHORT).show();
				} else if (city == null) {
					Toast.makeText(RegisterwithObvitixActivity.this, "Choose City", Toast.LENGTH_SHORT).show();
				} else {
					// Sent as "db", and used again for the login that follows a successful
					// registration.
					counntryCode = LoginActivity.country(RegisterwithObvitixActivity.this);
					// Cleared first so a second tap after a failed attempt does not post every
					// pair twice.
					nameValuePairs.clear();
					nameValuePairs.add(new BasicNameValuePair("name", text(etName)));
					nameValuePairs.add(new BasicNameValuePair("password", text(etPassword)));
					nameValuePairs.add(new BasicNameValuePair("mobile", text(etMobile)));
					nameValuePairs.add(new BasicNameValuePair("email", text(etEmail)));
					// Any checked button other than rb_male is sent as Female.
					nameValuePairs.add(new BasicNameValuePair("gender",
							rgGender.getCheckedRadioButtonId() == R.id.rb_male ? "Male" : "Female"));
					nameValuePairs.add(new BasicNameValuePair("city", city));
					nameValuePairs.add(new BasicNameValuePair("db", counntryCode));
					new Registration().execute();
				}
			}
		});
	}

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	/**
	 * Trimming means a field holding only spaces counts as empty. The error reuses the hint, so a
	 * hint "Mobile" gives "enter Mobile".
	 */
	private static boolean empty(EditText et) {
		if (text(et).length() == 0) {
			et.setError("enter " + et.getHint());
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing Intent leaves the previous city in place.
		if (requestCode == CITY && resultCode == RESULT_OK && data != null) {
			city = data.getStringExtra("selectedCity");
			tvCity.setText(city);
		}
	}

	class Registration extends AsyncTask<Void, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(RegisterwithObvitixActivity.this, "Registering", "Please Wait");
			// The dialog can be dismissed while the request goes on, and onPostExecute still runs
			// and calls dismiss.
			pd.setCancelable(true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// The reply is trimmed so that surrounding whitespace or a trailing newline still
				// matches "success" or "username exists".
				return CustomHttpClient.executeHttpPost(Constants.BaseURL + "userRegistration", nameValuePairs).trim();
			} catch (Exception e) {
				Log.d("Registration", e.toString());
				// A null result matches neither reply string below, so any failure ends in the
				// generic toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String res) {
			pd.dismiss();
			if ("success".equals(res)) {
				Toast.makeText(RegisterwithObvitixActivity.this, "Registration succesfull..!!", 1000).show();
				// The login uses the name as typed, trimmed, matching what was posted as "name".
				new LoginActivity.FetchProfile(RegisterwithObvitixActivity.this, text(etName), counntryCode).execute();
			} else if ("username exists".equals(res)) {
				etName.setError("this name is taken");
				Toast.makeText(RegisterwithObvitixActivity.this, "User name already taken, choose another", 1000).show();
			} else {
				Toast.makeText(RegisterwithObvitixActivity.this, "Something went wrong in Registration!! Try again..!!", 1000).show();
			}
		}
	}
}
