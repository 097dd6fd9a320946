/*
 * STAND-IN (part of the app's server replacement, see StandInServer): the endpoints of one area
 * of the app: mobile recharge paid from the wallet, wallet top-up, and the payment gateway page
 * the top-up form is posted to (a billing service: it answers unpaid; only a test's own call to
 * markPaid marks a payment paid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public final class WalletEndpoints {

	private WalletEndpoints() {
	}

	/*
	 * Tables: "operators" {name, code}; "plans" {operator (code), servicetype voice|data, amount,
	 * plan}; "wallets" {userid, actualCash, bonusCash}; "orders" {orderId, userid, rechargemobileno,
	 * rechargeamount, rechargePlan, fromBonusCash, fromActualCash, status}; "paymentmethods" {name};
	 * "gateway" {merchant_identifier, access_code, phrase}; "payments" {merchant_reference, userid,
	 * amount, paymentMethod, status unpaid|paid}.
	 */
	static void register(StandInServer s) {
		// getOperators: {"operatorDetails":{name: code}}, both URL-encoded
		s.on("getOperators", c -> {
			JsonObject ops = new JsonObject();
			for (JsonObject row : s.rows("operators")) {
				ops.addProperty(StandInServer.encode(StandInServer.str(row, "name")),
						StandInServer.encode(StandInServer.str(row, "code")));
			}
			return answer("operatorDetails", ops);
		});
		// rechargePlans?operator=&servicetype=voice|data: {"rehcargdetails":{amount: plan}}
		s.on("rechargePlans", c -> {
			JsonObject plans = new JsonObject();
			for (JsonObject row : s.rows("plans")) {
				if (StandInServer.str(row, "operator").equalsIgnoreCase(c.param("operator"))
						&& StandInServer.str(row, "servicetype").equalsIgnoreCase(c.param("servicetype"))) {
					plans.addProperty(StandInServer.str(row, "amount"), StandInServer.str(row, "plan"));
				}
			}
			return answer("rehcargdetails", plans);
		});
		// getWalletDetails?user_id=&rechargeamount=: how the amount would be paid from the wallet
		// (bonus cash first), and what a card would have to pay beyond it
		s.on("getWalletDetails", c -> {
			JsonArray out = new JsonArray();
			JsonObject w = wallet(s, c.param("user_id"));
			if (w != null) {
				double bonus = cash(w, "bonusCash"), actual = cash(w, "actualCash");
				double amount = Math.max(0, number(c.param("rechargeamount")));
				double fromBonus = Math.min(bonus, amount), fromActual = Math.min(actual, amount - fromBonus);
				double paid = fromBonus + fromActual;
				JsonObject d = new JsonObject();
				d.addProperty("actualCash", num(actual));
				d.addProperty("bonusCash", num(bonus));
				d.addProperty("totalCash", num(bonus + actual));
				d.addProperty("frmBonusCash", num(fromBonus));
				d.addProperty("frmActulaCash", num(fromActual));
				d.addProperty("paidamt", num(paid));
				d.addProperty("remwalletamt", num(bonus + actual - paid));
				d.addProperty("remamt_thrcard", num(amount - paid));
				d.addProperty("card", amount > paid ? "yes" : "no");
				out.add(d);
			}
			return answer("walletDetails", out);
		});
		// getQucikPayDetails: pays the recharge from the wallet and creates the order; the order id
		// as plain text, or "failure" when the wallet cannot pay it
		s.on("getQucikPayDetails", c -> {
			JsonObject w = wallet(s, c.param("user_id"));
			double fromBonus = number(c.param("fromBonusCash")), fromActual = number(c.param("fromActualCash"));
			double amount = number(c.param("paymentamount"));
			if (w == null || !(amount >= 10) || !(fromBonus >= 0) || !(fromActual >= 0)
					|| fromBonus + fromActual != amount || fromBonus > cash(w, "bonusCash")
					|| fromActual > cash(w, "actualCash") || !c.param("rechargemobileno").matches("5\\d{8}")) {
				return "failure";
			}
			w.addProperty("bonusCash", num(cash(w, "bonusCash") - fromBonus));
			w.addProperty("actualCash", num(cash(w, "actualCash") - fromActual));
			JsonObject o = new JsonObject();
			o.addProperty("orderId", s.nextId("orders", "orderId"));
			o.addProperty("userid", c.param("user_id"));
			o.addProperty("rechargemobileno", c.param("rechargemobileno"));
			o.addProperty("rechargeamount", c.param("rechargeamount"));
			o.addProperty("rechargePlan", c.param("rechargePlan"));
			o.addProperty("fromBonusCash", num(fromBonus));
			o.addProperty("fromActualCash", num(fromActual));
			o.addProperty("status", "paid");
			s.table("orders").add(o);
			return StandInServer.str(o, "orderId");
		});
		// quickPayTransactionsDetails?orderId=&user_id=: the user's order and the wallet left after
		// it (the order is then recharged), or "failure" for an order the user does not have
		s.on("quickPayTransactionsDetails", c -> {
			JsonObject o = s.find("orders", "orderId", c.param("orderId"));
			if (o == null || !StandInServer.str(o, "userid").equals(c.param("user_id"))) {
				return "failure";
			}
			o.addProperty("status", "recharged");
			JsonObject w = wallet(s, c.param("user_id"));
			JsonObject d = new JsonObject();
			d.addProperty("orderId", StandInServer.str(o, "orderId"));
			d.addProperty("rechargeAmount", StandInServer.str(o, "rechargeamount"));
			d.addProperty("rechargeMob", StandInServer.str(o, "rechargemobileno"));
			d.addProperty("rechargePlan", StandInServer.str(o, "rechargePlan"));
			d.addProperty("walletAmount", num(cash(w, "bonusCash") + cash(w, "actualCash")));
			JsonArray out = new JsonArray();
			out.add(d);
			return answer("orderdetails", out);
		});
		// getPaymentMethods: {"cardDetails":[name...]}, names URL-encoded
		s.on("getPaymentMethods", c -> {
			JsonArray out = new JsonArray();
			for (JsonObject row : s.rows("paymentmethods")) {
				out.add(StandInServer.encode(StandInServer.str(row, "name")));
			}
			return answer("cardDetails", out);
		});
		// addMoneytoWallet?user_id=&email=&amount=&paymentMethod=: an unpaid payment and the signed
		// form fields the app posts to the gateway, as {"list":[{...}]}
		s.on("addMoneytoWallet", c -> {
			JsonArray out = new JsonArray();
			double amount = number(c.param("amount"));
			JsonObject g = s.rows("gateway").get(0);
			if (wallet(s, c.param("user_id")) == null || !(amount >= 10)
					|| s.find("paymentmethods", "name", c.param("paymentMethod")) == null) {
				return answer("list", out);
			}
			JsonObject p = new JsonObject();
			p.addProperty("merchant_reference", s.nextId("payments", "merchant_reference"));
			p.addProperty("userid", c.param("user_id"));
			p.addProperty("amount", num(amount));
			p.addProperty("paymentMethod", c.param("paymentMethod"));
			p.addProperty("status", "unpaid");
			s.table("payments").add(p);
			Map<String, String> f = new TreeMap<String, String>();
			f.put("access_code", StandInServer.str(g, "access_code"));
			f.put("merchant_identifier", StandInServer.str(g, "merchant_identifier"));
			f.put("merchant_reference", StandInServer.str(p, "merchant_reference"));
			f.put("amount", String.valueOf(Math.round(amount * 100)));
			f.put("currency", "SAR");
			f.put("command", "PURCHASE");
			f.put("language", "en");
			f.put("customer_email", c.param("email"));
			f.put("order_description", "Wallet top-up");
			f.put("return_url", s.baseUrl() + "walletReturn");
			f.put("signature", signature(g, f));
			JsonObject fields = new JsonObject();
			f.forEach(fields::addProperty);
			out.add(fields);
			return answer("list", out);
		});
		// The gateway's payment page (path .../paymentPage): checks the signed form and shows the
		// payment's state, which stays unpaid here
		s.on("paymentPage", c -> {
			JsonObject g = s.rows("gateway").get(0);
			Map<String, String> f = new TreeMap<String, String>(c.params);
			f.remove("signature");
			JsonObject p = s.find("payments", "merchant_reference", c.param("merchant_reference"));
			String state;
			if (!c.param("signature").equals(signature(g, f))) {
				state = "signature mismatch";
			} else if (p == null || Math.round(cash(p, "amount") * 100) != Math.round(number(c.param("amount")))) {
				state = "unknown payment";
			} else {
				p.addProperty("posted", "yes");
				state = StandInServer.str(p, "status");
			}
			return "<html><body><p>Payment " + c.param("merchant_reference") + ": " + state + "</p></body></html>";
		});
	}

	/** A test's own call: the gateway reports the payment paid and the wallet is credited. */
	public static void markPaid(StandInServer s, String merchantReference) {
		synchronized (s) {
			JsonObject p = s.find("payments", "merchant_reference", merchantReference);
			if (p != null && !StandInServer.str(p, "status").equals("paid")) {
				p.addProperty("status", "paid");
				JsonObject w = wallet(s, StandInServer.str(p, "userid"));
				w.addProperty("actualCash", num(cash(w, "actualCash") + cash(p, "amount")));
			}
		}
	}

	/** The user's wallet (an empty one for a user who has none yet), or null for no such user. */
	static JsonObject wallet(StandInServer s, String userid) {
		JsonObject w = s.find("wallets", "userid", userid);
		if (w == null && s.find("users", "userid", userid) != null) {
			w = new JsonObject();
			w.addProperty("userid", userid);
			w.addProperty("actualCash", "0");
			w.addProperty("bonusCash", "0");
			s.table("wallets").add(w);
		}
		return w;
	}

	/** The gateway's request signature: SHA-256 of phrase + sorted name=value pairs + phrase. */
	static String signature(JsonObject gateway, Map<String, String> sortedFields) throws Exception {
		StringBuilder b = new StringBuilder(StandInServer.str(gateway, "phrase"));
		sortedFields.forEach((k, v) -> b.append(k).append('=').append(v));
		b.append(StandInServer.str(gateway, "phrase"));
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-256").digest(b.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", x));
		}
		return hex.toString();
	}

	static String answer(String key, com.google.gson.JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o.toString();
	}

	static double cash(JsonObject row, String field) {
		return number(StandInServer.str(row, field));
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static String num(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(Math.round(d * 100) / 100.0);
	}
}
