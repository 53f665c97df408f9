/*
 * Holds device, app, screen, network and session details as plain strings, each read and written
 * through a matching getter and setter with no checks or conversion. Every field is null until its
 * setter is called. Numeric-looking values such as screen size, dpi and version codes are kept as
 * text, so callers must format them before setting and parse them after reading. The class is
 * Serializable with a fixed version id, so instances can go through Java object serialization.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class SDK_InitData implements Serializable {
	
	/**
	 * Keeping this id fixed lets a stream written before a compatible change, such as an added
	 * field, still be read back, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	private String Imei1;
	private String Imei2;
	private String Imsi1;
	private String Imsi2;
	private String Mac;
	private String AppId;
	private String channelId;
	private String sdkVersion;
	private String androidVersion;// 手机系统
	private String androidVersionCode;// 手机系统
	private String screenWidth;
	private String screenHeight;
	private String screenDpi;
	private String mobileBrand;
	private String mobileModel;
	private String installApp;
	private String boxInfo;
	private String LoginInfo;
	private String SessionId;
	private String gameVersion;
	private String gameVersionCode;
	private String network;

	public String getAppId() {
		return AppId;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment reaches the field
	 * without needing this.
	 */
	public void setAppId(String appId) {
		AppId = appId;
	}



	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getImei1() {
		return Imei1;
	}

	public void setImei1(String imei1) {
		Imei1 = imei1;
	}

	public String getImei2() {
		return Imei2;
	}

	public void setImei2(String imei2) {
		Imei2 = imei2;
	}
	public String getImsi1() {
		return Imsi1;
	}

	/**
	 * The parameter has exactly the field's name and shadows it, so the this. prefix is required;
	 * without it the value would be assigned to the parameter itself and Imsi1 would stay
	 * unchanged.
	 */
	public void setImsi1(String Imsi1) {
		this.Imsi1 = Imsi1;
	}

	public String getImsi2() {
		return Imsi2;
	}

	public void setImsi2(String Imsi2) {
		this.Imsi2 = Imsi2;
	}

	public String getMac() {
		return Mac;
	}

	public void setMac(String mac) {
		Mac = mac;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	public String getAndroidVersionCode() {
		return androidVersionCode;
	}

	public void setAndroidVersionCode(String androidVersionCode) {
		this.androidVersionCode = androidVersionCode;
	}

	public String getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(String screenWidth) {
		this.screenWidth = screenWidth;
	}

	public String getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(String screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getScreenDpi() {
		return screenDpi;
	}

	public void setScreenDpi(String screenDpi) {
		this.screenDpi = screenDpi;
	}

	public String getMobileBrand() {
		return mobileBrand;
	}

	public void setMobileBrand(String mobileBrand) {
		this.mobileBrand = mobileBrand;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getInstallApp() {
		return installApp;
	}

	public void setInstallApp(String installapp) {
		this.installApp = installapp;
	}

	public String getBoxInfo() {
		return boxInfo;
	}

	public void setBoxInfo(String boxinfo) {
		this.boxInfo = boxinfo;
	}

	public String getLoginInfo() {
		return LoginInfo;
	}

	public void setLoginInfo(String loginInfo) {
		LoginInfo = loginInfo;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getGameVersion() {
		return gameVersion;
	}

	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public String getGameVersionCode() {
		return gameVersionCode;
	}

	public void setGameVersionCode(String gameVersionCode) {
		this.gameVersionCode = gameVersionCode;
	}

	/**
	 * JavaBeans introspection derives the property name netWork from this getter and setter pair,
	 * while the field is network, so code that maps by accessor names and code that maps by field
	 * names use different keys for the same value.
	 */
	public String getNetWork() {
		return network;
	}

	public void setNetWork(String netWork) {
		this.network = netWork;
	}

}
