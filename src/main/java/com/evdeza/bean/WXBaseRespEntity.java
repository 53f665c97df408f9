/*
 * Holds the read-only copy of an authorization callback. errCode is an int, so it reads 0 when the
 * field is missing from the converted data.
 */
package com.evdeza.bean;

import java.io.Serializable;

/**
 * 微信授权回调(BaseResp)经 Gson 转换后的实体，字段名与微信 SDK 返回对象一致
 */
public class WXBaseRespEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private int errCode;
	private String code;
	private String state;
	private String lang;
	private String country;

	public int getErrCode() {
		return errCode;
	}

	public String getCode() {
		return code;
	}

	public String getState() {
		return state;
	}

	public String getLang() {
		return lang;
	}

	public String getCountry() {
		return country;
	}
}
