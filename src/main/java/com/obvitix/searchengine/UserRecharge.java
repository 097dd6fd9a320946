/*
 * Runs the mobile recharge screen: the user enters a 9-digit number starting with 5, picks an
 * operator from a spinner filled from the "operatorList" intent extra, and enters an amount of at
 * least 10. Pressing recharge fetches wallet details on a background task into the static
 * userRechargeObj and then opens PaymentSelection. Browsing plans chains a voice-plan request and
 * then a data-plan request, each saving its plans to its own preferences file, before opening
 * UserBrowsePlans. Any plan and amount picked there come back through onActivityResult and prefill
 * the amount field. The operator chosen in the spinner is stored on userRechargeObj, and the plan
 * requests read it from there.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.obvitix.model.RechargeDetailsPojo;
import com.obvitix.util.Constants;
import com.obvitix.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRecharge extends Activity {
	EditText rechargeMobileNo, etRechargeAmount;
	/**
	 * Set in onCreate and written by the spinner listener and UserRechargeDetailsRequest, which
	 * fill it with profile, plan and wallet fields.
	 */
	public static RechargeDetailsPojo userRechargeObj = null;
	Spinner operatorSpinner;
	Button recharge;
	/**
	 * Built in the recharge click handler before the details task starts, and launched by that
	 * task's onPostExecute.
	 */
	Intent dataintent = null;
	/**
	 * Sent as rechargePlan in the wallet request; stays "TopUp" unless a plan comes back from the
	 * browse screen.
	 */
	String plan = "TopUp";
	String amount = null;
	TextView browsePlans;
	Context context;
	String rechargeUrl = null, selectedOperator = null, wallte_amount = "",
			offet_amount = "", email = "", name = "", userid = "", image = "",
			gender = "", offer = "", city = "", mobile = "", UserMobile = null;
	/**
	 * One dialog field shared by all three tasks: the voice task opens it, the data task closes
	 * it, and the details task opens and closes its own.
	 */
	ProgressDialog pd;
	/**
	 * Runs parallel to operators: the entry at a spinner position in operators is the display
	 * name, and the entry here at that position is the value sent as the operator.
	 */
	ArrayList<String> opratersKeys = new ArrayList<String>();
	int rechargeAmount;
	ArrayList<String> operators;
	SpinnerAdapter spinneradapter;
	public static SharedPreferences profileSharedPref;

	HashMap<String, String> operaterMap = new HashMap<String, String>();
	ArrayList<Map<String, String>> opteratersList = new ArrayList<Map<String, String>>();
	String enterRechargeAmount = null;
	String items = null;

	/**
	 * Request codes that onActivityResult uses to tell the plan screen's result from the payment
	 * screen's.
	 */
	private final static int USER_PLAN_CODE = 1, USER_RECHARGE_CODE = 2;

	private SharedPreferences UserPlansVoiceSharedPreferace,
			UserPlansDateSharedPreferace;

	ArrayList<HashMap<String, String>> opreratorsmap = new ArrayList<HashMap<String, String>>();
	private ActionBar mSupportActionBar;
	ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge);
		// The tasks below write into this object and read the operator from it, so it must be set
		// before any listener fires.
		userRechargeObj = RechargeDetailsPojo.getRechargeDetailsPojoObj();
		operatorSpinner = (Spinner) findViewById(R.id.operator_spinner);
		recharge = (Button) findViewById(R.id.btn_recharge);
		etRechargeAmount = (EditText) findViewById(R.id.recharge_amount_user);
		rechargeMobileNo = (EditText) findViewById(R.id.user_mobile_no);
		browsePlans = (TextView) findViewById(R.id.browse_plans);
		operators = new ArrayList<String>();

		// Keys are the names shown in the spinner; values are what gets stored as the operator and
		// put into the plan request URLs.
		operaterMap = (HashMap<String, String>) getIntent().getSerializableExtra(
				"operatorList");

		opreratorsmap.add(operaterMap);
		System.out.println(">>>>>>>>>map operators>>>>>>>>>>> "
				+ opreratorsmap);
		System.out.println("=====list of maps=====" + opreratorsmap.get(0));
		// Must run before the adapter is built, since the adapter wraps the same operators list
		// that this call fills.
		getOperators();
		spinneradapter = new SpinnerAdapter(this, operators);
		operatorSpinner.setAdapter(spinneradapter);
		// getCount hides the placeholder, so this index is the placeholder's position; with 3
		// operators the list holds 4 entries, getCount returns 3, and selection 3 is "Select
		// Operator", whose key is "".
		operatorSpinner.setSelection(spinneradapter.getCount());
		operatorSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// Looks up the operator value at the same index; choosing the placeholder
						// yields "", which the click handlers treat as no operator chosen.
						selectedOperator = opratersKeys.get(position);
						userRechargeObj.setOperater(selectedOperator);
						Toast.makeText(getApplicationContext(),
								operatorSpinner.getSelectedItem().toString(), Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

						Toast.makeText(UserRecharge.this, "nothing selected", Toast.LENGTH_SHORT)
								.show();
					}

				});
		recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterRechargeAmount = etRechargeAmount.getText().toString();			
				UserMobile=rechargeMobileNo.getText().toString();
				// The two length checks together require exactly 9 characters; for example,
				// "512345678" passes and reaches the leading-digit check.
				if (!rechargeMobileNo.getText().toString().equals("") && rechargeMobileNo.length()<=9 && rechargeMobileNo.length()>=9) {
								
					// Parses the first character as a digit, so only numbers beginning with 5 move
					// on to the amount checks.
					if(Integer.parseInt(String.valueOf(UserMobile.charAt(0)))!=5){
						rechargeMobileNo
								.setError("Mobile Number Should Start With Digit 5 /"
										+ "\t" + "يجب أن يبدأ رقم الجوال بالرقم 5 ");
					}else if (enterRechargeAmount.equals("")) {
						etRechargeAmount.setError("Enter Amount"+" / "
								+ "أدخل المبلغ");

					} 
					else if (Integer.parseInt(etRechargeAmount.getText().toString())<10) {
						etRechargeAmount
								.setError("Recharge amount should be minimum 10 "
										+ " / "
										+ "وينبغي أن تكون كمية التغذية الحد الأدنى 10                ");
					} else if (selectedOperator.equals("")) {
						Toast.makeText(
								UserRecharge.this,
								"Please select operator" + " / "
										+ "الرجاء اختيار المشغل", Toast.LENGTH_LONG).show();
					} else {

						Toast.makeText(UserRecharge.this, selectedOperator, Toast.LENGTH_LONG)
								.show();
						// The intent carries the parsed amount; the task below fills
						// userRechargeObj before it starts this activity.
						dataintent = new Intent(getApplicationContext(),
								PaymentSelection.class);
						rechargeAmount = Integer
								.parseInt(etRechargeAmount.getText().toString());
						dataintent.putExtra("rechargeAmount", rechargeAmount);

						new UserRechargeDetailsRequest().execute();
					}

				} else {
					rechargeMobileNo
							.setError("Enter 9 Digit Mobile  Number"+" / "
									+ "أدخل ارقام الجوال ال 9");
				}

			}
		});
		browsePlans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An operator is required here because both plan requests build their URL from the
				// operator stored on userRechargeObj.
				if (selectedOperator.equals("")) {
					Toast.makeText(
							UserRecharge.this,
							"Please select operator" + " / "
									+ "الرجاء اختيار المشغل", Toast.LENGTH_LONG).show();

				}else{
					Toast.makeText(UserRecharge.this, selectedOperator, Toast.LENGTH_LONG)
					.show();
				// Starts the voice request only; its onPostExecute starts the data request, which
				// then opens the plans screen.
				new UserPlansVoiceRequest().execute();
			}
				

			}
		});

	}

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}

	/**
	 * Fills operators with the map's keys and opratersKeys with its values in one pass, so the two
	 * lists stay aligned whatever order the HashMap yields. The placeholder entry is always added
	 * last with an empty key. If the extra was absent, the call on operaterMap throws, the catch
	 * skips the loop, and the spinner holds only the placeholder.
	 */
	public ArrayList<String> getOperators() {
		try {
			if (!operaterMap.equals(null)) {
				Set<String> keys = operaterMap.keySet();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {

					String key = iterator.next();
					String value = operaterMap.get(key);
					System.out.println("keyyy===" + key + "value==" + value);			
					operators.add(key);
					opratersKeys.add(value);
					System.out.println("operators====" + operators.size());
				}
			} else {
				Toast.makeText(UserRecharge.this, "map nul", Toast.LENGTH_LONG);
			}

		} catch (Exception e) {

		}
		operators.add("Select Operator" + " / " + "ختار المشغل");
		opratersKeys.add("");
		return operators;
	}

	/**
	 * Wraps the activity's operators list and hides its last entry, the placeholder, by reporting
	 * one fewer item.
	 */
	class SpinnerAdapter extends ArrayAdapter<String> {
		private ArrayList<String> operators;
		private Context context;

		public SpinnerAdapter(Context context,
				ArrayList<String> operators) {
			super(context, R.layout.spinner_item, operators);
			this.context = context;
			this.operators = operators;
		}

		
		
		
		@Override
		public int getCount() {
			// the last entry is the "Select Operator" placeholder, kept out of the list
			int count=super.getCount();
			return count-1;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates a new row for every call without reusing convertView, and takes the text
		 * straight from the wrapped list at that position.
		 */
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View mySpinner = inflater.inflate(R.layout.spinner_item, parent,
					false);
			System.out.println("in get dropdownview");
			System.out.println("" + this.getCount());
			TextView text = (TextView) mySpinner
					.findViewById(R.id.opraterRTxt);
			text.setText(operators.get(position));

			return mySpinner;

		}

		/**
		 * Builds the closed-spinner view the same way, so the selected placeholder still shows its
		 * text even though getCount leaves it out.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View mySpinner = inflater.inflate(R.layout.spinner_item, parent,
					false);
			System.out.println("in get view");
			System.out.println("" + position);
			TextView text = (TextView) mySpinner
					.findViewById(R.id.opraterRTxt);

			text.setText(operators.get(position));
			return mySpinner;

		}

	}

	/**
	 * Copies every top-level key of the plans object into a map and into the voice-plans
	 * preferences file. optString turns nested objects or arrays into their JSON text, so each
	 * value is stored as a single string.
	 */
	public Map<String, String> toMapVoice(JSONObject jsonobj)
			throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		this.UserPlansVoiceSharedPreferace = getSharedPreferences(
				Constants.getUserVoiceplans, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = UserPlansVoiceSharedPreferace.edit();
		// SharedPreferences applies clear before the puts on commit, so after commit the file
		// holds only the keys from this response.
		ed.clear();

		Iterator<String> keysItr = jsonobj.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			System.out.println("key is>>>" + key.toString());
			String value = jsonobj.optString(key);
			System.out.println("value is>>>" + value.toString());
			map.put(key, value);
			ed.putString(key, value);

		}
		ed.commit();
		System.out.println("final plans in map is " + map);
		return map;
	}

	/**
	 * Works like toMapVoice but writes to the data-plans preferences file, replacing whatever
	 * plans it held before.
	 */
	public Map<String, String> toMapData(JSONObject jsonobj)
			throws JSONException {
		Map<String, String> map = new HashMap<String, String>();

		this.UserPlansDateSharedPreferace = getSharedPreferences(
				Constants.getUserDataplans, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = UserPlansDateSharedPreferace.edit();
		ed.clear();

		Iterator<String> keysItr = jsonobj.keys();
		while (keysItr.hasNext()) {
			String key = keysItr.next();
			System.out.println("key is>>>" + key.toString());
			String value = jsonobj.optString(key);
			System.out.println("value is>>>" + value.toString());
			map.put(key, value);
			ed.putString(key, value);

		}
		ed.commit();
		System.out.println("final plans in map is " + map);
		return map;
	}

	/**
	 * resultCode is not checked, so both cases run whenever the launched screen finishes.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case USER_PLAN_CODE:
			try {
				// If the plan screen returns no data, this line throws and the catch leaves plan
				// and amount as they were.
				plan = data.getStringExtra("plan");
				amount = data.getStringExtra("amount");
				System.out.println("values>>>>>>>>>>in intent:::::" + plan
						+ "===" + amount);
				// Prefills the amount field, which the recharge click handler then validates like
				// typed input.
				etRechargeAmount.setText(amount);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case USER_RECHARGE_CODE:
			try {
				Toast.makeText(UserRecharge.this, "Recharge success", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	// Background Async Task to load the data plans of the selected operator
	class UserPlansDataRequest extends AsyncTask<Void, Void, Void> {
		String result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("UserPlansDataRequest is called>>>>>>>>>>>>>>>");
		}

		/**
		 * getting the data plans from url
		 * */
		protected Void doInBackground(Void... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpGet getRequest = new HttpGet(Constants.url_new
						+ "rechargePlans?" + "operator="
						+ userRechargeObj.getOperater() + "&servicetype="
						+ "data");

				HttpResponse response = httpClient.execute(getRequest);
				System.out.println("User data plans>>>>>>>>>>>>>>>>>>>>"
						+ response);
				result = Util.convertHttpResponseToString(response);
				System.out
						.println("after conveting User data plans  into string>>>>>>>>>>>>"
								+ result);

				// The response must be an object holding "rehcargdetails"; if it does not, the
				// catch runs before toMapData, so the data-plans file keeps its previous contents.
				JSONObject profileInfo = new JSONObject(result.toString());
				JSONObject profile = new JSONObject();
				profile = profileInfo.getJSONObject("rehcargdetails");
				System.out.println("User voice plans json array is>>>>>>>>>>>>>"
						+ profile);

				Map<String, String> plansMap = toMapData(profile);
				System.out.println("my data plans >>>>>>>>>>>>>>>" + plansMap);
			} catch (Exception e) {
				System.out.println("User data plans Exception>>>>>>>>>>"
						+ e.toString());
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out
					.println("UserPlansDataRequest is completed>>>>>>>>>>>>>>>");
			// dismiss the dialog shown by the voice plans request
			pd.dismiss();

			// Runs even when the fetch failed, so the plans screen can open with old or empty
			// stored plans.
			Intent i = new Intent(getApplicationContext(),
					UserBrowsePlans.class);
			startActivityForResult(i, USER_PLAN_CODE);

		}
	}

	class UserPlansVoiceRequest extends AsyncTask<Void, Void, Void> {
		String result = null;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(UserRecharge.this, "Checking Availability!",
					"Please Wait");

			// Not cancelable, because the data request that follows is the one that dismisses it.
			pd.setCancelable(false);
		}

		/**
		 * getting the voice plans from url
		 * */
		protected Void doInBackground(Void... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();

				HttpGet getRequest = new HttpGet(Constants.url_new
						+ "rechargePlans?" + "operator="
						+ userRechargeObj.getOperater() + "&servicetype="
						+ "voice");

				HttpResponse response = httpClient.execute(getRequest);
				System.out.println("User voice plans>>>>>>>>>>>>>>>>>>>>"
						+ response);
				result = Util.convertHttpResponseToString(response);
				System.out
						.println("after conveting User voice plans  into string>>>>>>>>>>>>"
								+ result);

				// Same response shape as the data request; a failure here only logs, and the chain
				// continues to the data request.
				JSONObject profileInfo = new JSONObject(result.toString());
				JSONObject profile = new JSONObject();
				profile = profileInfo.getJSONObject("rehcargdetails");
				System.out
						.println("User voice plans json array is>>>>>>>>>>>>>"
								+ profile);

				Map<String, String> plansMap = toMapVoice(profile);
				System.out.println("my Voiceplans >>>>>>>>>>>>>>>" + plansMap);
			} catch (Exception e) {
				System.out.println("User voice plans Exception>>>>>>>>>>"
						+ e.toString());
			}
			return null;
		}

		/**
		 * After loading the voice plans, load the data plans
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			System.out
					.println("UserPlansVoiceRequest is completed>>>>>>>>>");

					// Leaves the dialog open; the data task dismisses it after its own fetch.
					new UserPlansDataRequest().execute();

		}
	}

	class UserRechargeDetailsRequest extends AsyncTask<Void, Void, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String result = null;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(UserRecharge.this, "Checking Availability!",
					"Please Wait");
			// Unlike the plan dialog, this one can be cancelled; onPostExecute still dismisses it
			// and starts PaymentSelection.
			pd.setCancelable(true);
		}

		/**
		 * getting the wallet details for the recharge from url
		 * */
		protected Void doInBackground(Void... params) {

			try {
				// Parsed again from the field, which the click handler has already checked is
				// non-empty and at least 10.
				rechargeAmount = Integer.parseInt(etRechargeAmount.getText()
						.toString());

				// Copies the saved profile into userRechargeObj; keys missing from the profile
				// become null and appear as "null" in the URL below.
				profileSharedPref = getSharedPreferences(
						Constants.getProfileSharedPref,
						Context.MODE_PRIVATE);
				userRechargeObj.setUserid(profileSharedPref.getString(
						Constants.getUserId, null));

				userRechargeObj.setName(profileSharedPref.getString(
						Constants.getUserName, null));
				userRechargeObj.setMobile(profileSharedPref.getString(
						Constants.getUserMobile, null));
				userRechargeObj.setEmail(profileSharedPref.getString(
						Constants.getUserEmail, null));
				userRechargeObj.setWalletAmount(profileSharedPref.getString(
						Constants.getWalletAmount, null));

				userRechargeObj.setPlan(plan);
				userRechargeObj.setRechargeAmount(etRechargeAmount.getText()
						.toString());
				// Puts each value into the query string as it stands, with getWalletDetails and
				// db=SA as the fixed parts.
				rechargeUrl = Constants.url_new+"getWalletDetails?db=SA&user_id="
						+ userRechargeObj.getUserid() + "&userName="
						+ userRechargeObj.getName() + "&email="
						+ userRechargeObj.getEmail() + "&mobileNo="
						+ userRechargeObj.getMobile() + "&rechargeamount="
						+ userRechargeObj.getRechargeAmount()+ "&rechargePlan="
						+ userRechargeObj.getPlan()
						+ "&rechargemobileno="
						+ rechargeMobileNo.getText().toString();
				// Only spaces are replaced; every other character of the values goes into the URL
				// unchanged.
				rechargeUrl = rechargeUrl.replace(" ", "%20");
				System.out.println("rechargeUrl>>>>>>>>>" + rechargeUrl);
				HttpClient httpClient = new DefaultHttpClient();

				HttpGet getRequest = new HttpGet(rechargeUrl);

				HttpResponse response = httpClient.execute(getRequest);
				System.out
						.println("response for user details>>>>>>>>>>>>>>>>>>>>"
								+ response);
				result = Util.convertHttpResponseToString(response);
				System.out
						.println("after conveting response into string of user recharge details>>>>>>>>>>>>"
								+ result);
				JSONObject s = new JSONObject(result);
				// If the key is absent, optJSONArray returns null, the next line throws, and the
				// catch leaves the wallet fields unset.
				JSONArray jsonArray = s.optJSONArray("walletDetails");
				System.out
						.println("recharge details array is>>>>>>>>>>>>>"
								+ jsonArray);

				// Only the first entry of walletDetails is read; any others are ignored.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				userRechargeObj.setActualCash(jsonObject
						.optString("actualCash"));
				userRechargeObj.setBonusCash(jsonObject.optString("bonusCash"));
				userRechargeObj.setCard(jsonObject.optString("card"));
				userRechargeObj.setFrmActulaCash(jsonObject
						.optString("frmActulaCash"));
				userRechargeObj.setFrmBonusCash(jsonObject
						.optString("frmBonusCash"));
				userRechargeObj.setPaidamt(jsonObject.optString("paidamt"));
				userRechargeObj.setRemamt_thrcard(jsonObject
						.optString("remamt_thrcard"));
				userRechargeObj
						.setRemwalletamt(jsonObject.optString("remwalletamt"));
				userRechargeObj
						.setTotalCash(jsonObject.optString("totalCash"));
				// the wallet just read is what PaymentSelection checks the amount against
				userRechargeObj.setWalletAmount(userRechargeObj.getTotalCash());
				// Saves the fresh total to the profile file as well, so the next wallet read from
				// preferences sees the same figure.
				profileSharedPref.edit().putString(Constants.getWalletAmount, userRechargeObj.getTotalCash()).commit();
				userRechargeObj.setRechargemobileno(rechargeMobileNo.getText()
						.toString());

				System.out.println("rechargeAmount is>>>>>>>>>>"
						+ rechargeAmount);
				System.out.println("rechargemobileno>>>>>>>>>>"
						+ rechargeMobileNo.getText().toString());
				System.out.println("rechargePlan>>>>>>>>>>" + plan);
				System.out.println("rechargemobileno>>>>>>>>>>"
						+ rechargeMobileNo.getText().toString());

			} catch (Exception e) {
				System.out.println("user recharge exception>>>>>>>>>>"
						+ e.toString());
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();

			// Starts PaymentSelection for USER_RECHARGE_CODE even if the request failed, with
			// whatever wallet fields userRechargeObj holds.
			startActivityForResult(dataintent, USER_RECHARGE_CODE);

		}
	}

}
