/*
 * Walks the wallet top-up flow, from the amount and payment method on AddMoney through the details
 * page to the payment page, checking the payment row the server stores along the way. A second
 * test checks that bad input stops the flow with a message and sends no request.
 */
package com.obvitix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.obvitix.TestSupport;
import com.obvitix.searchengine.AddMoney;
import com.obvitix.searchengine.AddMoneyDetails;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.WebViewActivity;
import com.obvitix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMoneyTest extends WalletTestBase {

	/** The top-up screen from the wallet drawer, its payment methods loaded; the wallet as the login leaves it. */
	AddMoney openAddMoney() {
		// The balance shown comes from this profile preference, so it is set to 115 before the
		// screen opens.
		prefs(Constants.getProfileSharedPref).edit().putString(Constants.getWalletAmount, "115").commit();
		AddMoney add = fromWalletDrawer("Add Money", AddMoney.class);
		// The spinner is awaited because the payment methods load in the background.
		TestSupport.await("payment methods", () -> add.findViewById(R.id.payment_spinner) != null);
		return add;
	}

	@Test
	public void addedMoneyIsPostedToTheGatewayAndStaysUnpaid() {
		AddMoney add = openAddMoney();
		assertEquals("115", text(add, R.id.wallet_balance_total));
		assertEquals(3, ((Spinner) add.findViewById(R.id.payment_spinner)).getAdapter().getCount());
		type(add, R.id.addmoney_user_enteramount, "50");
		choose(add, R.id.payment_spinner, "SADAD Account");
		click(add, R.id.btn_addmoney);

		AddMoneyDetails details = next(add, AddMoneyDetails.class);
		assertEquals("Sara Ali", text(details, R.id.addmoney_username));
		assertEquals("50", text(details, R.id.recharge_amount));
		assertEquals("SADAD Account", text(details, R.id.paymet_mode_value));
		// The payment row already exists before proceed is pressed.
		JsonObject payment = row("payments", "userid", "2");
		assertEquals("SADAD Account", payment.get("paymentMethod").getAsString());
		click(details, R.id.btn_proceedtopay);

		next(details, WebViewActivity.class);
		// Opening the payment page marks the row posted, while its status stays unpaid.
		TestSupport.await("the gateway's page", () -> payment.has("posted"));
		assertEquals("unpaid", payment.get("status").getAsString());
		// The server's wallet cash stays 100, neither the 115 preference nor 150, since nothing
		// changes until payment.
		assertEquals("100", row("wallets", "userid", "2").get("actualCash").getAsString());
	}

	@Test
	public void addMoneyChecksShowTheirMessages() {
		AddMoney add = openAddMoney();
		EditText amount = (EditText) add.findViewById(R.id.addmoney_user_enteramount);
		click(add, R.id.btn_addmoney);
		assertEquals("it should not be empty", amount.getError().toString());
		// 9 is under the 10 SAR minimum; 10 passes, and then only the payment method is missing.
		type(add, R.id.addmoney_user_enteramount, "9");
		click(add, R.id.btn_addmoney);
		assertEquals("Enter minimum 10 SAR", amount.getError().toString());
		type(add, R.id.addmoney_user_enteramount, "10");
		click(add, R.id.btn_addmoney);
		assertEquals("Select Payment Method / اختار طريقة الدفع", ShadowToast.getTextOfLatestToast());
		// No screen is started and no addMoneytoWallet request is made, because each check stops
		// before the server is reached.
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(0, calls("addMoneytoWallet"));
	}
}
