/*
 * Robolectric tests of the mobile-recharge flow for the user WalletTestBase signs in. The flow
 * runs from the recharge screen opened in the wallet drawer, through plan browsing, the input
 * checks and the payment options, to the confirm screen and then the success or fail screen. Each
 * test drives one activity into the next with the shared helpers. It then checks screen text,
 * toasts and shared preferences against the server rows read with row, call and calls.
 * rechargeIsPaidFromTheWallet shows the numbers the others lean on: a wallet of 115 before a 50
 * recharge and 65 after it.
 */
package com.obvitix.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.obvitix.searchengine.PaymentSelection;
import com.obvitix.searchengine.R;
import com.obvitix.searchengine.UserBrowsePlans;
import com.obvitix.searchengine.UserPaymentDetails;
import com.obvitix.searchengine.UserPaymentFail;
import com.obvitix.searchengine.UserPaymentSuccess;
import com.obvitix.searchengine.UserRecharge;
import com.obvitix.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends WalletTestBase {

	/** The recharge screen as the wallet drawer's Mobile Recharge opens it, with the operators. */
	UserRecharge openRecharge() {
		return fromWalletDrawer("Mobile Recharge", UserRecharge.class);
	}

	/** Operator, mobile and amount given, Recharge tapped: the payment options for that amount. */
	PaymentSelection toPayment(String operator, String mobile, String amount) {
		// Goes straight to Recharge without browsing plans, so the amount is whatever the caller
		// types.
		UserRecharge recharge = openRecharge();
		choose(recharge, R.id.operator_spinner, operator);
		type(recharge, R.id.user_mobile_no, mobile);
		type(recharge, R.id.recharge_amount_user, amount);
		click(recharge, R.id.btn_recharge);
		return next(recharge, PaymentSelection.class);
	}

	@Test
	public void rechargeIsPaidFromTheWallet() {
		// The name set here is checked at the end as the username the quick-pay call receives; its
		// & would split a query string if it were passed on unencoded.
		prefs(Constants.getProfileSharedPref).edit().putString(Constants.getUserName, "Sara & Ali").commit();
		UserRecharge recharge = openRecharge();
		choose(recharge, R.id.operator_spinner, "Mobily");
		// This first browse uses Mobily, and the operator then switches to STC, so the plans
		// opened next must follow the latest operator choice.
		click(recharge, R.id.browse_plans);
		started(recharge, UserBrowsePlans.class);
		choose(recharge, R.id.operator_spinner, "STC");
		click(recharge, R.id.browse_plans); // STC's plans alone
		Intent plansIntent = started(recharge, UserBrowsePlans.class);
		UserBrowsePlans plans = Robolectric.buildActivity(UserBrowsePlans.class, plansIntent).setup().get();
		assertEquals(2, ((ListView) plans.findViewById(R.id.list_view_datarecharge)).getCount());
		tapRow((ListView) plans.findViewById(R.id.list_view_voicerecharge), R.id.rechargeplan_amount, "50");
		assertTrue(plans.isFinishing());
		// result hands the finished plans screen's result back to the recharge screen through the
		// intent that opened it; only after that does the amount field read 50.
		result(recharge, plansIntent, plans);
		assertEquals("50", text(recharge, R.id.recharge_amount_user));

		// The amount now comes from the plan, so only the mobile number is typed.
		type(recharge, R.id.user_mobile_no, "598765432");
		click(recharge, R.id.btn_recharge);
		PaymentSelection pay = next(recharge, PaymentSelection.class);
		assertEquals("Proceed To Pay 50 SAR", text(pay, R.id.paynow_button));
		RadioButton wallet = (RadioButton) pay.findViewById(R.id.obvitix_wallet);
		// Enabled because 50 is within the 115 balance that the confirm screen shows next.
		assertTrue(wallet.isEnabled());
		wallet.setChecked(true);
		click(pay, R.id.paynow_button);

		UserPaymentDetails confirm = next(pay, UserPaymentDetails.class);
		// The confirm screen names the plan that was picked, not the bare amount: a 50 SAR plan
		// with 55 SAR of talk time.
		assertEquals("Talk time 55 SAR, 60 days", text(confirm, R.id.user_plan_name));
		assertEquals("115", text(confirm, R.id.user_wallet_amount));
		click(confirm, R.id.btn_proceedtopay);

		UserPaymentSuccess done = next(confirm, UserPaymentSuccess.class);
		assertEquals("1002", text(done, R.id.orderId_tv));
		assertEquals("598765432", text(done, R.id.user_recharge_mobile_number));
		// 65 is 115 less the 50 paid, and it must appear both on the screen and in the profile
		// preferences.
		assertEquals("65", text(done, R.id.user_wallet_amount));
		assertEquals("65", prefs(Constants.getProfileSharedPref).getString(Constants.getWalletAmount, null));
		// The server must agree with the screen: order 1002 is marked recharged under the plan's
		// name, and the wallet row holds the same 65.
		JsonObject order = row("orders", "orderId", "1002");
		assertEquals("recharged", order.get("status").getAsString());
		assertEquals("Talk time 55 SAR, 60 days", order.get("rechargePlan").getAsString());
		assertEquals("0", row("wallets", "userid", "2").get("bonusCash").getAsString());
		assertEquals("65", row("wallets", "userid", "2").get("actualCash").getAsString());
		assertEquals("Sara & Ali", call("quickPayTransactionsDetails").param("username"));
	}

	@Test
	public void paymentWithoutTheServerShowsTheFailure() {
		PaymentSelection pay = toPayment("Mobily", "598765432", "50");
		((RadioButton) pay.findViewById(R.id.obvitix_wallet)).setChecked(true);
		click(pay, R.id.paynow_button);
		UserPaymentDetails confirm = next(pay, UserPaymentDetails.class);
		// Switched only after the confirm screen is up, so only the final payment call finds no
		// server. url_new is static and stays changed after this test unless the shared setup
		// restores it.
		Constants.url_new = NO_SERVER; // the network is lost
		click(confirm, R.id.btn_proceedtopay);
		// Only checks that the fail screen opens.
		next(confirm, UserPaymentFail.class);
	}

	@Test
	public void rechargeChecksShowTheirMessages() {
		UserRecharge recharge = openRecharge();
		// Browsing plans with no operator chosen only shows a toast.
		click(recharge, R.id.browse_plans);
		assertEquals("Please select operator / الرجاء اختيار المشغل", ShadowToast.getTextOfLatestToast());

		// Each refused call leaves its value typed, so the checks build on one another: the valid
		// mobile typed third stays in place for the amount checks that follow.
		refused(recharge, R.id.user_mobile_no, "59876543", "Enter 9 Digit Mobile  Number");
		refused(recharge, R.id.user_mobile_no, "498765432", "Mobile Number Should Start With Digit 5");
		// With a valid mobile the error moves to the amount field, which is why errorAt differs
		// from the field typed into.
		refused(recharge, R.id.user_mobile_no, "598765432", R.id.recharge_amount_user, "Enter Amount");
		refused(recharge, R.id.recharge_amount_user, "9", "Recharge amount should be minimum 10");
		// Mobile and amount now pass, yet Recharge still refuses for the missing operator, by
		// toast rather than by a field error.
		type(recharge, R.id.recharge_amount_user, "10");
		click(recharge, R.id.btn_recharge);
		assertEquals("Please select operator / الرجاء اختيار المشغل", ShadowToast.getTextOfLatestToast());

		// No refusal opened a screen or reached the wallet or plans endpoints.
		assertNull(shadowOf(recharge).getNextStartedActivity());
		assertEquals(0, calls("getWalletDetails") + calls("rechargePlans"));
	}

	/** The value typed into the field, Recharge tapped: the error then shown on field errorAt starts so. */
	static void refused(UserRecharge recharge, int field, String value, int errorAt, String error) {
		type(recharge, field, value);
		click(recharge, R.id.btn_recharge);
		// startsWith allows extra text after the message. getError is null when no error is shown,
		// and that ends in a NullPointerException here rather than a failed assertion.
		assertTrue(((EditText) recharge.findViewById(errorAt)).getError().toString().startsWith(error));
	}

	static void refused(UserRecharge recharge, int field, String value, String error) {
		// Most errors appear on the field that was typed into.
		refused(recharge, field, value, field, error);
	}

	@Test
	public void walletBelowTheAmountCannotBeChosen() {
		// 120 is above the 115 balance seen in rechargeIsPaidFromTheWallet, so the wallet option
		// is off and its alert is shown.
		PaymentSelection pay = toPayment("Zain", "598765432", "120");
		assertFalse(pay.findViewById(R.id.obvitix_wallet).isEnabled());
		assertEquals(View.VISIBLE, pay.findViewById(R.id.wallet_elert_text).getVisibility());
		// Pay now with no option chosen only shows a toast and never asks for quick-pay details.
		click(pay, R.id.paynow_button);
		assertEquals("Select payment Option / اختار خيار الدفع ", ShadowToast.getTextOfLatestToast());
		assertEquals(0, calls("getQucikPayDetails"));
	}

	@Test
	public void paymentFailsWhenTheWalletNoLongerCoversIt() {
		PaymentSelection pay = toPayment("Mobily", "598765432", "100");
		// 100 is still within the balance when the options are built, so the wallet can be picked.
		assertTrue(pay.findViewById(R.id.obvitix_wallet).isEnabled());
		// meanwhile the wallet is spent from another device
		row("wallets", "userid", "2").addProperty("actualCash", "20");
		((RadioButton) pay.findViewById(R.id.obvitix_wallet)).setChecked(true);
		// The balance was cut to 20 on the server's wallet row after the options screen was built,
		// so only the final payment can notice it. This needs row to give back the stored row
		// itself.
		click(pay, R.id.paynow_button);
		UserPaymentDetails confirm = next(pay, UserPaymentDetails.class);
		click(confirm, R.id.btn_proceedtopay);

		// Paying 100 against 20 must end on the fail screen.
		UserPaymentFail fail = next(confirm, UserPaymentFail.class);
		click(fail, R.id.cancel_recharge_button);
		assertTrue(fail.isFinishing());
		// Exactly one order row, and actualCash left at 20: the refused payment took no money.
		assertEquals(1, standIns.server.rows("orders").size());
		assertEquals("20", row("wallets", "userid", "2").get("actualCash").getAsString());
	}
}
