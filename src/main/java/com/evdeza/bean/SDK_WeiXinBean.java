/*
 * Holds the login request filled through setters only. Its code, state, lang and country mirror
 * the fields of WXBaseRespEntity, plus a SessionId. With no getters, its values leave it only
 * through serialization or reflection.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 微信登录请求(1015)
 */
public class SDK_WeiXinBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String SessionId;
	private String code;
	private String country;
	private String lang;
	private String state;

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setState(String state) {
		this.state = state;
	}
}
