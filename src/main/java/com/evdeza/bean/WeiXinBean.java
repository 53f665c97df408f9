/*
 * Holds the token check or refresh reply. On success the token fields are set; on failure errcode
 * and errmsg are.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 微信 access_token 校验/刷新返回
 */
public class WeiXinBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String access_token;
	private int expires_in;
	private String refresh_token;
	private String openid;
	private String scope;
	private String unionid;
	/**
	 * Reads 0 when the reply carries no errcode, so a missing code and a 0 code look the same.
	 */
	private int errcode;	//出错时返回
	private String errmsg;

	public String getAccess_token() {
		return access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public String getScope() {
		return scope;
	}

	public String getUnionid() {
		return unionid;
	}

	public int getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
