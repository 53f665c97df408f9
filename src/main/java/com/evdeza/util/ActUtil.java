/*
 * Static helpers for an Android game client. They save server-init, login and account fields into
 * the private "user_info" SharedPreferences file, start and stop background services, open
 * web-view pages, show notices, and build intents from text. Notice display shares static state:
 * showNoticeDialog raises showNoticeCount and records the notice id in showNoticeList. The count
 * is lowered again by the dialog's dismiss callback, by NoticeWebViewClose, or by the already-open
 * branch of DelayedOpenWebView. Remembered logins live in one comma-joined string of
 * "name|pass|time" entries. SaveLoginUser and removeLoginUser write that string, and
 * getLoginListUser parses it only after it matches LoginUserExcode.
 */
package com.evdeza.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.activity.R;
import com.evdeza.activity.RechargeWebViewActivity;
import com.evdeza.bean.InitInfor;
import com.evdeza.bean.LoginUser;
import com.evdeza.bean.NoticeBean;
import com.evdeza.bean.UserInfor;
import com.evdeza.dailog.NoticeDialog;
import com.evdeza.heartbeat.LongRunningService;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.NoticeListener;
import com.evdeza.update.UpdateService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ActUtil {

	/**
	 * Matches 1 to 101 comma-separated entries. Each entry has two fields free of '|', ',', CR and
	 * LF, then a digits-only third field. For example "a|b|123,c|d|456" passes, while "a|b|x1"
	 * fails because the last field is not all digits.
	 */
	public final static String LoginUserExcode = "^[^\\|\\,\\n\\r]+\\|[^\\|\\,\\n\\r]+\\|\\d+(?:\\,[^\\|\\,\\n\\r]+\\|[^\\|\\,\\n\\r]+\\|\\d+){0,100}$";

	/**
	 * The cap is checked only for quitType 2, 4 or 5, so other notice types can push
	 * showNoticeCount above it.
	 */
	public final static int maxNoticeCount = 8;
	/**
	 * Number of notices currently shown. It goes up once per displayed notice and down once when
	 * that notice closes.
	 */
	public static int showNoticeCount = 0;
	/**
	 * Maps notice id to a state: 2 for an open notice whose btnAction is 2, 1 for another open
	 * notice, 0 once closed. It is created lazily by the first shown notice. Closed entries stay
	 * in the map, so for quitType 2, 4 and 5 an id is never shown twice.
	 */
	private static Map<Long,Integer>showNoticeList = null;
	/**
	 * Id of the notice open in the web view, or 0 when none is open. While it is above 0, further
	 * web-view notices are discarded.
	 */
	public static long NoticeWebViewOpenId = 0;

	/**
	 * Each of these open flags is set to true when its page is launched. Nothing in this class
	 * resets them, so the matching page opens at most once until other code clears the flag.
	 */
	public static boolean isCouponOpen = false;
	public static boolean isGiftOpen = false;
	public static boolean isServiceOpen = false;
	/**
	 * Guards startLongRunService against starting the service twice; stopLongRunService clears it.
	 */
	public static boolean isLongRunService = false;
	
	
	public static void setFullScreen(Window window) {
		// SDK 11以上，19以下用这个方法隐藏
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
				&& android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View v = window.getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = window.getDecorView();
			// From API 19 the immersive-sticky flag is added, so bars revealed by a swipe hide
			// themselves again.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 隐藏虚拟按键，沉浸
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 判断该页面是否存在
	 */
	public static boolean isValidContext(Context c) {
		// The cast throws ClassCastException for a non-Activity context. isDestroyed exists only
		// from API 17, which is why older versions check isFinishing alone.
		Activity a = (Activity) c;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			if (a.isDestroyed() || a.isFinishing()) {
				return false;
			} else {
				return true;
			}
		} else {
			if (a.isFinishing()) {
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * 判断手机号码是否非空
	 */
	public static boolean isMobile(String phone) {
		// Only tests for null or empty; any non-empty text counts as valid, including letters.
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Null or empty yields 0. Non-numeric text such as "12a" makes Integer.parseInt throw
	 * NumberFormatException to the caller.
	 */
	public static int StringToInt(String str) {
		int data = 0;
		if (!TextUtils.isEmpty(str) ) {
			data = Integer.parseInt(str);
		}
		return data;
	}

	/**
	 * 验证手机格式
	 */
	public static boolean checkPhone(Context ctxt, String phone) {
		if (!ActUtil.isMobile(phone)) {
			ToastUtils.showToast(ctxt, ctxt.getResources().getString(R.string.toast_input_correct_phone));
			return false;
		}
		return true;
	}

	/**
	 * 保存初始化接口返回的用户信息
	 */
	public static void saveInitDataInfor(Context ctx, InitInfor infor, String installMd5) {
		// All fields go into one editor and are committed together at the end. An exception before
		// commit, such as a null infor, is logged and leaves the stored values unchanged.
		LogUtilSDcard.e("saveInitDataInfor", "开始保存初始化接口返回用户信息");
		try {
			SharedPreferences share = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = share.edit();
			editor.putString("SessionId", infor.getSessionId());
			// installInfo holds either the given hash or the literal text "false".
			if (infor.isWriteInfo()) {
				editor.putString("installInfo", installMd5);
			} else {
				editor.putString("installInfo", "false");
			}
			if (infor.getServerInfo() != null) {
				editor.putInt("screenMode", infor.getServerInfo().getScreenMode());
				editor.putInt("HeartRate", infor.getServerInfo().getHeartRate());
				editor.putString("thirdApp", infor.getServerInfo().getThirdApp());
				editor.putString("QRCode", infor.getServerInfo().getQRCode());
				editor.putString("startIcon", infor.getServerInfo().getStartIcon());
				editor.putString("CustomerQQ", infor.getServerInfo().getCustomerQQ());
				editor.putString("QQGroup", infor.getServerInfo().getQQGroup());
				editor.putString("CustomerTel", infor.getServerInfo().getCustomerTel());
				editor.putString("WeiXin", infor.getServerInfo().getWeiXin());
				editor.putString("GameCode", infor.getServerInfo().getGameCode());
				editor.putString("GoldName", infor.getServerInfo().getGoldName());
				editor.putString("AppName", infor.getServerInfo().getAppName());
				editor.putInt("Debug", infor.getServerInfo().getDebug());
				editor.putString("wxAppid", infor.getServerInfo().getWxAppid());
				editor.putString("payUrl", infor.getServerInfo().getPayUrl());
				editor.putString("serviceTime", infor.getServerInfo().getServiceTime());
				editor.putInt("realName", infor.getServerInfo().getRealName());
				editor.putString("floating", infor.getServerInfo().getFloating());
				editor.putString("gameapkinfo", infor.getServerInfo().getAppDownInfo());
				editor.putString("wyyxurl", infor.getServerInfo().getWyyx());
				editor.putString("kflbsize", infor.getServerInfo().getKflb());
				LogUtilSDcard.e("saveInitDataInfor","getEventInfo1");
					// The event text is written only when it differs from the stored one, so a
					// repeated init with the same text does not set the unread flag again.
					// compareEventInfo reads the old value before this editor commits.
					if(compareEventInfo(ctx,infor.getServerInfo().getEventInfo())){
						LogUtilSDcard.e("saveInitDataInfor", "getEventInfo2="+infor.getServerInfo().getEventInfo());
						editor.putString("eventinfo", infor.getServerInfo().getEventInfo());
						// Unread becomes true only for non-empty new text; clearing the event also
						// clears the flag.
						editor.putBoolean("eventunread", !TextUtils.isEmpty(infor.getServerInfo().getEventInfo()));
					}
			}
			if (infor.getUserInfo() != null) {
				editor.putString("PlayerId", infor.getUserInfo().getPlayerId());
				editor.putString("TimeStamp", infor.getUserInfo().getTimestamp());
				editor.putString("Sign", infor.getUserInfo().getSign());
				editor.putInt("UserType", infor.getUserInfo().getUserType());
				editor.putString("UserName", infor.getUserInfo().getUserName());
				editor.putBoolean("isVip", infor.getUserInfo().isVip());
				editor.putInt("scoreLevel", infor.getUserInfo().getScoreLevel());
				editor.putBoolean("bindMobile", infor.getUserInfo().isBindMobile());
			}
			editor.commit();
			LogUtilSDcard.e("saveInitDataInfor", "成功保存初始化接口返回用户信息");
		} catch (Exception e) {
			LogUtilSDcard.e("saveInitDataInfor", "保存初始化接口返回用户信息异常：" + e.getMessage());
		}
	}

	/**
	 * Returns true when the event text changed. If both old and new are empty or null it returns
	 * false. Stored "abc" with new null returns true, which lets the caller clear the event.
	 */
	private static boolean compareEventInfo(Context context,String eventInfo){
		String oldEventInfo = SharedPrefsUtil.getValue(context, "user_info", "eventinfo", "");
		if(TextUtils.isEmpty(oldEventInfo)&&TextUtils.isEmpty(eventInfo)) return false;
		if(oldEventInfo == null) oldEventInfo = "";
		if(oldEventInfo.equals(eventInfo)){
			return false;
		}else{
			return true;
		}

	}
	/**
	 * 保存游戏服务区
	 */
	public static void saveServerInfo(Context ctx, String areaId, String areaName) {
		LogUtilSDcard.e("saveServerInfo", "开始保存游戏服务区");
		try {
			// With a null name only AreaId is replaced and the previously stored AreaName is kept.
			if (areaName == null) {
				ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("AreaId", areaId).commit();
			} else {
				ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("AreaId", areaId).putString("AreaName", areaName).commit();
			}
			LogUtilSDcard.e("saveServerInfo", "成功保存游戏服务区");
		} catch (Exception e) {
			LogUtilSDcard.e("saveServerInfo", "保存游戏服务区异常：" + e.getMessage());
		}
	}

	/**
	 * 保存是否新注册用户
	 */
	public static void saveUserRegistNew(Context ctx, boolean result) {
		// A failed write is silently ignored here and in the other save methods with empty
		// catches.
		try {
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("registnew", result).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存用户积分等级
	 */
	public static void saveScoreLevel(Context ctx, int scoreLevel) {
		try {
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("scoreLevel", scoreLevel).commit();
		} catch (Exception e) {
		}
	}
	
	
	

	/**
	 * 保存游戏活动事件
	 */
	public static void saveEventInfo(Context ctx, String eventInfo) {
		// Uses the same change test as compareEventInfo and returns early when nothing changed, so
		// the event icon is only updated for new text.
		String oldEventInfo = SharedPrefsUtil.getValue(ctx, "user_info", "eventinfo", "");
		if(TextUtils.isEmpty(oldEventInfo)&&TextUtils.isEmpty(eventInfo)) return;
		if(oldEventInfo == null) oldEventInfo = "";
		if(oldEventInfo.equals(eventInfo)) return;
		try {
			SharedPreferences.Editor editor = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
			editor.putString("eventinfo", eventInfo);
			editor.putBoolean("eventunread", !TextUtils.isEmpty(eventInfo));
			editor.commit();
		} catch (Exception e) {
		}
		// Sits outside the try, so the icon is switched even if the commit threw.
		FloatMenuManage.getInstance().changeEventIcon(true);
	}

	/**
	 * 保存游戏活动事件已读状态
	 */
	public static void saveEventRead(Context ctx) {
		try {
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("eventunread", false).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 保存登陆注册后，返回的用户信息
	 */
	public static void saveUserInfor(Context ctx, UserInfor infor,String loginName,String phone,String pwd) {
		// Empty loginName, phone or pwd leave the stored LoginName, Mobile or UserPass untouched.
		// The other fields are always overwritten.
		LogUtilSDcard.e("saveUserInfor", "开始保存用户信息");
		try {
			SharedPreferences.Editor editor = ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
			editor.putString("PlayerId", infor.getPlayerId());
			editor.putString("TimeStamp", infor.getTimestamp());
			editor.putString("Sign", infor.getSign());
			editor.putInt("UserType", infor.getUserType());
			editor.putBoolean("isVip", infor.isVip());
			editor.putInt("scoreLevel", infor.getScoreLevel());
			editor.putBoolean("bindMobile", infor.isBindMobile());
			editor.putString("UserName", infor.getUserName());
			if(!TextUtils.isEmpty(loginName)){
				editor.putString("LoginName", loginName);
			}
			if(!TextUtils.isEmpty(phone)){
				editor.putString("Mobile", phone);
			}
			if(!TextUtils.isEmpty(pwd)){
				editor.putString("UserPass", pwd);
			}
			editor.commit();
			LogUtilSDcard.e("saveUserInfor", "成功保存用户信息");
			if (infor.isVip()) {
				// For VIP users the float menu is destroyed and rebuilt on this Activity. A
				// non-Activity context throws here, the catch logs it, and show() is skipped.
				Activity act = (Activity) ctx;
				FloatMenuManage.getInstance().destory();
				FloatMenuManage.getInstance().initFloatMenu(act);
			}
			// The menu is shown for every user once the data is saved.
			FloatMenuManage.getInstance().show();
		} catch (Exception e) {
			LogUtilSDcard.e("saveUserInfor", "保存回用户信息异常：" + e.getMessage());
		}
	}

	/**
	 * 保存用户密码
	 */
	public static void savePwd(Context ctx, String pwd) {
		LogUtilSDcard.e("savePwd", "开始保存用密码");
		try {
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("UserPass", pwd).commit();
			LogUtilSDcard.e("savePwd", "成功保存用密码");
		} catch (Exception e) {
			LogUtilSDcard.e("savePwd", "保存用密码异常：" + e.getMessage());
		}
	}

	/**
	 * 保存用户手机号码和登陆名
	 */
	public static void savePhone(Context ctx, String phone) {
		LogUtilSDcard.e("savePwd", "开始保存手机号码");
		try {
			// The phone number becomes both Mobile and LoginName in the same commit.
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("Mobile", phone).putString("LoginName", phone).commit();
			LogUtilSDcard.e("savePwd", "成功保存手机号码");
		} catch (Exception e) {
			LogUtilSDcard.e("savePwd", "保存手机号码异常：" + e.getMessage());
		}
	}

	/**
	 * 保存心跳间隔值
	 */
	public static void saveHeartRate(Context ctx, int heartRate) {
		LogUtilSDcard.e("saveHeartRate", "开始保存心跳间隔值=" + heartRate + "秒");
		try {
			ctx.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("HeartRate", heartRate).commit();
			LogUtilSDcard.e("saveHeartRate", "成功保存心跳间隔值");
		} catch (Exception e) {
			LogUtilSDcard.e("saveHeartRate", "保存心跳间隔值异常：" + e.getMessage());
		}
	}

	/**
	 * 密码显示
	 */
	public static boolean setPwdShow(EditText et, ImageView iv, boolean show) {
		// 显示密码
		if (show) {
			// Plain text is shown and the eye icon switched. The caret is moved to the end because
			// swapping the transformation method would otherwise reset the selection.
			et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			et.setSelection(et.getText().toString().length());
			iv.setImageResource(R.mipmap.ic_code_show);
			show = false;
		} else {
			et.setTransformationMethod(PasswordTransformationMethod.getInstance());
			et.setSelection(et.getText().toString().length());
			iv.setImageResource(R.mipmap.ic_code_hide);
			show = true;
		}
		// Returns the inverted flag, so the caller stores it and passes it back on the next tap to
		// toggle.
		return show;
	}

	/**
	 * long服务
	 * 
	 * @param ctxt
	 */
	public static void startLongRunService(Context ctxt) {
		if(!isLongRunService){
			LogUtilSDcard.e("Service", "startLongRunService");
			Intent intent = new Intent(ctxt, LongRunningService.class);
			// The flag is set before startService; stopLongRunService clears it whether or not the
			// service was running.
			isLongRunService = true;
			ctxt.startService(intent);
		}
	}

	/**
	 * long服务
	 * 
	 * @param ctxt
	 */
	public static void stopLongRunService(Context ctxt) {
		LogUtilSDcard.e("Service", "stopLongRunService");
		Intent intent = new Intent(ctxt, LongRunningService.class);
		isLongRunService = false;
		ctxt.stopService(intent);
	}

	/**
	 * 下载更新服务
	 * 
	 * @param ctxt
	 */
	public static void startUpdateService(Context ctxt, int MsgId, String downApkUrl) {
		LogUtilSDcard.e("Service", "startUpdateService");
		// The message id and download URL travel to UpdateService as the extras DownApkMsgId and
		// DownApkUrl.
		Intent intent = new Intent(ctxt, UpdateService.class);
		intent.putExtra("DownApkMsgId", MsgId);
		intent.putExtra("DownApkUrl", downApkUrl);
		ctxt.startService(intent);
	}

	/**
	 * 下载更新服务
	 * 
	 * @param ctxt
	 */
	public static void stopUpdateService(Context ctxt) {
		LogUtilSDcard.e("Service", "stopUpdateService");
		Intent intent = new Intent(ctxt, UpdateService.class);
		ctxt.stopService(intent);
	}

	/**
	 * 清除某个或者全部通知
	 * 
	 * @param ctxt
	 * @param msgId
	 */
	public static void clearNotification(Context ctxt, int msgId) {
		NotificationManager manager = (NotificationManager) ctxt.getSystemService(Context.NOTIFICATION_SERVICE);
		// A positive id cancels only that notification; zero or negative cancels every
		// notification of the app.
		if (msgId > 0) {
			manager.cancel(msgId);
		} else {
			manager.cancelAll();
		}
	}

	/**
	 * 修改EditText的文字大小
	 * 
	 * @param editText
	 * @param hintText
	 * @param textSize
	 */
	public static void setHintTextSize(EditText editText, String hintText, int textSize) {
		// 新建一个可以添加属性的文本对象
		SpannableString ss = new SpannableString(hintText);
		// 新建一个属性对象,设置文字的大小
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, true);
		// 附加属性到文本
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置hint
		editText.setHint(new SpannedString(ss));
	}

	/**
	 * 反射调用排序方法
	 * 
	 * @param list
	 * @param method
	 * @param reverseFlag
	 */
	public static <E> void SortByMethod(List<E> list, final String method, final boolean reverseFlag) {
		// 按照方法名进行排序
		Collections.sort(list, new Comparator<Object>() {
			// Calls the named no-argument method by reflection on both objects and casts the
			// result to int. A non-integer return type throws ClassCastException, which is not
			// among the caught exceptions.
			public int compare(Object arg1, Object arg2) {
				// 两个对象比较的结果
				int result = 0;

				try {
					// 获得方法名对应的方法
					Method m1 = arg1.getClass().getMethod(method);
					Method m2 = arg2.getClass().getMethod(method);
					// 获得方法调用的返回值
					int ID1 = (int) m1.invoke(arg1);
					int ID2 = (int) m2.invoke(arg2);
					// 根据需求，选择正反序
					long l = ID1 - ID2;
					// Only the sign of the difference is kept, so values 7 and 3 give 1 and equal
					// values give 0.
					if (l > 0) {
						result = 1;
					} else if (l < 0) {
						result = -1;
					} else {
						result = 0;
					}

					// Flipping the sign turns the ascending order into descending.
					if (reverseFlag) // 判断是否执行反序
						result = -result;
				} catch (NoSuchMethodException nsme) {
					// A missing or failing method leaves result at 0, so that pair is treated as
					// equal.
					nsme.printStackTrace();
				} catch (IllegalAccessException iae) {
					iae.printStackTrace();
				} catch (InvocationTargetException ite) {
					ite.printStackTrace();
				}
				return result;
			}
		});
	}

	public static void ShowAction(View v) {
		// Fades in from fully transparent over 500 ms. fillAfter keeps the final alpha after the
		// animation ends.
		AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
		mShowAction.setDuration(500);
		mShowAction.setFillAfter(true);
		v.startAnimation(mShowAction);
		v.setVisibility(View.VISIBLE);
	}

	public static void HiddenAction(View v) {
		// Fades out over 500 ms with fillAfter, then the view is set to GONE.
		AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
		mHiddenAction.setDuration(500);
		mHiddenAction.setFillAfter(true);
		v.startAnimation(mHiddenAction);
		v.setVisibility(View.GONE);
	}

	/**
	 * 游戏初始化界面的弹窗公告（两次初始化不再重复弹出）
	 * 
	 * @param ctxt
	 * @param noticeBean
	 * @param quitType
	 * @param noticeListener
	 */
	public static void showNoticeDialogByDelayed(final Context ctxt, final NoticeBean noticeBean, final int quitType, final NoticeListener noticeListener) {
		// A delay of 0 or less, or quitType 3, shows the notice at once with the caller's
		// listener.
		if (noticeBean.getDelayeds() <= 0||quitType == 3) {
			showNoticeDialog(ctxt, noticeBean, quitType, noticeListener);
		} else {
            if(noticeListener !=null){
                // On the delayed path the listener is released right away, so the caller does not
                // wait. The later notice then runs with a null listener.
                noticeListener.dismiss();
            }
			LogUtilSDcard.i("LFF", "延时A" + noticeBean.getDelayeds() + "秒后显示公告");
			// The Handler binds to the calling thread's Looper, so this must run on a thread that
			// has one, such as the main thread. A delay of 5 posts after 5000 ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtilSDcard.i("LFF", "延时A显示公告");
					showNoticeDialog(ctxt, noticeBean, quitType, null);
				}
			}, 1000 * noticeBean.getDelayeds());
		}

	}

	/**
	 * 游戏初始化界面的弹窗公告（两次初始化不再重复弹出）
	 * 
	 * @param ctxt
	 * @param noticeBean
	 * @param quitType
	 * @param noticeListener
	 */
	private static void showNoticeDialog(final Context ctxt, final NoticeBean noticeBean, final int quitType, final NoticeListener noticeListener) {
		// The checks run in order: duplicate id, an open btnAction-2 notice, then the count cap.
		// Only after all three pass is the notice counted and shown.
		if (noticeBean != null) {
			if(showNoticeList != null){
				// For quitType 2, 4 and 5 any recorded id blocks the notice, even one already
				// closed with state 0.
				if((quitType == 2||quitType == 4||quitType == 5)&&showNoticeList.containsKey(noticeBean.getId())){
					LogUtilSDcard.e(0, "LFF", "重复公告" + noticeBean.getId() + "不再显示");
					return;
				}
				// While any notice with btnAction 2 is still open, every further notice is
				// dropped, whatever its type.
				if(showNoticeList.containsValue(2)){
					LogUtilSDcard.e(0, "LFF", "下载公告" + noticeBean.getId() + "还没关闭");
					return;
				}
			}

			// With 8 notices open, a ninth notice with quitType 2 is rejected. One with quitType 0
			// is still shown and counted.
			if((quitType == 2||quitType == 4||quitType == 5)&&showNoticeCount>=maxNoticeCount){
				LogUtilSDcard.e(0, "LFF","超过最多公告数量限制："+showNoticeCount+"/"+maxNoticeCount);
				return;
			}
			// Counted before choosing dialog or web view, so each path must lower the count again
			// when its notice closes.
			showNoticeCount++;

			if(showNoticeList == null){
				showNoticeList = new HashMap<>();
			}
			showNoticeList.put(noticeBean.getId(),(noticeBean.getBtnAction() == 2?2:1));

			LogUtilSDcard.e(0, "LFF","显示公告："+showNoticeCount+"/"+maxNoticeCount);
			// A link notice with no title, no cancel button and btnAction 4 opens in the web view
			// instead of a dialog.
			if (noticeBean.getMsgType() == 2 && TextUtils.isEmpty(noticeBean.getBtnTitle()) && TextUtils.isEmpty(noticeBean.getBtnCancel()) && noticeBean.getBtnAction() == 4) {
				//2：链接公告，title btn都没有，处理下退出时无延迟
				boolean isDelayed = false;
				// Adds a fixed 20 s wait when a listener is present, or for quitType 0 with a
				// delay of 1 to 19 s. For quitType 0 with delay 5, the earlier 5 s wait plus this
				// 20 s gives 25 s in total.
				if(noticeListener != null || (quitType == 0 && noticeBean.getDelayeds() >= 1 && noticeBean.getDelayeds()<20))isDelayed = true;
				DelayedOpenWebView(ctxt,noticeBean.getId(),noticeBean.getContent(),noticeBean.getMsgWidth(),noticeBean.getMsgHeight(),isDelayed);
				if(noticeListener != null){
					// The web view has no close callback here, so the listener is released at
					// once. The close is reported later through NoticeWebViewClose.
					noticeListener.dismiss();
				}
			} else {
				NoticeDialog dialog = new NoticeDialog(ctxt, noticeBean, quitType);
				dialog.show();
				dialog.setClicklistener(new NoticeDialog.ClickListenerInterface(){
					@Override
					public void dismiss() {
						// Undoes the count from showing and marks the id closed. The id stays in
						// the map and still blocks repeats for quitType 2, 4 and 5.
						showNoticeCount--;
						showNoticeList.put(noticeBean.getId(),0);
						if(noticeListener != null){
							noticeListener.dismiss();
						}
						LogUtilSDcard.e(0, "LFF","公告被关掉："+showNoticeCount+"/"+maxNoticeCount);
					}
				});
			}
		}
	}

	/**
	 * Lowers the count only when a web-view notice id is recorded. Resetting the id to 0 lets the
	 * next web-view notice open.
	 */
	public static void NoticeWebViewClose(){
		if(NoticeWebViewOpenId > 0){
			showNoticeCount--;
			if(showNoticeList.containsKey(NoticeWebViewOpenId)){
				showNoticeList.put(NoticeWebViewOpenId,0);
			}
		}
		NoticeWebViewOpenId = 0;
	}
	private static void DelayedOpenWebView(final Context ctxt, final long noticeId, final String url, final int mWidth, final int mHeight, boolean isDelayed){
		LogUtilSDcard.i("LFF", "显示Webview公告===" + NoticeWebViewOpenId);
		// If another web-view notice is already open, this one is dropped and its count and map
		// state are rolled back.
		if(NoticeWebViewOpenId <= 0){
			if(!isDelayed){
				// The id is recorded only when the activity is started. In the delayed branch that
				// happens when the runnable runs, after 20 s.
				NoticeWebViewOpenId = noticeId;
				Intent intent = new Intent(ctxt, RechargeWebViewActivity.class);
				intent.putExtra("otherUrl", 2);
				intent.putExtra("ServerId", "游戏公告");
				// The size travels as "WxH" in the OrderId extra, so width 80 and height 60 give
				// "80x60". The title goes in ServerId and the expanded URL in CustomInfo.
				intent.putExtra("OrderId", mWidth+"x"+mHeight);
				intent.putExtra("CustomInfo", ReplacParameterUrl(ctxt, url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctxt.startActivity(intent);
			}else{
				LogUtilSDcard.i("LFF", "延时B20秒后显示公告");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtilSDcard.i("LFF", "延时B显示公告");
						NoticeWebViewOpenId = noticeId;
						Intent intent = new Intent(ctxt, RechargeWebViewActivity.class);
						intent.putExtra("otherUrl", 2);
						intent.putExtra("ServerId", "游戏公告");
						intent.putExtra("OrderId", mWidth+"x"+mHeight);
						intent.putExtra("CustomInfo", ReplacParameterUrl(ctxt, url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctxt.startActivity(intent);
					}
				}, 1000 * 20);
			}
		}else{
			showNoticeCount--;
			showNoticeList.put(noticeId,0);
		}
	}
	/**
	 * 链接中有相关参数，替换位相关内容
	 */
	public static String ReplacParameterUrl(Context context, String weburl) {
		String url = weburl;
		if(!LFFCommon.chkStr(url, "^\\w{1,10}\\:.+$"))
		{
			url = Constant.BASE_URL + url;
		}
		// 替换网络链接中的&amp;标示为&
		url = url.replace("&amp;", "&");
		// 用GameCode地址来替换
		if (url.contains("__GAME__")) {
			// Each placeholder is replaced from user_info with a default when unset: GameCode "",
			// AreaId "0", PlayerId "", SessionId "".
			String gameCode = SharedPrefsUtil.getValue(context, "user_info", "GameCode", "");
			url = url.replace("__GAME__", gameCode);
		}
		// 用AreaId地址来替换
		if (url.contains("__AID__")) {
			String AreaId = SharedPrefsUtil.getValue(context, "user_info", "AreaId", "0");
			url = url.replace("__AID__", AreaId);
		}
		// 用playerId地址来替换
		if (url.contains("__UID__")) {
			String playerId = SharedPrefsUtil.getValue(context, "user_info", "PlayerId", "");
			url = url.replace("__UID__", playerId);
		}
		// 用sessionId地址来替换
		if (url.contains("__CC__")) {
			String sessionId = SharedPrefsUtil.getValue(context, "user_info", "SessionId", "");
			url = url.replace("__CC__", sessionId);
		}
		if (url.contains("__GG__")) {
			// Substitutes the current milliseconds, so each call produces a different URL.
			url = url.replace("__GG__", ""+System.currentTimeMillis());
		}
		return url;
	}

	/**
	 * 获取按钮显示的大小
	 * 
	 * @param context
	 * @return
	 */
	public static String getKflbSize(Context context, int mode) {
		// Returns "WxH" or null. The stored value is a run of numbers split by 'x', 5 to 25
		// characters long, holding pairs for three modes.
		String s = null;
		String kflb = SharedPrefsUtil.getValue(context, "user_info", "kflbsize", "");
		if(!TextUtils.isEmpty(kflb)&&LFFCommon.chkStr(kflb, "^[\\dx]{5,25}$"))
		{
			// Mode 0 (and any other mode) reads elements 0 and 1, mode 1 reads 2 and 3, and mode 2
			// reads 4 and 5. With "90x90x60x70" mode 1 yields "60x70", and mode 2 yields null
			// because only four elements exist.
			int index = 2;
			if(mode == 1||mode == 2)
			{
				if(mode == 1) index = 4;
				else index = 6;
			}
			String[] klArray = kflb.split("x");
			if(klArray.length>=index)
			{
				int w = Integer.parseInt(klArray[index-2]);
				int h = Integer.parseInt(klArray[index-1]);
				// Either side outside 10 to 100 makes the result null, and callers then fall back
				// to a default size.
				if((w>=10)&&(w<=100)&&(h>=10)&&(h<=100))
				{
					s = w+"x"+h;
				}
			}
		}
		return s;
	}

	public static void startWebViewActivity(Context context,int otherUrl,String title,String url,String size){
		Intent intent = new Intent(context, RechargeWebViewActivity.class);
		intent.putExtra("otherUrl", otherUrl);
		intent.putExtra("ServerId", title);
		intent.putExtra("OrderId", size);
		intent.putExtra("CustomInfo", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static void startAct(Context context,Class clas){
		Intent in = new Intent(context,clas);
		// FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context, and it is added
		// to every launch in this class.
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}

	public static void startCustomerService(Context context){
		// Opens the service page only once while the flag is set. It also clears the
		// unread-message state in Constant and the float menu.
		if(!isServiceOpen) {
			isServiceOpen = true;
			context.startActivity(getCustomerServiceIntent(context));
			Constant.OnlineServiceOpen = true;
			FloatMenuManage.getInstance().setMsgShow(false);
			// Cancels the message notification only when Constant marks one as present, then
			// clears that mark.
			if (Constant.isHaveCSMsgNotfication == true) {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1681);
				Constant.isHaveCSMsgNotfication = false;
			}
		}
	}

	public static Intent getCustomerServiceIntent(Context context){
		String size = ActUtil.getKflbSize(context,0);
		// Falls back to 85x85 when no valid mode-0 size is stored.
		if(size == null){
			size = "85x85";
		}
		Intent intent =  new Intent(context, RechargeWebViewActivity.class);
		intent.putExtra("otherUrl", 3);
		intent.putExtra("ServerId", "在线客服");
		intent.putExtra("OrderId", size);
		intent.putExtra("CustomInfo", ActUtil.ReplacParameterUrl(context, Constant.ONLINE_SERVICE_URL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void startGiftCenter(Context context){
		// The size is resolved before the open check, with 80x80 as the fallback.
		String size = ActUtil.getKflbSize(context,1);
		if(size == null){
			size = "80x80";
		}
		if(!isGiftOpen) {
			isGiftOpen = true;
			startWebViewActivity(context, 4, "领取礼包", ActUtil.ReplacParameterUrl(context, Constant.GIFT_CENTER_URL), size);
		}
	}

	public static void startCouponCenter(Context context){
		String size = ActUtil.getKflbSize(context,2);
		if(size == null){
			size = "80x80";
		}
		if(!isCouponOpen) {
			isCouponOpen = true;
			startWebViewActivity(context, 5, "优惠码", ActUtil.ReplacParameterUrl(context, Constant.COUPON_CODE_URL), size);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static void setCompatibleFileUri(){
		// Installs a VM policy built with no detection enabled, replacing whatever VM policy was
		// active before.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			builder.detectFileUriExposure();
		}
	}

	/**
	 * Colours the first 2 characters grey, the middle orange, and the last 4 grey. "AB123WXYZ"
	 * gives AB grey, 123 orange and WXYZ grey. Text shorter than 6 characters makes setSpan throw.
	 */
	public static void setTextColor(TextView tv,String content){
		SpannableStringBuilder span = new SpannableStringBuilder(content);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff7200")), 2, content.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),content.length() - 4, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(span);
	}

	/**
	 * The first character is drawn at 0.8 times the size and the rest at 1.2 times. An empty
	 * string makes setSpan throw.
	 */
	public static void setTextSize(TextView tv,String content){
		Spannable sp = new SpannableString(content);
		sp.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(1.2f), 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(sp);
	}

	public static boolean isNumeric(String str){
		// The pattern "[0-9]*" also matches the empty string, so "" returns true while "-1" or
		// "1.5" return false. Null throws.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	/**
	 * Splits on '-', pads one-character parts with a leading zero and joins them with split.
	 * "12-3-9" with "." gives "12.03.09", and with "" gives "120309".
	 */
	public static String getStandardTime(String time,String split){
		String[] standard = time.split("-");
		String result = "";
		for(int i = 0;i<standard.length;i++){
			if(standard[i].length() == 1){
				standard[i] = "0"+standard[i];
			}
			result+=standard[i]+split;
		}
		if(!TextUtils.isEmpty(split)){
			// Removes only the final character, which is the trailing separator when split is one
			// character long.
			result = result.substring(0,result.length()-1);
		}
		return result;
	}

	/**
	 * Returns 0 before the start day, 1 from the start of the start day through the end day, and 2
	 * after it. Both days are parsed as yyyyMMdd in the default time zone.
	 */
	public  static int CheckTimeStatus(String starttime,String endtime){
		starttime = getStandardTime(starttime,"");
		endtime = getStandardTime(endtime,"");
		int status = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		try {
			Date startTime = simpleDateFormat.parse(starttime);
			Date endTime = simpleDateFormat.parse(endtime);
			long current = System.currentTimeMillis();
			// Extends the end to 23:59:59 of the end day: midnight plus 86,400,000 ms minus 1,000
			// ms.
			long et = endTime.getTime()+24*60*60*1000-1000;
			if(((current-startTime.getTime())>=0)&&((current-et)<=0)){
				status = 1;
			}else if((current-startTime.getTime())<0){
				status = 0;
			}else if((current-et)>0){
				status = 2;
			}
		} catch (ParseException e) {

		}
		return status;
	}

	public static int getValueBykey(String json,String key) {
		// Returns -1 for invalid JSON, a missing key or a non-integer value, so a stored -1 cannot
		// be told apart from an error.
		int data = -1;
		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getInt(key);
		} catch (JSONException e) {
			LogUtilSDcard.e("getValueBykey", "error=" + e.getMessage());
		}
		return data;
	}


	/**
	 * Returns null when nothing is stored or the string fails LoginUserExcode. Otherwise entries
	 * come back in stored order, which is newest first because SaveLoginUser prepends. Names and
	 * passwords are URI-decoded.
	 */
	public static List<LoginUser> getLoginListUser(Context context){
		List<LoginUser> listLoginUsers = null;
		String data = SharedPrefsUtil.getValue(context, "user_info", "LoginUser", "");
		if(LFFCommon.chkStr(data,LoginUserExcode))
		{
			listLoginUsers = new ArrayList<>();
			String[] bigArray = data.split("\\,");
			for(int i = 0;i<bigArray.length;i++){
				String[] smlArray = bigArray[i].split("\\|");
				listLoginUsers.add(new LoginUser(Uri.decode(smlArray[0]),Uri.decode(smlArray[1]),Long.parseLong(smlArray[2])));
			}
		}
		return listLoginUsers;
	}

	public static boolean removeLoginUser(Context ctxt,List<LoginUser> listLoginUser,int position){
		boolean isEditLoginInfo = false;
		String loginName = SharedPrefsUtil.getValue(ctxt.getApplicationContext(), "user_info", "LoginName", "");
		String removeUserName = listLoginUser.get(position).getUserName();
		// Removing the account currently remembered as LoginName also clears LoginName and
		// UserPass, sets UserType to 0 and returns true.
		if(removeUserName.equals(loginName)){
			try {
				SharedPreferences.Editor editor = ctxt.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
				editor.putInt("UserType", 0);
				editor.putString("LoginName", "");
				editor.putString("UserPass", "");
				editor.commit();
				isEditLoginInfo = true;
			} catch (Exception e) {
				LogUtilSDcard.e("removeLoginUser", "删除用户信息异常");
			}
		}
		// The caller's list is changed in place, then fully re-encoded. An empty list stores "".
		listLoginUser.remove(position);
		String luString = "";
		if(listLoginUser != null&&listLoginUser.size()>=1){
			for(int i = 0;i<listLoginUser.size();i++){
				// Names and passwords are URI-encoded so a '|' or ',' inside them cannot break the
				// entry format.
				String userEntry = Uri.encode(listLoginUser.get(i).getUserName())+"|"+Uri.encode(listLoginUser.get(i).getUserPass())+"|"+listLoginUser.get(i).getTime();
				if(i == 0){
					luString = userEntry;
				}else{
					luString+=(","+userEntry);
				}
			}
		}
		LogUtilSDcard.e("LoginUser","LoginUserE");
		SharedPrefsUtil.putValue(ctxt,"user_info", "LoginUser", luString);
		return isEditLoginInfo;
	}


	public static void SaveLoginUser(Context ctxt,String loginName,String userPass){
		String oldData = SharedPrefsUtil.getValue(ctxt,"user_info", "LoginUser", "");
		LogUtilSDcard.e("LoginUser","LoginUser1");
		// The new login goes first, stamped with the current milliseconds.
		String newData = Uri.encode(loginName)+"|"+Uri.encode(userPass)+"|"+System.currentTimeMillis();
		// If the old string fails the pattern, all earlier entries are discarded and only the new
		// one is stored.
		if(LFFCommon.chkStr(oldData,LoginUserExcode))
		{
			int n = 0;
			String[] bigArray = oldData.split("\\,");
			for(int i = 0;i<bigArray.length;i++){
				// Earlier entries with the same encoded name are dropped, so re-logging moves an
				// account to the front.
				if(!bigArray[i].startsWith(Uri.encode(loginName)+"|")){
					newData+=(","+bigArray[i]);
					n++;
					// Keeps at most 99 older entries, 100 in total, which stays within the
					// pattern's limit of 101.
					if(n>=99) break;
				}
			}
		}
		LogUtilSDcard.e("LoginUser","LoginUser2");
		SharedPrefsUtil.putValue(ctxt, "user_info", "LoginUser", newData);
	}


	public static int randomCode(){
		// Math.random in [0,1) maps to [1,10) times 100000, and the cast floors it, giving 100000
		// to 999999.
		return (int) ((Math.random() * 9 + 1) * 100000);
	}

	public static void shareToQQFriend(Context aty,String shareText){
		try
		{
			Intent intent = new Intent();
			// Targets one fixed component of another app. If it is missing, startActivity throws,
			// the catch handles it, and only a toast appears.
			ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			aty.startActivity(intent);
		}catch(Exception e)
		{
			ToastUtils.showToast(aty,"未能启动QQ，您可以手动打开QQ分享游戏");
		}
	}

	public static void shareToWxFriend(Context aty,String shareText){
		try
		{
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI" );
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_TEXT, shareText);
			aty.startActivity(intent);
		}catch(Exception e)
		{
			ToastUtils.showToast(aty,"未能启动微信，您可以手动打开微信分享游戏");
		}
	}

	public static void shareToSmsFriend(Context aty,String telNumber,String shareText){
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			// Opens the SMS composer addressed to the number with the text prefilled. If that
			// fails, "number：text" is copied to the clipboard instead.
			sendIntent.setData(Uri.parse("smsto:" + telNumber));
			sendIntent.putExtra("sms_body", shareText);
			aty.startActivity(sendIntent);
		} catch (Exception e) {
			LFFCommon.ClipboardText(aty,telNumber+"："+shareText);
			ToastUtils.showToast(aty,"短信内容已经复制到剪贴板");
		}
	}

	public static void callPhoneNumber(Context aty,String telNumber){
		if(!TextUtils.isEmpty(telNumber)) {
			try {
				// ACTION_DIAL only fills in the dialer and does not place the call. An empty
				// number does nothing.
				Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
				aty.startActivity(telIntent);
			} catch (Exception e) {
				LFFCommon.ClipboardText(aty, telNumber);
				ToastUtils.showToast(aty, "电话号码" + telNumber + "已经复制到剪贴板");
			}
		}
	}

	public static void startActivityByText(Context context,String classText){
		if(!TextUtils.isEmpty(classText)) {
			String className = classText;
			String[] promArray = null;
			// Expected form is "name?key=value&key=value". Text without a "?key=" part is used
			// whole as the name, with no extras.
			if(LFFCommon.chkStr(classText,"^[\\w\\.\\-]+\\?[\\w\\-]+\\=.*$"))
			{
				className = classText.substring(0,classText.indexOf("?"));
				promArray = classText.substring(classText.indexOf("?")+1).split("\\&");
			}
			try {
				LogUtilSDcard.i("LFF", "ACTION_VIEW1="+classText);
				Intent intent;
				// A name starting with "android.intent.action." becomes an action intent. Any
				// other name must load with Class.forName, otherwise the catch shows the error
				// toast.
				if(className.startsWith("android.intent.action."))
				{
					intent = new Intent(className);
				}else {
					intent = new Intent(context, Class.forName(className));
				}
				if(promArray != null) {
					for (int i = 0; i < promArray.length; i++) {
						if(!TextUtils.isEmpty(promArray[i]))
						{
							String[] csArray = promArray[i].split("\\=");
							// A pair is skipped if it has an empty key or not exactly one '=', as
							// in "k=" or "a=b=c".
							if(!TextUtils.isEmpty(csArray[0])&&csArray.length == 2)
							{
								// Prefixes I., B., L. and D. followed by digits give int, byte,
								// long and double extras. "id=I.5" puts the int 5, and "n=B.300"
								// overflows byte and ends in the error toast.
								if(LFFCommon.chkStr(csArray[1],"^[BDIL]\\.\\d+$"))
								{
									String type = csArray[1].substring(0,1);
									if(type.equals("I"))
									{
										intent.putExtra(csArray[0],Integer.parseInt(csArray[1].substring(2)));
									}else if(type.equals("B"))
									{
										intent.putExtra(csArray[0],Byte.parseByte(csArray[1].substring(2)));
									}else if(type.equals("L"))
									{
										intent.putExtra(csArray[0],Long.parseLong(csArray[1].substring(2)));
									}else if(type.equals("D"))
									{
										intent.putExtra(csArray[0],Double.parseDouble(csArray[1].substring(2)));
									}else
									{
										intent.putExtra(csArray[0],csArray[1]);
									}
								}else if(LFFCommon.chkStr(csArray[1],"^T\\.(true|false)$"))
								{
									// "T.true" or "T.false" becomes a boolean extra.
									intent.putExtra(csArray[0],Boolean.parseBoolean(csArray[1].substring(2)));
								}else if(LFFCommon.chkStr(csArray[1],"^U\\..+$"))
								{
									// A "U." value sets the intent data URI, and the key is
									// ignored.
									intent.setData(Uri.parse(csArray[1].substring(2)));
								}
								else
								{
									intent.putExtra(csArray[0],csArray[1]);
								}
							}
						}
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(context, "链接设置错误，无法打开");
			}
		}
	}

}
