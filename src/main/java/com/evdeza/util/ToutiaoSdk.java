/*
 * Wraps an analytics SDK (TeaAgent and its event utilities) in a lazily created singleton whose
 * flags gate each report. init loads the XML config once, checks the stored score level against
 * the configured mode and the app id, and then starts the SDK. onResume and onPause open and close
 * a session. Registration, level, purchase and custom events are sent only after init has
 * succeeded. SDKState collects one digit for each kind of event sent, for callers to read back.
 */
package com.evdeza.util;

import android.content.Context;
import android.os.Handler;

import com.evdeza.bean.BillInfo;
import com.evdeza.init.SYSLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoSdk {
	private static ToutiaoSdk toutiaoSdk = null;
	
	private Context context;
	private String channelId;
	private String toutiaoAppName;
	private int toutiaoAppId;
	private int scoreMode;
	
	private boolean isSdkInit = false;
	private boolean isLoadConfig = false;
	private boolean isRegistUser = false;
	private boolean isActivityResumed = false;
	private boolean isSDKLife = false;
	
	/**
	 * Set to "1" by init and replaced by "12" on registration, while "3" to "6" are each appended
	 * once; registration therefore drops any digits appended before it.
	 */
	private String SDKState = "";
	
	private ToutiaoSdk() {
		isSdkInit = false;
		isLoadConfig = false;
		isRegistUser = false;
		SDKState = "";
	}
	
	public static ToutiaoSdk getInstance() {
		if (toutiaoSdk == null) {
			toutiaoSdk = new ToutiaoSdk();
		}
		return toutiaoSdk;
	}
	
	public String getSdkState() {
		return SDKState;
	}
	
	/**
	 * 加载xml配置文件
	 */
	private void loadConfig() {
		// A failed load leaves the flag false, so each later init retries it.
		if (isLoadConfig) {
			return ;
		}
		
		XMLConfig xmlConfig = XMLConfig.getInstance(context);
		
		if (xmlConfig.isLoadSuccess()) {
			channelId = xmlConfig.getChannelId();
			toutiaoAppName = xmlConfig.getToutiaoAppName();
			toutiaoAppId = xmlConfig.getToutiaoAppId();
			scoreMode = xmlConfig.getScoreMode();
			isLoadConfig = true;
		}
	}
	
	/**
	 * sdk初始化
	 * 
	 * 首先加载配置，失败,返回false
	 * 
	 * 根据保存的积分和配置的模式，无法匹配，返回false
	 * 
	 * id不合法，返回false
	 * 
	 * 初始化成功，设置标识符
	 */
	public boolean init(Context ctx) {
		
		if (isSdkInit) {
			return true;
		}
		
		this.context = ctx;
		
		loadConfig();
		
		if (!isLoadConfig) {
			SYSLog.sys("T", 1, "cs_error");
			return false;
		}
		
		
		int scoreLevel = SharedPrefsUtil.getValue(context, "user_info", "scoreLevel", 0);
		
		SYSLog.sys("T", 1, "cs" + channelId + "/" + toutiaoAppId + "/" + toutiaoAppName + "/" + scoreMode+"/"+scoreLevel);
		// Mode 0 passes only at score level 2, and mode 1 rejects only level 1; for example, mode
		// 1 with a stored 0 passes. Any other mode skips the check.
		if (scoreMode == 0) {
			if (scoreLevel != 2) {
				return false;
			}
		} else if (scoreMode == 1) {
			if (scoreLevel == 1) {
				return false;
			}
		}
		// App ids of 10 or below are rejected.
		if (toutiaoAppId <= 10) {
			return false;
		}
		SYSLog.sys("T", 2, "init");
		TeaAgent.init(TeaConfigBuilder.create(context)
				.setAppName(toutiaoAppName)
				.setChannel(channelId)
				.setAid(toutiaoAppId)
				.createTeaConfig());
		isSdkInit = true;
		SDKState = "1";
		
		return true;
	}
	
	/**
	 * SDK 激活处理
	 * 
	 * 如果SDK没有初始化，先初始化
	 * 
	 * 执行激活动作，并设置标识符
	 */
	public void onResume(Context ctx) {
		isActivityResumed = true;
		if (init(ctx))
		{
			isSDKLife = true;
			SYSLog.sys("T", 3);
			TeaAgent.onResume(context);
		}
	}

	/**
	 * 注册用户，配置文件中配置的用户模式是判断标准
	 * 
	 */
	public void registUserDelay(Context ctx, final String source, long delayMillis) {
		if (isRegistUser){
			return;
		}
		// When init fails, true is passed to ActUtil.saveUserRegistNew; registUser later passes
		// false.
		if (!init(ctx)){
			ActUtil.saveUserRegistNew(ctx, true);
			return;
		}
		
		// Starts a session that onResume could not start because init had failed at that time.
		if (isActivityResumed && !isSDKLife){
			onResume(context);
		}
		
		// Nothing is scheduled without a live session, and isRegistUser stays false, so a later
		// call can report the registration. Once scheduled, it is set at once, so a call within
		// the delay schedules no second report.
		if (isSDKLife) {
			isRegistUser = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Runs with the context stored by init, not the ctx of this call.
					registUser(context, source);
				}
			}, delayMillis);
		}
		
	}
	
	private void registUser(Context ctx, String source){
		SYSLog.sys("T", 4, "reg_"+source);
		EventUtils.setRegister(source, true);
		isRegistUser = true;
		SDKState = "12";
		ActUtil.saveUserRegistNew(context, false);
	}

	/**
	 * 等级更新
	 * @param level 要更新的等级
	 * 
	 * 首先判断sdk是否初始化，未初始化，不调用头条接口
	 * 
	 * 设置等级，并设置标识符
	 */
	public void updateLevel(int level) {
		if (!isSdkInit) {
			return;
		}
		SYSLog.sys("T", 5, "_"+level);
		EventUtils.setUpdateLevel(level);
		if (!SDKState.contains("3")) {
			SDKState = SDKState + "3";
		}
	}
	
	
	/**
	 * Stores the score level on each call. At level 2, a pending registration flag in prefs
	 * triggers registration with source "b" after 2.5 s.
	 */
	public void heatBeat(Context ctx, int scoreLevel, BillInfo billInfo) {
		ActUtil.saveScoreLevel(ctx, scoreLevel);
		SYSLog.sys("T", 9, "_"+scoreLevel);
		if (scoreLevel == 2) {
			boolean isNewRegistUser = SharedPrefsUtil.getValue(ctx, "user_info", "registnew", false);
			if (isNewRegistUser) {
				registUserDelay(ctx, "b", 2500);
			}
		}
		
		if (billInfo != null) {
			recharge(billInfo);
		}
	}

	/**
	 * 充值统计，使用固定的计费点信息上报
	 */
	public void recharge(boolean result, int amount, String message) {
		if (!isSdkInit) {
			return;
		}
		// The digit is appended before logging and only after the init check, so it marks an
		// attempted report.
		if (!SDKState.contains("4")) {
			SDKState = SDKState + "4";
		}
		SYSLog.sys("T", 6, result+"/"+amount+"/"+message);
		EventUtils.setPurchase("GameRecharge",
				"GameGold",
				"ExampleGame1",
				1,
				"WEIXIN",
				"RMB",
				result,
				amount);	
	}
	
	/**
	 * 充值统计
	 * 
	（1）type 类型
	（2）name 计费点名称
	（3）cpid 计费点代码
	（4）num 数量
	（5）channel 支付渠道
	（6）currency 币种
	（7）success 是否支付成功
	（8）amount 金额
	 */
	public void recharge(BillInfo billInfo) {
		if (billInfo == null) {
			return;
		}
		if (!isSdkInit) {
			return;
		}
		if (!SDKState.contains("5")) {
			SDKState = SDKState + "5";
		}
		SYSLog.sys("T", 7, "a"+billInfo.getAmount());
		EventUtils.setPurchase(billInfo.getType(),
				billInfo.getName(),
				billInfo.getCpid(),
				billInfo.getNum(),
				billInfo.getChannel(),
				billInfo.getCurrency(),
				billInfo.isSuccess(),
				billInfo.getAmount());	
	}
	
	/**
	 * SDK 暂停处理
	 * 
	 * 首先判断是否初始化
	 * 
	 * 设置标识符，调用头条接口
	 */
	public void onPause() {
		isActivityResumed = false;
		// isActivityResumed is always cleared, but the session ends only after a successful init.
		if (isSdkInit) {
			isSDKLife = false;
			SYSLog.sys("T", 8);
			TeaAgent.onPause(context);
		}
		
	}
	
	public void appLogEvent(String type, String key, String value) {
		
		if (!isSdkInit) {
			return ;
		}
		// Sends a single key/value pair as the event's parameters.
		JSONObject uploadParam = new JSONObject();
		try {
			uploadParam.put(key, value);
			AppLogNewUtils.onEventV3(type, uploadParam);
			// The digit is added only when building and sending the event throw nothing.
			if (!SDKState.contains("6")) {
				SDKState = SDKState + "6";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		
	}

}
