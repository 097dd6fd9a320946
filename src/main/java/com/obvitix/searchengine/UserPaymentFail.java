/*
 * Shows the payment-failure screen. Its cancel button sets an OK result with an empty intent and
 * closes, returning to the screen beneath.
 */
package com.obvitix.searchengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class UserPaymentFail extends Activity {

	Button cancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.user_payment_failure);
		
		cancelBtn=(Button)findViewById(R.id.cancel_recharge_button);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent tempintent = new Intent();
                setResult(RESULT_OK, tempintent);
				
				finish();
			}
		});
	}

}
