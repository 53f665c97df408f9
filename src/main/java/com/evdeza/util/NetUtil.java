/*
 * Maps the active connected network to 0 for none, 1 for Wi-Fi or 2 for mobile.
 */
package com.evdeza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

	/**
	 * 当前网络：0 无网络，1 WIFI，2 移动网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		// A connected network of any other type, such as Ethernet, also reports 0, the same as
		// having no network.
		return 0;
	}
}
