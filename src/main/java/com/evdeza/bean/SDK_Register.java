/*
 * Carries account input for a register or login step. Its three constructors fill different
 * subsets of the fields, and any field a constructor skips stays null, or false for isBind. The
 * class is Serializable with a fixed version id.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_Register implements Serializable{
	private static final long serialVersionUID = 1L;
	private String UserName;
	private String UserPass;
	private String Mobile;
	private String IDCode;
	private String SessionId;
	private boolean isBind;

	/**
	 * Only this constructor sets all six fields, including the bind flag that isBindUser reads
	 * back.
	 */
	public SDK_Register(String code,String sessionId, String mobile, String userPass,String userName,boolean isbind)
	{
		this.IDCode=code;
		this.SessionId=sessionId;
		this.Mobile=mobile;
		this.UserPass=userPass;
		this.UserName = userName;
		isBind = isbind;
	}
	/**
	 * Leaves UserName null and isBind false; the first argument is stored as IDCode.
	 */
	public SDK_Register(String code,String sessionId, String mobile, String userPass)
	{
		IDCode=code;
		this.SessionId=sessionId;
		this.Mobile=mobile;
		this.UserPass=userPass;
	}
	/**
	 * Leaves Mobile and IDCode null and isBind false.
	 */
	public SDK_Register(String sessionId, String userName, String userPass)
	{
		this.SessionId=sessionId;
		this.UserName=userName;
		this.UserPass=userPass;

	}
	public String getIDCode() {
		return IDCode;
	}
	public void setIDCode(String iDCode) {
		IDCode = iDCode;
	}
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String sessionId) {
		this.SessionId = sessionId;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getUserPass() {
		return UserPass;
	}
	public void setUserPass(String userPass) {
		UserPass = userPass;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public boolean isBindUser() {
		return isBind;
	}
	public void setBindUser(boolean isbind) {
		this.isBind = isbind;
	}
}
