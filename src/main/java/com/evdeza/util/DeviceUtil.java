/*
 * Static helpers that read device, package and screen facts. Lookups that can fail or lack a
 * permission log the reason and fall back to empty strings or zero instead of throwing. The
 * installed-app list and its MD5 are built from the same comma-joined package names.
 */
package com.evdeza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 设备信息
 */
public class DeviceUtil {

	/**
	 * 获取 IMEI/IMSI：[0]=imei1，[1]=imei2，[2]=imsi1。
	 * 没有电话功能或没有 READ_PHONE_STATE 权限（Android 10 起普通应用也不能读取）时对应项为 ""
	 */
	public static String[] getImeiORImsi(Context context) {
		// Prefilled with empty strings, so any slot that cannot be read is still non-null.
		String[] result = new String[]{"", "", ""};
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return result;
		}
		// IMEI and IMSI are read in separate try blocks, so a refusal on one still lets the other
		// be read.
		try {
			// From 6.0 getDeviceId takes a slot index, so both SIM slots are read; older releases
			// offer only the single-slot call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				result[0] = notNull(tm.getDeviceId(0));
				result[1] = notNull(tm.getDeviceId(1));
			} else {
				result[0] = notNull(tm.getDeviceId());
			}
		} catch (SecurityException e) {
			LogUtilSDcard.e("DeviceUtil", "获取IMEI失败：" + e.getMessage());
		}
		try {
			result[2] = notNull(tm.getSubscriberId());
		} catch (SecurityException e) {
			LogUtilSDcard.e("DeviceUtil", "获取IMSI失败：" + e.getMessage());
		}
		return result;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	/** 系统版本，如 "9" */
	public static String getBuildVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 系统 API 级别 */
	public static int getBuildLevel() {
		return Build.VERSION.SDK_INT;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Returns 0 when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtilSDcard.e("DeviceUtil", "获取版本信息失败：" + e.getMessage());
			return null;
		}
	}

	/** 屏幕宽度（像素） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（像素） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 屏幕密度 dpi */
	public static int getPhoneDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static String getPhoneBrand() {
		return Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/** 已安装应用列表的 md5，用来判断列表有没有变化 */
	public static String installAppInfoMd5(Context context) {
		return md5(installAppInfoList(context));
	}

	/** 已安装的非系统应用包名，用 "," 连接 */
	public static String installAppInfoList(Context context) {
		StringBuilder sb = new StringBuilder();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			// Packages flagged FLAG_SYSTEM are skipped; entries without ApplicationInfo are kept.
			if (info.applicationInfo != null
					&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// The separator goes only between names: packages a and b give "a,b" with no trailing
			// comma.
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(info.packageName);
		}
		return sb.toString();
	}

	private static String md5(String text) {
		try {
			// Hashes the UTF-8 bytes, so the digest does not depend on the platform default
			// charset.
			byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff stops sign extension: byte -1 becomes 255 and prints as "ff".
				// The 16 digest bytes give 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			LogUtilSDcard.e("DeviceUtil", "md5失败：" + e.getMessage());
			return "";
		}
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 2.75 is 27.5 + 0.5, which truncates to 28.
		return (int) (dp * density + 0.5f);
	}
}
