/*
 * Answers whether the app may draw overlay windows, choosing how to check by API level.
 */
package com.evdeza.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限检查
 */
public class CheckOpUtils {

	/** AppOpsManager.OP_SYSTEM_ALERT_WINDOW（隐藏常量） */
	private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	/**
	 * 是否允许显示悬浮窗：6.0 起看 Settings.canDrawOverlays，4.4 到 5.1 查 AppOps，4.4 以下默认允许
	 */
	public static boolean isFloatWindowOpAllowed(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return Settings.canDrawOverlays(context);
		}
		// Reached only below 6.0; before 4.4 there is nothing to check, so the answer is yes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		// Any failure of the reflective lookup or call is logged and counted as not allowed.
		try {
			AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			// checkOp(int, int, String) 是隐藏方法，只能反射调用
			Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
			int mode = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
			// Every mode other than MODE_ALLOWED, including default and ignored, counts as denied.
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception e) {
			LogUtilSDcard.e("CheckOpUtils", "检查悬浮窗权限失败：" + e.getMessage());
			return false;
		}
	}
}
