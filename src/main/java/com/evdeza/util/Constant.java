package com.evdeza.util;

/**
 * 常量
 */
public class Constant {
	/** 接口及网页地址前缀，必须以 "/" 结尾；XMLConfig 可按配置改写，所以不是 final */
	public static String BASE_URL = "http://localhost:8080/";

	/** screenMode 为 0 时是否使用横屏布局（demo 为竖屏） */
	public static final boolean BASE_ORIENTATION_LANDSCAPE = false;

	/** 在线客服页面是否打开 */
	public static boolean OnlineServiceOpen = false;
	/** 是否有未读的客服消息通知 */
	public static boolean isHaveCSMsgNotfication = false;

	/** 在线客服（相对 BASE_URL，参数由 ActUtil.ReplacParameterUrl 替换） */
	public static final String ONLINE_SERVICE_URL = "web_service.asp?game=__GAME__&areaid=__AID__&playerid=__UID__&cc=__CC__&gg=__GG__";
	/** 礼包中心 */
	public static final String GIFT_CENTER_URL = "web_gift.asp?game=__GAME__&areaid=__AID__&playerid=__UID__&cc=__CC__&gg=__GG__";
	/** 优惠码 */
	public static final String COUPON_CODE_URL = "web_coupon.asp?game=__GAME__&areaid=__AID__&playerid=__UID__&cc=__CC__&gg=__GG__";
}
