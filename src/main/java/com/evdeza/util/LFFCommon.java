/*
 * Static helpers that share no state: a case-insensitive regex check for account and password
 * strings, a relative "time ago" label for a millisecond timestamp, and copying text to the system
 * clipboard.
 */
package com.evdeza.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法
 * 
 */
public class LFFCommon {
	/** 检查帐号 */
	public static final String EXCODE_ACCOUNT = "^\\w{4,20}$";
	/** 检查密码 */
	public static final String EXCODE_PASSWORD = "^[\\w\\-\\.\\:\\/\\=\\@\\*\\#\\|]{6,15}$";

	/**
	 * 检查字符串是否匹配表达式
	 * 
	 * @param source
	 *            源字符串
	 * @param filterRex
	 *            匹配表达式
	 * @return true或false
	 */
	public static boolean chkStr(String source, String filterRex) {
		// A null source is checked as an empty string, so for either pattern above it returns
		// false.
		if (source == null)
			source = "";
		Pattern pattern = Pattern.compile(filterRex, Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(source);
		// find() can match anywhere in the string, but both patterns are anchored with ^ and $, so
		// they must match the whole string.
		return m.find();
	}
   
	/**
	 * 获取时间差的串
	 * @param time 时间戳
	 */
    public static String getTimeString(long time){  
        String ret = null;  
        // A timestamp of zero or below returns null.
        if (time > 0) {  
             long curTime = System.currentTimeMillis();  
             long diffTime = curTime - time;
             // Each bound is inclusive: exactly 60,000 ms gives "60秒前", and 90,000 ms gives 90000
             // / 60000 = 1 minute.
             if (diffTime <= 60 * 1000) {  
            	 ret = diffTime / 1000 + "秒前";  
             }  
             else if (diffTime <= 60 * 60 * 1000) {  
            	 ret = diffTime / (1000 * 60) + "分钟前";  
             }  
             else if (diffTime <= 24 * 60 * 60 * 1000) {  
            	 ret = diffTime / (1000 * 60 * 60) + "小时前";  
             }  
             else if (diffTime <= 60L * 24 * 60 * 60 * 1000) {  
            	 ret = diffTime / (1000 * 60 * 60 * 24) + "天前";  
             }
             else {
                 // Beyond sixty days the timestamp is formatted as an absolute date.
                 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
                 ret = sdf.format(new Date(time));  
            }  
        }  
        return ret;  
    }  

    
	public static void ClipboardText(Context context, String content) {
		// Null or empty content leaves the clipboard untouched.
		if (!TextUtils.isEmpty(content)){
    		ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	    	myClipboard.setPrimaryClip(ClipData.newPlainText("text", content));
		}	
    }
}
