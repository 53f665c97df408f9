/*
 * Serializable request for changing the bound phone number. It holds the session id, the old and
 * new mobile numbers and a code, all as strings with plain accessors.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_BindPhone implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
    private String OldMobile;
    private String NewMobile;
    private String IDCode;

	/**
	 * The fourth parameter, code, is stored in IDCode; every value is kept exactly as passed, with
	 * no trimming or format check.
	 */
	public SDK_BindPhone(String sessionId, String oldMobile, String newMobile, String code){
		this.SessionId = sessionId;
		this.OldMobile = oldMobile;
		this.NewMobile = newMobile;
		this.IDCode = code;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

    public String getOldMobile() {
		return OldMobile;
	}

	public void setOldMobile(String OldMobile) {
		this.OldMobile = OldMobile;
	}

	public String getNewMobile() {
		return NewMobile;
	}

	public void setNewMobile(String NewMobile) {
		this.NewMobile = NewMobile;
	}
	
	public String getIDCode() {
		return IDCode;
	}

	public void setIDCode(String IDCode) {
		this.IDCode = IDCode;
	}	

}
