/*
 * Carries a user's account state: name, player id, a sign and timestamp pair, a type code, a score
 * level and three boolean flags, all plain fields behind getters and setters. The class is
 * Serializable with a fixed version id.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class UserInfor implements Serializable{
	private static final long serialVersionUID = 1L;
	private String UserName;
	/**
	 * Writing false here only matches Java's default for boolean fields, so an instance that was
	 * never set reads as not VIP.
	 */
	private  boolean isVip = false;
	private String PlayerId;
	private String sign;
	private String timestamp;
	private int UserType;
	private int scoreLevel;
	private boolean bindMobile;
	private boolean isRegist;
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public boolean isVip() {
		return isVip;
	}
	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	public String getPlayerId() {
		return PlayerId;
	}
	public void setPlayerId(String playerId) {
		PlayerId = playerId;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public boolean isBindMobile() {
		return bindMobile;
	}
	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}
	/**
	 * Reads the isRegist field, but the accessors are named FirstRegist, so bean introspection
	 * reports the property as firstRegist.
	 */
	public boolean  isFirstRegist() {
		return isRegist;
	}
	public void setFirstRegist(boolean isregist) {
		this.isRegist = isregist;
	}

	public int getScoreLevel() {
		return scoreLevel;
	}
}
