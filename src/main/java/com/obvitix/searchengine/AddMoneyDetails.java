/*
 * Shows a confirmation of the pending recharge, reading the name, mobile, wallet balance, amount
 * and payment method from the UserProfileDetails object that AddMoney filled, and opens
 * WebViewActivity when the user proceeds. The options menu only shows toasts, except Home, which
 * also goes back.
 */
package com.obvitix.searchengine;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obvitix.model.UserProfileDetails;

public class AddMoneyDetails extends Activity {

	TextView userName, userMobile, rechargeAmount,totalAmount, paymetMode;
	Button proceedtopay;
	ActionBar actionBar;
	String payAmount;
	UserProfileDetails userdetail = null;
	SharedPreferences profileSharedPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmoney_details_page);

		actionBar = AddMoneyDetails.this.getActionBar();
		actionBar.setTitle("Obvitix Wallet");
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		userdetail = UserProfileDetails.getUserProfileDetailsObj();
		proceedtopay = (Button) findViewById(R.id.btn_proceedtopay);
		userName = (TextView) findViewById(R.id.addmoney_username);
		userMobile = (TextView) findViewById(R.id.mobile_number);
		rechargeAmount = (TextView) findViewById(R.id.recharge_amount);
		totalAmount = (TextView) findViewById(R.id.account_balance);
		paymetMode = (TextView) findViewById(R.id.paymet_mode_value);

		
		// This check only decides which log line is printed; the fields below are set from
		// userdetail either way.
		if (!userdetail.getWalletAmount().toString().equals("")
				&& userdetail.getWalletAmount().toString() != null) {
			System.out.println("wallet amout check  after :::::::::::::::::::::::::::::::::"
							+ userdetail.getWalletAmount().toString());
		} else {
			System.out.println("wallet amount is empty>>>>>>>>>>>"
					+ userdetail.getWalletAmount());
		}

		// toString is called on each getter's result, so these fields must already be set, as
		// AddMoney does before it opens this screen.
		userName.setText(userdetail.getName().toString());
		totalAmount.setText(userdetail.getWalletAmount().toString());
		userMobile.setText(userdetail.getCurrentMobile().toString());
		rechargeAmount.setText(userdetail.getRechargeAmount().toString());
		paymetMode.setText(userdetail.getPaymentType());
		proceedtopay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No extras are attached to this intent.
				Intent intent = new Intent(AddMoneyDetails.this,
						WebViewActivity.class);
				startActivity(intent);

			}
		});
	}

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu){
	 MenuInflater menuInflater=getMenuInflater();
	 menuInflater.inflate(R.menu.wallet_money_menu, menu);
	 
	 return true;
	} 
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 // The exit and logout items only show a toast; Home shows a toast and then calls
		 // onBackPressed, which by default finishes this activity.
		 switch (item.getItemId()){
		 case R.id.menu_exit:
			 Toast.makeText(this, "menu_exit", Toast.LENGTH_LONG).show();
		 return true;
		 case R.id.menu_logout:
			 Toast.makeText(this, "menu_logout", Toast.LENGTH_LONG).show();
			 return true;
		 case android.R.id.home:
				Toast.makeText(getApplicationContext(), "Home Clicked", Toast.LENGTH_LONG).show();
				onBackPressed();
		 return true;
		 default:
	 }
		 // Item ids that are not handled, including those reaching the empty default branch, go to
		 // the superclass.
		 return super.onOptionsItemSelected(item);
		 }

}
