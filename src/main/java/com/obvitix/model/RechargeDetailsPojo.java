/*
 * Holds the details of one recharge and its payment as plain strings, shared through a single
 * lazily created static instance. getRechargeDetailsPojoObj builds that instance on its first call
 * and returns the same one afterwards, so values set in one place can be read in another. Every
 * field starts null and stays null until its setter runs, and no amount is parsed or checked here.
 */
package com.obvitix.model;

public class RechargeDetailsPojo 
{	
	/**
	 * Package-private, so other classes in com.obvitix.model can read and write these directly
	 * without the accessors.
	 */
	String actualCash = null,
			bonusCash = null,
			card = null,
			frmActulaCash = null,
			frmBonusCash =null,
			paidamt =null,
			remamt_thrcard =null, 
			remwalletamt =null, 
			totalCash =null,
			rechargemobileno =null,
    		rechargeAmount =null, 
    		plan =null,
    		orderId =null,
    		email = null,
    		name = null,
    		userid = null,
    		walletAmount =null,
    		operater =null,
    		mobile =null;

	/**
	 * Public, so outside code can replace it or set it to null; the next getRechargeDetailsPojoObj
	 * call then builds a fresh instance with every field null.
	 */
	public static RechargeDetailsPojo rechargedetailobj=null;
	
	public static RechargeDetailsPojo getRechargeDetailsPojoObj()
	{
		if(rechargedetailobj==null) 
		{
			rechargedetailobj=new RechargeDetailsPojo();
		}
		return rechargedetailobj;
		
	}
			
	
	public String getOperater() {
		return operater;
	}


	public void setOperater(String operater) {
		this.operater = operater;
	}

	/**
	 * Amounts such as walletAmount are kept as text, so callers must parse them before any
	 * arithmetic.
	 */
	public String getWalletAmount() {
		return walletAmount;
	}


	public void setWalletAmount(String walletAmount) {
		this.walletAmount = walletAmount;
	}


	public String getRechargeAmount() {
		return rechargeAmount;
	}


	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}


	public String getRechargemobileno() {
		return rechargemobileno;
	}


	public void setRechargemobileno(String rechargemobileno) {
		this.rechargemobileno = rechargemobileno;
	}


	public String getPlan() {
		return plan;
	}


	public void setPlan(String plan) {
		this.plan = plan;
	}


	public String getActualCash() {
		return actualCash;
	}
	
	
	public void setActualCash(String actualCash) {
		this.actualCash = actualCash;
	}
	
	
	public String getBonusCash() {
		return bonusCash;
	}
	
	
	public void setBonusCash(String bonusCash) {
		this.bonusCash = bonusCash;
	}
	
	
	public String getCard() {
		return card;
	}
	
	
	public void setCard(String card) {
		this.card = card;
	}
	
	
	public String getFrmActulaCash() {
		return frmActulaCash;
	}
	
	
	public void setFrmActulaCash(String frmActulaCash) {
		this.frmActulaCash = frmActulaCash;
	}
	
	
	public String getFrmBonusCash() {
		return frmBonusCash;
	}
	
	
	public void setFrmBonusCash(String frmBonusCash) {
		this.frmBonusCash = frmBonusCash;
	}
	
	
	public String getPaidamt() {
		return paidamt;
	}
	
	
	public void setPaidamt(String paidamt) {
		this.paidamt = paidamt;
	}
	
	
	public String getRemamt_thrcard() {
		return remamt_thrcard;
	}
	
	
	public void setRemamt_thrcard(String remamt_thrcard) {
		this.remamt_thrcard = remamt_thrcard;
	}
	
	
	public String getRemwalletamt() {
		return remwalletamt;
	}
	
	
	public void setRemwalletamt(String remwalletamt) {
		this.remwalletamt = remwalletamt;
	}
	
	
	public String getTotalCash() {
		return totalCash;
	}
	
	
	public void setTotalCash(String totalCash) {
		this.totalCash = totalCash;
	}


	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	

}
