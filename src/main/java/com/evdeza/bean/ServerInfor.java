/*
 * Holds configuration values as strings and int flags. Every getter and setter passes its value
 * through unchanged except getPayUrl, which chooses between two address fields. Int fields read 0
 * and strings read null until set, so callers cannot tell an unset flag from one set to 0. The
 * class is Serializable with a fixed version id, so instances can be stored or passed as Java
 * serialized objects.
 */
package com.evdeza.bean;

import java.io.Serializable;

public class ServerInfor implements Serializable {

	private static final long serialVersionUID = 1L;
	private String AppName;
	private String thirdApp;
	private String wxAppid;
	private String GameCode;
	/**
	 * Kept as an int; nothing here limits it to 0 and 1.
	 */
	private int Debug;
	private int screenMode;
	private int RechargeMode;
	private int TTRecharge;
    private String GoldName;
	private String WeiXin;
	private String CustomerQQ;
	private String QQGroup;
	private String QRCode;
	private String CustomerTel;
	private int HeartRate ;
	private String startImage ;
	private String startIcon ;
	private String serviceTime ;
	private String floating ;
	private String EventInfo ;
	private String wyyx;
	private String kflb;
	private String AppDownUrl;
	private String payUrl;// 支付地址
	private String czddz;// 支付地址
	private int realName;  //是否需要实名认证

	/**
	 * Falls back to czddz only when payUrl is null and czddz is not; an empty payUrl string is
	 * returned as is. For example, payUrl null and czddz "x" gives "x", payUrl "y" gives "y"
	 * whatever czddz holds, and both null gives null.
	 */
	public String getPayUrl() {
		if (payUrl == null && czddz != null) {
			return czddz;
		}
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getWxAppid() {
		return wxAppid;
	}

	public void setWxAppid(String appid) {
		this.wxAppid = appid;
	}

	public String getThirdApp() {
		return thirdApp;
	}

	public void setThirdApp(String thirdApp) {
		this.thirdApp = thirdApp;
	}

	public String getAppName() {
		return AppName;
	}

	public void setAppName(String AppName) {
		this.AppName = AppName;
	}

	public String getGameCode() {
		return GameCode;
	}

	public void setGameCode(String GameCode) {
		this.GameCode = GameCode;
	}

	public int getDebug() {
		return Debug;
	}

	public void setDebug(int Debug) {
		this.Debug = Debug;
	}

	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	public int getRechargeMode() {
		return RechargeMode;
	}

	public void setRechargeMode(int RechargeMode) {
		this.RechargeMode = RechargeMode;
	}

	public String getGoldName() {
		return GoldName;
	}

	public void setGoldName(String GoldName) {
		this.GoldName = GoldName;
	}

	public String getWeiXin() {
		return WeiXin;
	}

	public void setWeiXin(String WeiXin) {
		this.WeiXin = WeiXin;
	}

	public String getCustomerQQ() {
		return CustomerQQ;
	}

	public void setCustomerQQ(String CustomerQQ) {
		this.CustomerQQ = CustomerQQ;
	}

	public String getQQGroup() {
		return QQGroup;
	}

	public void setQQGroup(String QQGroup) {
		this.QQGroup = QQGroup;
	}

	public String getCustomerTel() {
		return CustomerTel;
	}

	public void setCustomerTel(String CustomerTel) {
		this.CustomerTel = CustomerTel;
	}
	/**
	 * Stored as a plain int with no unit or range check, and 0 until set.
	 */
	public int getHeartRate() {
		return HeartRate;
	}

	public void setHeartRate(int HeartRate) {
		this.HeartRate = HeartRate;
	}

	public String getQRCode() {
		return QRCode;
	}

	public void setQRCode(String QRCode) {
		this.QRCode = QRCode;
	}

	public String getStartImage() {
		return startImage;
	}

	public void setStartImage(String startImage) {
		this.startImage = startImage;
	}

	public String getStartIcon() {
		return startIcon;
	}

	public void setStartIcon(String startIcon) {
		this.startIcon = startIcon;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getFloating() {
		return floating;
	}

	public void setFloating(String floating) {
		this.floating = floating;
	}
	public String getEventInfo() {
		return EventInfo;
	}

	public void setEventInfo(String EventInfo) {
		this.EventInfo = EventInfo;
	}
	/**
	 * The getter is named getAppDownInfo but returns AppDownUrl, so bean introspection reports a
	 * property appDownInfo rather than appDownUrl.
	 */
	public String getAppDownInfo() {
		return AppDownUrl;
	}

	public int getRealName() {
		return realName;
	}
	public void setRealName(int realName) {
	     this.realName = realName;
	}

	/**
	 * Because the name after get starts with two capitals, JavaBeans introspection keeps the
	 * property name TTRecharge unchanged instead of lowercasing its first letter.
	 */
	public int getTTRecharge() {
		return TTRecharge;
	}

	public void setTTRecharge(int ttRecharge) {
		TTRecharge = ttRecharge;
	}

	public String getWyyx() {
		return wyyx;
	}

	public void setWyyx(String wyyx) {
		this.wyyx = wyyx;
	}

	public String getKflb() {
		return kflb;
	}

	public void setKflb(String kflb) {
		this.kflb = kflb;
	}
}
