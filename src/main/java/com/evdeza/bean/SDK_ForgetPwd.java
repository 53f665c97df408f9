/*
 * Serializable request for resetting a forgotten password, holding a session id, mobile number,
 * code and new password, all as strings.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_ForgetPwd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
    private String Mobile;
    private String IDCode;
    private String NewPass;

	/**
	 * The third argument, code, is stored in IDCode; no value is checked or changed on the way in.
	 */
	public SDK_ForgetPwd(String sessionId, String mobile, String code, String newPass){
		this.SessionId = sessionId;
		this.Mobile = mobile;
		this.IDCode = code;
		this.NewPass = newPass;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}
	
	public String getIDCode() {
		return IDCode;
	}

	public void setIDCode(String IDCode) {
		this.IDCode = IDCode;
	}
	
	public String getNewPass() {
		return NewPass;
	}

	public void setNewPass(String NewPass) {
		this.NewPass = NewPass;
	}

}
