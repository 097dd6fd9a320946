package com.obvitix.model;

/** One shared instance: what one screen sets, the next screen reads. */
public class PaymentDetails {

	String access_code = null;
	String amount = null;
	String command = null;
	String currency = null;
	String customer_email = null;
	String language = null;
	String merchant_identifier = null;
	String merchant_reference = null;
	String order_description = null;
	String return_url = null;
	String signature = null;

	private static PaymentDetails obj = null;

	public static PaymentDetails getPaymentDetailsObj() {
		if (obj == null) {
			obj = new PaymentDetails();
		}
		return obj;
	}

	public String getAccess_code() {
		return access_code;
	}

	public void setAccess_code(String access_code) {
		this.access_code = access_code;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCustomer_email() {
		return customer_email;
	}

	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMerchant_identifier() {
		return merchant_identifier;
	}

	public void setMerchant_identifier(String merchant_identifier) {
		this.merchant_identifier = merchant_identifier;
	}

	public String getMerchant_reference() {
		return merchant_reference;
	}

	public void setMerchant_reference(String merchant_reference) {
		this.merchant_reference = merchant_reference;
	}

	public String getOrder_description() {
		return order_description;
	}

	public void setOrder_description(String order_description) {
		this.order_description = order_description;
	}

	public String getReturn_url() {
		return return_url;
	}

	public void setReturn_url(String return_url) {
		this.return_url = return_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

}
