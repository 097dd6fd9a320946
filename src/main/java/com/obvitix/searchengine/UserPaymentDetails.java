/*
 * Shows a confirmation screen for a mobile recharge paid from the wallet, submits the payment to
 * the server, and then opens a success or failure screen. onCreate fills the labels from the
 * shared RechargeDetailsPojo instance. Tapping the button starts UserWalletPayment, which builds a
 * GET query from that same instance, sends it, and reads the first entry of the orderdetails
 * array. If any step throws, the result becomes failure and UserPaymentFail opens; otherwise the
 * parsed order fields go as extras to UserPaymentSuccess. Both paths finish this activity.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvitix.model.RechargeDetailsPojo;
import com.obvitix.util.Constants;
import com.obvitix.util.Util;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserPaymentDetails extends Activity {
	Button proceedToPay;
	TextView mobileNumber, plan, rechargeAmount, walletAmount;
	ProgressDialog pd;
	String paymetnUrl=null;
	public static SharedPreferences profileSharedPref;
	String email="",name="",userid="",mobile="";
	Intent paymentDetails=null;
	/**
	 * Static, so the object fetched in onPreExecute is the one doInBackground reads when it builds
	 * the query.
	 */
	public static RechargeDetailsPojo userRechargeObj=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_payment_confirmation_page);
		// Must already hold the recharge details, because the labels show whatever it contains at
		// this moment.
		rechargeDetailsObj=RechargeDetailsPojo.getRechargeDetailsPojoObj();
		
		paymentDetails=getIntent();
		proceedToPay=(Button)findViewById(R.id.btn_proceedtopay);
		
		mobileNumber=(TextView)findViewById(R.id.user_mobile_number);
		plan=(TextView)findViewById(R.id.user_plan_name);
		rechargeAmount=(TextView)findViewById(R.id.user_recharge_amount);
		walletAmount=(TextView)findViewById(R.id.user_wallet_amount);
		
		mobileNumber.setText(rechargeDetailsObj.getMobile());
		plan.setText(rechargeDetailsObj.getPlan());
		rechargeAmount.setText(rechargeDetailsObj.getRechargeAmount());
		walletAmount.setText(rechargeDetailsObj.getWalletAmount());
		
		
		proceedToPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new task, and each task sends its own request.
				new UserWalletPayment().execute();
			}
		});
		
	}
	
	RechargeDetailsPojo rechargeDetailsObj=null;
	
	class UserWalletPayment extends AsyncTask<Void, Void, Void>{
		/**
		 * Holds the response body, or failure when any step throws. onPostExecute branches on this
		 * value.
		 */
		String result=null;
		String orderId=null,rechargeAmount=null,rechargeMob=null,rechargeplan=null,walletAmount=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Cancelable, so the user can dismiss the dialog, but the task keeps running and still
			// navigates when it is done.
			pd=ProgressDialog.show(UserPaymentDetails.this, "Checking Availability!", "Please Wait");
			pd.setCancelable(true);
			
			userRechargeObj=RechargeDetailsPojo.getRechargeDetailsPojoObj();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
		   try {
			   
		   // The phone numbers, email and name are URL-encoded as UTF-8. The other values are
		   // appended as they are.
		   paymetnUrl=Constants.url_new+"quickPayTransactionsDetails?orderId="+userRechargeObj.getOrderId()
				   +"&rechargeamount="+userRechargeObj.getRechargeAmount()
					+"&amtFrmWallet="+userRechargeObj.getRechargeAmount()
					+"&fromBonusCash="+userRechargeObj.getFrmBonusCash()
					+"&fromActualCash="+userRechargeObj.getFrmActulaCash()
					+"&rechargemobileno="+URLEncoder.encode(String.valueOf(userRechargeObj.getRechargemobileno()), "UTF-8")
					+"&user_id="+userRechargeObj.getUserid()
					+"&user_mob="+URLEncoder.encode(String.valueOf(userRechargeObj.getMobile()), "UTF-8")
					+"&user_emailId="+URLEncoder.encode(String.valueOf(userRechargeObj.getEmail()), "UTF-8")
					+"&username="+URLEncoder.encode(String.valueOf(userRechargeObj.getName()), "UTF-8")
					+"&status="+"android";
		   
		   // Replaces any spaces left in the unencoded values. URLEncoder has already turned
		   // spaces in the encoded values into +.
		   paymetnUrl=paymetnUrl.replace(" ", "%20");
		   
		   System.out.println("paymetnUrl for proceed to pay>>>>>>>>>"+paymetnUrl);
		   
		   HttpClient httpClient = new DefaultHttpClient();
			HttpGet confirmation = new HttpGet(paymetnUrl);
			
			HttpResponse details = httpClient.execute(confirmation);
			
			System.out.println("response for paymetnUrl details>>>>>>>>>>>>>>>>>>>>"+details);
			
			 result=Util.convertHttpResponseToString(details);
			System.out.println("after conveting response into string of user recharge paymetnUrl details>>>>>>>>>>>>"+result.toString());
			 
			 if(result.toString()!=" failure"){
				 
				 // A body that is not JSON, or that lacks orderdetails, throws here or at
				 // getJSONObject. That falls into the catch, which marks the payment as failed.
				 JSONObject mobject = new JSONObject(result);
				 
					JSONArray jsonarray = mobject.optJSONArray("orderdetails");
					
					System.out.println("userPaymentDetais>>>>>>>>>>>>>"+jsonarray);
				   
					JSONObject jsonobject=jsonarray.getJSONObject(0);
					System.out.println("orderId=="+jsonobject.optString("orderId"));
					System.out.println("rechargeAmount=="+jsonobject.optString("rechargeAmount"));
					System.out.println("mobile number=="+jsonobject.optString("rechargeMob"));
					System.out.println("rechargeplan==="+jsonobject.optString("rechargePlan"));
					System.out.println("walletamount==="+jsonobject.optString("walletAmount"));
					
					// optString returns an empty string for a missing key, so absent fields reach
					// the success screen as empty rather than null.
					orderId=jsonobject.optString("orderId");
					rechargeAmount= jsonobject.optString("rechargeAmount");
					rechargeMob=jsonobject.optString("rechargeMob");
					rechargeplan=jsonobject.optString("rechargePlan");
					walletAmount= jsonobject.optString("walletAmount");
					
					}
			
		} catch (Exception e) {
			System.out.println("user paymetnUrl exception>>>>>>>>>>"+e.toString());
			result="failure";
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void response) {
		super.onPostExecute(response);
		
		// Runs on the main thread, and the dialog is dismissed before finish so its window does
		// not outlive the activity.
		pd.dismiss();
		System.out.println("UserPaymentDetails onPostExecute>>>>>>>>>>>>>>"+result.toString());
		
		// Only the exact string failure, set by the catch, leads to the failure screen. Any other
		// body counts as success.
		if(!result.toString().equals("failure")){
			
			Intent intent=new Intent(UserPaymentDetails.this,UserPaymentSuccess.class);
					intent.putExtra("orderid", orderId);
					intent.putExtra("rechargeamount", rechargeAmount);
					intent.putExtra("rechargeMob", rechargeMob);
					intent.putExtra("rechargeplan", rechargeplan);
					intent.putExtra("walletAmount", walletAmount);
					startActivity(intent);
					finish();
		}
		else if(result.toString().equals("failure")){
			
			Intent intent=new Intent(UserPaymentDetails.this,UserPaymentFail.class);
			startActivity(intent);
			finish();
		}
	}
	
	
}

}
