/*
 * Bundles an SMS request type, an old and a new mobile number and a session id, all set by the
 * constructor and exposed through getters and setters.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_PhoneCode implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String SMSType;
	private String OLDMobile;
	private String RCMobile;
	private String SessionId;
	
	/**
	 * Arguments come in the order type, old number, new number, session; the new number is stored
	 * in RCMobile and the old one in OLDMobile.
	 */
	public SDK_PhoneCode(String Type, String OldMobile, String NewMobile,String sessionId)
	{
		SMSType=Type;
		RCMobile=NewMobile;
		OLDMobile=OldMobile;
		SessionId=sessionId;
	}
	public String getSMSType() {
		return SMSType;
	}
	public void setSMSType(String SMSType) {
		this.SMSType = SMSType;
	}
	public String getRCMobile() {
		return RCMobile;
	}
	public void setRCMobile(String RCMobile) {
		this.RCMobile = RCMobile;
	}
	public String getOLDMobile() {
		return OLDMobile;
	}
	public void setOLDMobile(String OLDMobile) {
		this.OLDMobile = OLDMobile;
	}
	public String getSessionId() {
		return SessionId;
	}
	public void setSessionId(String SessionId) {
		this.SessionId = SessionId;
	}

}
