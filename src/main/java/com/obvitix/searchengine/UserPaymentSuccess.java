/*
 * Shows the result of a successful wallet payment and stores the new wallet balance. It reads the
 * order fields that UserPaymentDetails passes as extras. It writes the wallet balance to the
 * profile preferences and into the shared RechargeDetailsPojo, then fills the labels. Only the
 * wallet balance comes from the extras; the order id, mobile, plan and amount labels show values
 * already held by the shared object.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvitix.model.RechargeDetailsPojo;
import com.obvitix.util.Constants;

public class UserPaymentSuccess extends Activity {

	TextView OrderId,rechargeMobile,rechargeplan,rechargeamount,walletAmount;
 
	Button okBtn;
	private SharedPreferences profileSharedPref;
	String orderId,rechargeMob,rechargePlan,rechargeAmount,walletBal;
	
	RechargeDetailsPojo rechargeDetaisObj=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_payment_success);
		
		rechargeDetaisObj=RechargeDetailsPojo.getRechargeDetailsPojoObj();
		
		// getExtras is non-null only when the activity is started with extras, as
		// UserPaymentDetails does. A missing key gives null.
		orderId=getIntent().getExtras().getString("orderid");
		rechargeMob=getIntent().getExtras().getString("rechargeMob");
		rechargePlan=getIntent().getExtras().getString("rechargeplan");
		rechargeAmount=getIntent().getExtras().getString("rechargeamount");
		walletBal=getIntent().getExtras().getString("walletAmount");
		
		OrderId=(TextView)findViewById(R.id.orderId_tv);
		
		rechargeMobile=(TextView)findViewById(R.id.user_recharge_mobile_number);
		
		rechargeplan=(TextView)findViewById(R.id.user_recharge_plan);
		
		rechargeamount=(TextView)findViewById(R.id.user_recharge_amount);

		walletAmount=(TextView)findViewById(R.id.user_wallet_amount);

		okBtn=(Button)findViewById(R.id.ok_button);

		//shared preferences code to set wallet amount
		profileSharedPref = getSharedPreferences(Constants.getProfileSharedPref,Context.MODE_PRIVATE);
		 SharedPreferences.Editor ed = profileSharedPref.edit();

		 // commit writes synchronously, so the stored balance is updated before the labels are
		 // filled and any later screen reads the new value.
		 ed.putString(Constants.getWalletAmount, walletBal);
		 ed.commit();
		 
		// Set before the wallet label below reads it back from the object.
		rechargeDetaisObj.setWalletAmount(walletBal);
		
		OrderId.setText(rechargeDetaisObj.getOrderId().toString());
		
		rechargeMobile.setText(rechargeDetaisObj.getRechargemobileno().toString());
		
		rechargeplan.setText(rechargeDetaisObj.getPlan().toString());
		
		rechargeamount.setText(rechargeDetaisObj.getRechargeAmount().toString());
		
		walletAmount.setText(rechargeDetaisObj.getWalletAmount());
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Closes the same way as UserPaymentFail: an OK result with no data.
				Intent tempintent = new Intent();
                setResult(RESULT_OK, tempintent);
                
				finish();
			}
		});
		
		
	}

}
