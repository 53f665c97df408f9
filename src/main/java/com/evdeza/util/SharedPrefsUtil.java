/*
 * Reads and writes values in named app-private SharedPreferences files. It also builds the
 * remembered login from the user_info file.
 */
package com.evdeza.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evdeza.bean.LoginUser;

/**
 * SharedPreferences 读写
 */
public class SharedPrefsUtil {

	private static SharedPreferences getPrefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getValue(Context context, String file, String key, String defValue) {
		return getPrefs(context, file).getString(key, defValue);
	}

	public static int getValue(Context context, String file, String key, int defValue) {
		return getPrefs(context, file).getInt(key, defValue);
	}

	public static boolean getValue(Context context, String file, String key, boolean defValue) {
		return getPrefs(context, file).getBoolean(key, defValue);
	}

	public static void putValue(Context context, String file, String key, String value) {
		// commit writes synchronously on the caller's thread, so the value has been written when
		// putValue returns.
		getPrefs(context, file).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String file, String key, boolean value) {
		getPrefs(context, file).edit().putBoolean(key, value).commit();
	}

	/**
	 * 当前登陆的账号（user_info 中的 LoginName/UserPass），没有保存账号时返回 null
	 */
	public static LoginUser getLoginUser(Context context) {
		String loginName = getValue(context, "user_info", "LoginName", "");
		// An absent or empty LoginName means there is no remembered account, so null is returned.
		if (TextUtils.isEmpty(loginName)) {
			return null;
		}
		String pwd = getValue(context, "user_info", "UserPass", "");
		// A missing password becomes an empty string. The third argument is the current time, so
		// each call carries a new value.
		return new LoginUser(loginName, pwd, System.currentTimeMillis());
	}
}
