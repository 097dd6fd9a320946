package com.obvitix.model;

/** One shared instance: what one screen sets, the next screen reads. */
public class UserProfileDetails {

	String rechargeAmount = null;
	String name = null;
	String currentMobile = null;
	String walletAmount = null;
	String paymentType = null;

	private static UserProfileDetails obj = null;

	public static UserProfileDetails getUserProfileDetailsObj() {
		if (obj == null) {
			obj = new UserProfileDetails();
		}
		return obj;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrentMobile() {
		return currentMobile;
	}

	public void setCurrentMobile(String currentMobile) {
		this.currentMobile = currentMobile;
	}

	public String getWalletAmount() {
		return walletAmount;
	}

	public void setWalletAmount(String walletAmount) {
		this.walletAmount = walletAmount;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

}
