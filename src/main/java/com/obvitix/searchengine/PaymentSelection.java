/*
 * Lets the user pick a payment option for a recharge and then asks the server for an order ID.
 * onCreate reads the recharge amount from the intent and the wallet balance from the profile
 * preferences, and enables the wallet option only when the balance covers the amount. Pressing pay
 * with any option checked runs WalletPaymentReuest. It sends the details held by the shared
 * RechargeDetailsPojo object, stores the trimmed reply as its order ID, opens UserPaymentDetails
 * and closes this screen.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.RechargeDetailsPojo;
import com.obvitix.util.Constants;
import com.obvitix.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PaymentSelection extends Activity{
	RadioButton sadad,debotOrCredit,wallet;
	RadioGroup paymentSelectionGroup;
	int rechargeAmount;
	TextView walletAlertText;
	Button proceedtopay_btn;
	String WalletUrl = null;
	String email="",name="",userid="",mobile="";
	Float walletAmount;
	public static SharedPreferences profileSharedPref;
	/**
	 * Static, and filled in onPreExecute from RechargeDetailsPojo.getRechargeDetailsPojoObj(); the
	 * request URL is built from it, not from the email, name and mobile fields above.
	 */
	public static RechargeDetailsPojo userRechargeObj = null;
	ProgressDialog pd;
	Button paynowBtn;
	Intent dataintent=null;
	/**
	 * Written only by the background task and read in onPostExecute; it stays null if the request
	 * fails before a reply is read.
	 */
	String responseId = null;
	Boolean radiobuttonChecked=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_selection);
		try{
			dataintent= getIntent();
			Bundle extras =dataintent.getExtras();
			rechargeAmount =extras.getInt("rechargeAmount");
			profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref, Context.MODE_PRIVATE);
			// A missing balance makes Float.valueOf throw. The catch below only logs it, so the
			// rest of the setup, including the pay button listener, is skipped.
			walletAmount = Float.valueOf(profileSharedPref.getString(Constants.getWalletAmount, null));
			System.out.println("walletAmount>>>>>>>>>"+walletAmount);
			System.out.println("rechargeAmount>>>>>>>>>"+rechargeAmount);
			wallet =(RadioButton)findViewById(R.id.obvitix_wallet);
			walletAlertText =(TextView)findViewById(R.id.wallet_elert_text);
			paynowBtn =(Button)findViewById(R.id.paynow_button);
			paynowBtn.setText("Proceed To Pay "+rechargeAmount+" SAR");
			paymentSelectionGroup=(RadioGroup)findViewById(R.id.payment_selection_group);
			// Example: a balance of 40.5 against an amount of 50 disables the wallet button and
			// shows the alert text; a balance of 50 enables it.
			if(walletAmount>=rechargeAmount){
				wallet.setEnabled(true);
				walletAlertText.setVisibility(View.GONE);
			}else{
				wallet.setEnabled(false);
				walletAlertText.setVisibility(View.VISIBLE);
			}
			paynowBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// -1 means no button in the group is checked. Any checked option, not only the
					// wallet, starts the same request.
					if(paymentSelectionGroup.getCheckedRadioButtonId()==-1){
							Toast.makeText(PaymentSelection.this, "Select payment Option / اختار خيار الدفع ",Toast.LENGTH_LONG).show();
					}else{
							
						new WalletPaymentReuest().execute();
					}	
				}
			});
		}catch(Exception e){
			System.out.println("error in onCreate payment selection >>>>>>>>"+e.toString());
		}
	}

	   @Override
	   public void onBackPressed() {
	      super.onBackPressed();
	      Toast.makeText(this, "payment cancel", Toast.LENGTH_LONG).show();
	   }
	   
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean ret = false;
			switch (keyCode) 
	        {
	        	 
				// The back key is consumed here and replaced by a confirmation dialog; only "Yes"
				// finishes the activity.
				case KeyEvent.KEYCODE_BACK:
					exitByBackKey();
					ret = true;
		        	break;
		        default:
		        	ret = super.onKeyDown(keyCode, event);
		        	break;
		    }
	    
		    return ret;
		}
		protected void exitByBackKey() 
	    {
			new AlertDialog.Builder(this)
			.setTitle("Payment Process")
			.setMessage("Do you want to exit Payment Process?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialogInterface, int i) 
				{
					PaymentSelection.this.finish();
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1) 
				{
				}
			})
			.show();
	    }
	   
	   
	   class WalletPaymentReuest extends AsyncTask<Void, Void, Void> {

			String result= null;

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(PaymentSelection.this , "Checking Availability!", "Please Wait");
				pd.setCancelable(true);
				// Read on the UI thread before the background step, which uses it to build the
				// URL.
				userRechargeObj = RechargeDetailsPojo.getRechargeDetailsPojoObj();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
			
				try{
					WalletUrl = Constants.url_new
							+"getQucikPayDetails?"
							+"rechargePlan="+userRechargeObj.getPlan()
							+"&rechargemobileno="+userRechargeObj.getRechargemobileno()
							+"&rechargeamount="+userRechargeObj.getRechargeAmount()
							+"&fromBonusCash="+userRechargeObj.getFrmBonusCash()
							+"&fromActualCash="+userRechargeObj.getFrmActulaCash()
							+"&paymentamount="+userRechargeObj.getRechargeAmount()
							+"&user_id="+userRechargeObj.getUserid()
							+"&db="+Constants.DB
							+"&email="+userRechargeObj.getEmail()
							+"&mobileNo="+userRechargeObj.getMobile()
							+"&username="+userRechargeObj.getName()
							+"&from=android";
					// Only spaces are encoded; all other values are appended as they are.
					WalletUrl= WalletUrl.replace(" ", "%20");
					System.out.println("WalletUrl for proceed to pay>>>>>>>>>"+WalletUrl);
					
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(WalletUrl);
					HttpResponse response = client.execute(httpGet);
					System.out.println("response for WalletUrl details>>>>>>>>>>>>>>>>>>>>"+response);
					result = Util.convertHttpResponseToString(response);							
					System.out.println("after conveting response into string of user recharge WalletUrl details>>>>>>>>>>>>"+result.toString());
					// The trimmed reply body is taken as the order ID.
					responseId =result.trim();
			}
				catch(Exception e){
					System.out.println("user WalletUrl exception>>>>>>>>>>"+e.toString());
				}
				
				return null;
			}
				
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
							// Runs even after a failed request, so the next screen opens with
							// whatever responseId holds, stored on the shared recharge object as
							// its order ID.
							pd.dismiss();
							Intent intent=new Intent(PaymentSelection.this, UserPaymentDetails.class);  
							userRechargeObj.setOrderId(responseId);
							startActivity(intent);
							PaymentSelection.this.finish();
			}
				
	   }
}
