/*
 * Shows a non-cancellable, centered dialog that counts down for countdownMillis while a progress
 * bar fills. When the countdown ends without interruption, it dismisses itself and completes the
 * login: it reads the stored player id, sign and timestamp from the "user_info" preferences,
 * reports them to SDKManager, shows the floating menu and saves the stored login user again.
 * Tapping the close action instead stops the timer, dismisses the dialog and calls the registered
 * ClickListenerInterface. The tip text depends on UserType: 0 gives a tourist message, and any
 * other value gives a welcome built around the stored user name.
 */
package com.evdeza.dailog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evdeza.activity.R;
import com.evdeza.bean.LoginUser;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_Register;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.DataManager;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class AutoLoginDialog extends Dialog {
	private static final String TAG = AutoLoginDialog.class.getSimpleName();
	private Context mContext;
	
	private ImageView ivStartIcon;
	private TextView tvTip;
	private TextView tvAction;
	private ProgressBar progressBar;
	
	private CountDownTimer mHideTimer;
	/**
	 * Total length in milliseconds, shared by the timer, the progress bar maximum and the
	 * animator, so the bar becomes full as the timer finishes.
	 */
	final int countdownMillis=3000;

	private int UserType;//0无账号,1有账号
	private ClickListenerInterface clickListenerInterface;
	public interface ClickListenerInterface {
		void login();
	}
	
	private LoadingDialog mLoadingDialog;
	
	
	/**
	 * init() must run before the field accesses below, because it inflates the layout and assigns
	 * the views. The countdown starts at the end of the constructor, not in show(), so it runs
	 * from construction time.
	 */
	public AutoLoginDialog(Context context  ,int UserType) {
		super(context, R.style.sdkAutoLoginDialog);
		mContext = context;
		this.UserType=UserType;
		init();
		
		//设置进度条最大值。
		progressBar.setMax(countdownMillis);
		if(this.UserType==0){
			tvTip.setTextColor(Color.parseColor("#666666"));
			tvTip.setText(mContext.getResources().getString(R.string.auto_login_dialog_tourist_login));
		}else{
			
			// A missing name comes back as an empty string, which leaves the two resource strings
			// joined directly.
			String name=SharedPrefsUtil.getValue(context.getApplicationContext(), "user_info", "UserName", "");
			String infor=mContext.getResources().getString(R.string.auto_login_dialog_user)+name+
					mContext.getResources().getString(R.string.auto_login_dialog_welcome);
			ActUtil.setTextColor(tvTip, infor);
			
		}
		//关闭账号
		tvAction.setText(mContext.getResources().getString(R.string.auto_login_dialog_close));
		
		//显示启动Icon
		try {
			// An empty or missing URL uses the bundled icon. Otherwise Picasso loads the remote
			// image and uses the same icon as its placeholder and on error. Exceptions are
			// swallowed here, so the timer below still starts if the icon fails.
			String startIcon=SharedPrefsUtil.getValue(context, "user_info", "startIcon", "");
			if (TextUtils.isEmpty(startIcon)) {
				ivStartIcon.setImageResource(R.mipmap.iv_start_icon);
			} else {
				Picasso.with(context)
						.load(startIcon)
						.placeholder(R.mipmap.iv_start_icon)
						.error(R.mipmap.iv_start_icon)
						.into(ivStartIcon);
			}
		} catch (Exception e) {
		}
		//启动计时计时器 ，完成登录操作
		LogUtilSDcard.e(5,TAG,"自动登陆倒数2秒initTimer()");
		initTimer();
	}
	
	/**
	 * view 资源设置
	 * @param view
	 */
	private void setViewById(View view) {
		ivStartIcon=view.findViewById(R.id.iv_start_icon);
		tvTip=view.findViewById(R.id.tv_tip);
		tvAction=view.findViewById(R.id.tv_action);
		progressBar=view.findViewById(R.id.progressBar);
	}
	
	/**
	 * 初始化界面
	 */
	public void init() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.auto_login_dialog,  null);
		AutoLoginDialog.this.setContentView(view); //设置自定义布局  

		setViewById(view);
		tvAction.setOnClickListener(new ClickListener());
		
		Window dialogWindow = AutoLoginDialog.this.getWindow();  
		final WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		dialogWindow.setGravity(Gravity.CENTER);  
		dialogWindow.setAttributes(lp); 
		dialogWindow.setWindowAnimations(R.style.sdk_dialog_anim);
		//隐藏底部虚拟导航栏
		ActUtil.setFullScreen(dialogWindow);
		
		//按下返回键，点击遮罩层，点击外部均不能取消dialog
		setCancelable(false);
	}
	
	/**
	 * 显示3秒，超时直接完成登陆，如果用户点击关闭则取消计时
	 */
	private void initTimer() {
		// The interval is 1000 ms, but onTick is empty. Only onFinish does work, firing after 3000
		// ms unless the close button cancelled the timer first.
		mHideTimer = new CountDownTimer(countdownMillis, 1000) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				// The dialog is dismissed before the login is reported, so the game receives the
				// callback after the dialog is gone.
				CloseDialog();
				mHideTimer.cancel();
				LogUtilSDcard.e(5,TAG,"自动登陆成功"+countdownMillis);
				LoginSuccess();
			}
		};
		mHideTimer.start();
		animation();
	}

	/**
	 * //设置动画运行时长3秒
	 */
	public void animation(){
		// Runs from 0 to 3000 over 3000 ms, so each frame's value can be used directly as progress
		// against the maximum set in the constructor. For example, at 1500 ms the bar is at
		// 1500/3000, half full.
		ValueAnimator anim = ValueAnimator.ofInt(0, countdownMillis);
		anim.setDuration(countdownMillis);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				//更新进度条当前值
				progressBar.setProgress(value);
			}
		});
		anim.start();
	}
	
	/**
	 * 登陆成功
	 */
	private void LoginSuccess(){
		// These values are whatever an earlier login stored under "user_info". Missing keys are
		// passed to LoginBackGame as empty strings.
		String playerId=SharedPrefsUtil.getValue(mContext, "user_info", "PlayerId", "");
		String sign=SharedPrefsUtil.getValue(mContext, "user_info", "Sign", "");
		String timeStamp=SharedPrefsUtil.getValue(mContext, "user_info", "TimeStamp", "");
		LogUtilSDcard.e(6,TAG, "登陆信息LoginSuccess="+playerId+"|"+timeStamp);
		//通知游戏登陆信息
		LogUtilSDcard.e(6,TAG, "显示浮标FloatMenuManage=show()");
		SDKManager.getInstance().LoginBackGame(playerId, sign, timeStamp);
		//显示浮标
		FloatMenuManage.getInstance().show();
		//更新登陆用户信息
		updateLoginTime();
	}
	
	/**
	 * 更新登陆用户信息，用于登陆时间
	 */
	private void updateLoginTime(){
		// When no login user is stored, nothing is saved. Otherwise the same name and password are
		// passed back to ActUtil.SaveLoginUser.
		LoginUser loginUser=SharedPrefsUtil.getLoginUser(mContext);
		if (loginUser!=null) {
			ActUtil.SaveLoginUser(mContext,loginUser.getUserName(),
					loginUser.getUserPass());
		}
	}
	
	
	/**
	 * 获取登陆信息
	 * @return
	 */
	private SDK_Register getLoginInfor(){
		// Builds the request from the stored session id, login name and password, each defaulting
		// to an empty string.
		String sessionId=SharedPrefsUtil.getValue(mContext, "user_info",
				"SessionId", "");
		String loginName=SharedPrefsUtil.getValue(mContext, "user_info", "LoginName", "");
		String pwd=SharedPrefsUtil.getValue(mContext, "user_info", "UserPass", "");
		
		return HttpHelper.getLoginInfor(sessionId, loginName, pwd);
	}

	/**
	 * The request runs on the io scheduler and results arrive on the main thread, so the UI calls
	 * in the callbacks are allowed. The loading dialog is shown before subscribing and hidden on
	 * either error or completion.
	 */
	private void userLogin(final SDK_Register infor) {
		final Gson gson = new Gson();
		final String data = gson.toJson(infor);
		LogUtilSDcard.e("userLogin", "userLogin input");
		showProgress();
		DataManager.getInstance().userLogin(data)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new DefaultObserver<Result<UserInfor>>() {
			public void onNext(Result<UserInfor> result) {
				LogUtilSDcard.e("userLogin", "userLogin output code="+result.getCode());
				int code = result.getCode();
				// A positive code is handled as a new registration, and zero or negative takes the
				// normal login path.
				if (code > 0) {// 新注册用户
					regSuccess(result.getObj());
				} else {
					LoginSuccess();
				}
			};
			public void onError(Throwable e) {
				hideProgress();
			}
			public void onComplete() {
				hideProgress();
			}
		});
	}
	/**
	 * 注册成功后，处理操作
	 * @param infor
	 */
	public void regSuccess(UserInfor infor){
		// Stores the returned user info with three null extras, then reports the new player's id,
		// sign and timestamp to the game. Unlike LoginSuccess, it does not show the floating menu.
		ActUtil.saveUserInfor(mContext,infor,null,null,null);
		//通知游戏登陆信息
		SDKManager.getInstance().LoginBackGame(infor.getPlayerId(), infor.getSign(), infor.getTimestamp());
	}

	/**
	 * 显示对话框
	 */
	public void showProgress() {
		// Created once on first use and reused by later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
		}
		String tipMsg=mContext.getResources().getString(R.string.loading_dialog_tip);
		mLoadingDialog.setMessage(tipMsg);
		mLoadingDialog.show();
	}
	
	/**
	 * 隐藏对话框
	 */
	public void hideProgress() {
		if (mLoadingDialog != null) {
			// Dismisses only while the dialog is showing and ActUtil accepts the context. It then
			// applies full-screen mode to the host window again.
			if (mLoadingDialog.isShowing() == true
					&& ActUtil.isValidContext(mContext)) {
				mLoadingDialog.dismiss();
				Activity act= (Activity) mContext;
				ActUtil.setFullScreen(act.getWindow());
			}
		}
	}

	/**
	 * 设置点击关闭后的回调
	 * @param listener
	 */
	public void setClicklistener(ClickListenerInterface listener) {
		// The listener may stay null, and the click handler checks for that before calling it.
		this.clickListenerInterface = listener;

	}
	
	private void CloseDialog(){
		dismiss();
		// Full-screen mode is applied again only when the context is an Activity.
		if (mContext instanceof Activity) {
			Activity act= (Activity) mContext;
			ActUtil.setFullScreen(act.getWindow());
		}
	}

	/**
	 * Handles taps on the close action. Any other view id is ignored.
	 */
	private class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int id = v.getId();// 关闭
			if (id == R.id.tv_action) {
				CloseDialog();
				//关闭计时器
				mHideTimer.cancel();
				if (AutoLoginDialog.this.clickListenerInterface != null) {
					clickListenerInterface.login();
				}
			}
		}
	}
}
