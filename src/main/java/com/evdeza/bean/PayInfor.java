/*
 * Serializable payment request. It carries the session, player, area and game ids as strings, a
 * double Amount, an int screen mode, an int Money and an int coupon id. The constructor fills
 * every field from its parameters in order, and each setter replaces a single value without
 * checks.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class PayInfor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
	private String PlayerId;
	private String AreaId;
	private String GameCode;
	/**
	 * Amount and Money are separate fields of different types; nothing here derives one from the
	 * other or checks that they agree.
	 */
	private double Amount;
	private int ScreenMode;
	private int Money;
	private int CouponId;

	/**
	 * The last two parameters, money and couponId, come after ScreenMode; swapping any of these
	 * three ints still compiles.
	 */
	public PayInfor(String SessionId, String PlayerId, String AreaId,String GameCode,double Amount,int ScreenMode, int money, int couponId){
		this.SessionId = SessionId;
		this.PlayerId = PlayerId;
		this.AreaId = AreaId;
		this.GameCode = GameCode;
		this.Amount = Amount;
		this.ScreenMode = ScreenMode;
		this.Money = money;
		this.CouponId = couponId;
	}

	public int getMoney(){
		return Money;
	}
	public void setMoney(int money) {
		this.Money = money;
	}

	public int getCouponId(){
		return CouponId;
	}
	public void setCouponId(int couponId) {
		this.CouponId = couponId;
	}

	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

	public String getPlayerId() {
		return PlayerId;
	}
	public void setPlayerId(String PlayerId) {
		this.PlayerId = PlayerId;
	}

	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String AreaId) {
		this.AreaId = AreaId;
	}

	public String getGameCode() {
		return GameCode;
	}
	public void setGameCode(String GameCode) {
		this.GameCode = GameCode;
	}

	public double getAmount() {
		return Amount;
	}
	public void setAmount(double Amount) {
		this.Amount = Amount;
	}

	public int getScreenMode() {
		return ScreenMode;
	}
	public void setScreenMode(int ScreenMode) {
		this.ScreenMode = ScreenMode;
	}

}
