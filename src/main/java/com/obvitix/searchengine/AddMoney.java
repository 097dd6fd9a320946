/*
 * Lets a user top up a wallet in two network steps. onCreate starts GetPaymentMethods, which
 * fetches the payment methods and then builds the screen, fills it from the profile preferences
 * and wires the button. A valid click builds addMoney_url and starts PaymentPost, which copies the
 * first entry of the server's "list" into PaymentDetails and then opens AddMoneyDetails. Both
 * tasks share the pd dialog field: each shows it in onPreExecute and dismisses it in
 * onPostExecute.
 */
package com.obvitix.searchengine;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.PaymentDetails;
import com.obvitix.model.UserProfileDetails;
import com.obvitix.util.Constants;
import com.obvitix.util.Util;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddMoney extends Activity {

	Spinner paymentSpinner;
	ActionBar actionBar;
	Button addmoney;
	MyAdapter spinneradapter;
	EditText enterAmount;
	ProgressDialog pd;
	TextView walletAmtTxt, offerAmtTxt;
	UserProfileDetails userdetail = null;
	ArrayList<String> paymentModeList = null;
	String paymentMode = null;
	int uAmount;
	String selectedPaymentMode = "", wallte_amount = "", offet_amount = "",
			email = "", name = "", userid = "", image = "", gender = "",offer = "", city = "", mobile = "";
	/**
	 * Static, so the last preferences handle stored here can be reached from other classes; it is
	 * assigned only after the payment methods have loaded.
	 */
	public static SharedPreferences profileSharedPref;
	String addMoney_url = null;
	PaymentDetails paymentDetails = null;
	JSONObject jSONObj = new JSONObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		actionBar = AddMoney.this.getActionBar();
		actionBar.setTitle("Obvitix Wallet");
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// No content view is set here; GetPaymentMethods.onPostExecute sets it after the request
		// finishes, so no views exist before then.
		new GetPaymentMethods().execute();
	}

	@Override
	public void onBackPressed() {
		
		finish();
	}
	
	/**
	 * The request runs on a background thread, while onPreExecute and onPostExecute run on the UI
	 * thread; onPostExecute builds the whole screen, so it runs even when the request failed.
	 */
	class GetPaymentMethods extends AsyncTask<Void, Void, Void> {

		String result = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(AddMoney.this, "Checking Availability!",
					"Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet getPaymentMethods = new HttpGet(Constants.url_new
						+ "getPaymentMethods");
				HttpResponse getPaymentservices = httpclient
						.execute(getPaymentMethods);
				System.out
						.println("service getPaymentMethods from addmoney>>>>>>>>>>>>>>>>>>>>"
								+ getPaymentservices);
				result = Util
						.convertHttpResponseToString(getPaymentservices);
				System.out
						.println("after conveting service operators  into string>>>>>>>>>>>>"
								+ result);
				// Expects a JSON object whose "cardDetails" array holds URL-encoded method names;
				// each is decoded before display, e.g. "Credit%20Card" becomes "Credit Card".
				JSONObject jObj = new JSONObject(result.toString());
				JSONArray cardsdetails = jObj.optJSONArray("cardDetails");
				System.out
						.println("json array of payment type mode>>>>"
								+ cardsdetails);
				paymentModeList = new ArrayList<String>();
				for (int i = 0; i < cardsdetails.length(); i++) {
					String decodedURL = URLDecoder.decode(cardsdetails.get(i)
							.toString());

					paymentModeList.add(decodedURL);
				}
				// The prompt entry goes last; the spinner starts on it
				paymentModeList.add("Select Payment Method / اختار طريقة الدفع");
				System.out.println(" list size>>>>>> "
						+ paymentModeList.size() + " "
						+ paymentModeList.get(0) + paymentModeList.get(1));
			
			} catch (Exception e) {

				// Any failure here is only logged, so paymentModeList may be null or hold only the
				// entries added before the failure when onPostExecute runs.
				Log.d("catch the exception", e.toString());
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The layout is inflated only now, which is why every view lookup and listener is set
			// up in this method rather than in onCreate.
			setContentView(R.layout.addmoney_enteramount);
			paymentSpinner = (Spinner) findViewById(R.id.payment_spinner);
			enterAmount = (EditText) findViewById(R.id.addmoney_user_enteramount);
			walletAmtTxt = (TextView) findViewById(R.id.wallet_balance_total);
			offerAmtTxt = (TextView) findViewById(R.id.addmoney_offer_amount);
			spinneradapter = new MyAdapter(AddMoney.this, paymentModeList);
			paymentSpinner.setAdapter(spinneradapter);
			paymentSpinner.setSelection(spinneradapter.getCount());
			addmoney = (Button) findViewById(R.id.btn_addmoney);
			userdetail = UserProfileDetails.getUserProfileDetailsObj();
			paymentDetails = PaymentDetails.getPaymentDetailsObj();
			paymentSpinner
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							// Stores the text of the chosen row; the click handler compares it
							// with the prompt text, so choosing the prompt counts as no selection.
							selectedPaymentMode = paymentSpinner
									.getSelectedItem().toString();

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			profileSharedPref = AddMoney.this.getSharedPreferences(
					Constants.getProfileSharedPref, Context.MODE_PRIVATE);
			
			// Missing keys come back as null; a null wallet amount goes straight to setText and
			// later into UserProfileDetails.
			wallte_amount = profileSharedPref.getString(
					Constants.getWalletAmount, null);
			offet_amount = profileSharedPref.getString(
					Constants.getOffer, null);
			userid = profileSharedPref.getString(Constants.getUserId,
					null);
			name = profileSharedPref.getString(Constants.getUserName,
					null);

			mobile = profileSharedPref.getString(
					Constants.getUserMobile, null);
			email = profileSharedPref.getString(
					Constants.getUserEmail, null);
			walletAmtTxt.setText(wallte_amount);
			
			// The offer view is made visible only when an offer is stored; e.g. "5" is shown as
			// "5%".
			if(offet_amount !=null && !offet_amount.equals("")){
				offerAmtTxt.setText(String.valueOf(offet_amount)+"%");
				offerAmtTxt.setVisibility(View.VISIBLE);	
			}	
			addmoney.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String no = enterAmount.getText().toString();

					// Checks run in order: empty text, then the minimum amount, then the payment
					// method, and the request is built only when all pass. For example 9 shows the
					// minimum-amount error, while 10 with a real method selected goes ahead.
					if (!no.equals("")) {
						uAmount = Integer.parseInt(enterAmount.getText()
								.toString());
						if (uAmount < 10) {
							enterAmount.setError("Enter minimum 10 SAR");
						} else if (selectedPaymentMode.equals("")
								|| selectedPaymentMode
										.equals("Select Payment Method / اختار طريقة الدفع")) {
							Toast.makeText(
									getApplicationContext(),
									"Select Payment Method / اختار طريقة الدفع",
									Toast.LENGTH_LONG).show();
						} else {
							// AddMoneyDetails reads these values back through the same
							// UserProfileDetails accessor, so they must be set before PaymentPost
							// opens that screen.
							userdetail.setRechargeAmount(no);
							userdetail.setName(name);
							userdetail.setCurrentMobile(mobile);
							userdetail.setWalletAmount(wallte_amount);
							userdetail.setPaymentType(selectedPaymentMode);
							// Parameters are joined as raw query text; the amount sent is the
							// entered string, not uAmount.
							addMoney_url = Constants.url_new
									+ "addMoneytoWallet?db="+ Constants.DB + "&user_id="
									+ userid + "&mobile=" + mobile
									+ "&email=" + email + "&userName=" + name
									+ "&amount=" + no + "&paymentMethod="
									+ selectedPaymentMode;
							// HttpGet rejects URLs that contain spaces, so spaces in the name or
							// the method label become %20.
							addMoney_url = addMoney_url.replace(" ", "%20");
							new PaymentPost().execute();
						}
					} else {
						enterAmount.setError("it should not be empty");
					}

				}
			});

			pd.dismiss();
		}
	}

	/**
	 * Sends the recharge request built by the click handler, so addMoney_url must be set before
	 * execute() is called.
	 */
	class PaymentPost extends AsyncTask<Void, Void, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = ProgressDialog.show(AddMoney.this, "Checking Availability!",
					"Please Wait");
			pd.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				HttpClient httpclient = new DefaultHttpClient();

				HttpGet httpGet = new HttpGet(addMoney_url);

				HttpResponse response2 = httpclient.execute(httpGet);

				System.out.println("response>>>>>>>>>>>>>>>>>>>>" + response2);
				result = Util.convertHttpResponseToString(response2);
				System.out
						.println("after conveting response into string>>>>>>>>>>>>"
								+ result);
				JSONObject jObj = new JSONObject(result);

				JSONArray jsonarray = jObj.optJSONArray("list");
				System.out.println("json array is>>>>>>>>>>>>>" + jsonarray);
				// Only the first object of the "list" array is used; its fields are copied as
				// strings into PaymentDetails, and optString gives "" for any key that is absent.
				JSONObject jsobj = jsonarray.getJSONObject(0);
				String access_code = jsobj.optString("access_code").toString();
				System.out
						.println("access_code>>>>>>>>>>>>>>>>>>>>>>>>"
								+ access_code);

				paymentDetails.setAccess_code(jsobj.optString("access_code"));
				paymentDetails.setAmount(jsobj.optString("amount"));
				paymentDetails.setCommand(jsobj.optString("command"));
				paymentDetails.setCurrency(jsobj.optString("currency"));
				paymentDetails.setCustomer_email(jsobj
						.optString("customer_email"));
				paymentDetails.setLanguage(jsobj.optString("language"));
				paymentDetails.setMerchant_identifier(jsobj
						.optString("merchant_identifier"));
				paymentDetails.setMerchant_reference(jsobj
						.optString("merchant_reference"));
				paymentDetails.setOrder_description(jsobj
						.optString("order_description"));
				paymentDetails.setReturn_url(jsobj.optString("return_url"));
				paymentDetails.setSignature(jsobj.optString("signature"));

			} catch (Exception e) {
				// Failures are only printed, and PaymentDetails keeps whatever fields were set
				// before the exception.
				System.out.println("add money exception>>>>>>>>>>"
						+ e.toString());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Started after every request, whether or not the payment fields were filled.
			Intent nextacivity = new Intent(getApplicationContext(),
					AddMoneyDetails.class);
			startActivity(nextacivity);

		}
	}

}
