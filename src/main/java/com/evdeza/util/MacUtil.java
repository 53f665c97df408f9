/*
 * Reads the Wi-Fi MAC address through WifiManager and returns an empty string whenever it cannot.
 */
package com.evdeza.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * MAC 地址
 */
public class MacUtil {

	/**
	 * WIFI 的 MAC 地址，取不到时返回 ""（Android 6.0 起系统固定返回 02:00:00:00:00:00）
	 */
	public static String getMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm == null) {
				return "";
			}
			WifiInfo info = wm.getConnectionInfo();
			// A null connection info and a null address both map to an empty string, so callers
			// never get null.
			if (info == null || info.getMacAddress() == null) {
				return "";
			}
			return info.getMacAddress();
		} catch (SecurityException e) {
			// 没有 ACCESS_WIFI_STATE 权限
			LogUtilSDcard.e("MacUtil", "获取MAC失败：" + e.getMessage());
			return "";
		}
	}
}
