/*
 * Serializable request for a password change, holding the session id, a mobile number and the old
 * and new passwords as strings.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_ChangePwd implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
    private String Mobile;
    private String OldPass;
    private String NewPass;

	/**
	 * Arguments come in the order session, mobile, old password, new password; all are strings, so
	 * a swapped pair compiles and is stored unchecked.
	 */
	public SDK_ChangePwd(String sessionId, String mobile, String oldPass, String newPass){
		this.SessionId = sessionId;
		this.Mobile = mobile;
		this.OldPass = oldPass;
		this.NewPass = newPass;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

    public String getOldPass() {
		return OldPass;
	}

	public void setOldPass(String OldPass) {
		this.OldPass = OldPass;
	}	
	
	
	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}
	
	public String getNewPass() {
		return NewPass;
	}

	public void setNewPass(String NewPass) {
		this.NewPass = NewPass;
	}
	
	

}
