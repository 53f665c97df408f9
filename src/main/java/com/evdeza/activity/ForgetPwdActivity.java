/*
 * Resets a forgotten password by SMS. The user requests a code for a phone number, and
 * ForgetPwdPresenter calls getCodeSuccss, which starts a 5..300 second countdown on the code
 * button. Submitting the phone, code and new password leads to resetPwdSuccess. On result code 2
 * the returned account is saved locally and a non-cancelable dialog offers either logging straight
 * into the game through SDKManager or just closing this screen. Other codes only close the screen.
 */
package com.evdeza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.init.SDKManager;
import com.evdeza.presenter.ForgetPwdPresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.ForgetPwdView;

public class ForgetPwdActivity extends BaseActivity implements ForgetPwdView,OnClickListener{

	private static final String TAG = ForgetPwdActivity.class.getSimpleName();
	/**
	 * Visibility flag for the password field, toggled through ActUtil.setPwdShow.
	 */
	private boolean show = true;
	private ImageView ivReturn,ivCodeStatus;
	private EditText etPhone,etCode,etNewPwd;
	private String phone,newPwd,code;
	private TextView tvGetCode,tvFindPwd;
	private ForgetPwdPresenter mForgetPwdPresenter;
	private String sessionId;
	private CountDownTimer mHideTimer = null;
	
	private void setViewById(){
		ivReturn = findViewById(R.id.iv_return);
		etPhone = findViewById(R.id.et_phone);
		etCode = findViewById(R.id.et_code);
		tvGetCode = findViewById(R.id.tv_get_code);
		ivCodeStatus = findViewById(R.id.iv_code_status);
		etNewPwd = findViewById(R.id.et_new_pwd);
		tvFindPwd = findViewById(R.id.tv_find_pwd);
		
		ivReturn.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		ivCodeStatus.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
	}

	@Override
	protected int getLandView() {
		return R.layout.act_forget_pwd_land;
	}
	
	@Override
	protected int getPortView() {
		return R.layout.act_forget_pwd_port;
	}
	
	@Override
	protected void initView() {
		setViewById();
		if(screenMode == 1){
			ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.forget_pwd_phone_tip), 13);
			ActUtil.setHintTextSize(etCode, getResources().getString(R.string.forget_pwd_code_tip), 13);
			ActUtil.setHintTextSize(etNewPwd, getResources().getString(R.string.forget_pwd_new_pwd_tip), 13);
		}
		LogUtilSDcard.e(Log.ERROR, TAG, "校验手机号码重置密码");
		mForgetPwdPresenter = new ForgetPwdPresenter(this, this);
		sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
	}
	
	private void initTimer(final int countDownSecond) {
		// Same clamp as the bind screen: 2 becomes 5 and 1000 becomes 300. CountDownTimer takes
		// milliseconds, hence the multiplication by 1000.
		int realTotalNum = countDownSecond < 5 ? 5 : countDownSecond;
		 realTotalNum = realTotalNum > 300 ? 300 : realTotalNum;
		mHideTimer = null;
		mHideTimer = new CountDownTimer(realTotalNum * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvGetCode.setText("(" + Math.round((double) millisUntilFinished / 1000) + "S)");
			}

			@Override
			public void onFinish() {
				mHideTimer.cancel();
				tvGetCode.setText(getResources().getString(R.string.forget_pwd_send_code));
				tvGetCode.setBackgroundResource(R.drawable.code_orange_bg);
				tvGetCode.setEnabled(true);
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_return){
			finish();
		}else if(id == R.id.tv_get_code){
			phone = etPhone.getText().toString().trim();
			LogUtilSDcard.e(Log.ERROR, TAG, "发短信获取验证码");
			if(ActUtil.checkPhone(this, phone)){
				// Request type "1" with an empty old number; the code goes to the number typed
				// here.
				mForgetPwdPresenter.getPhoneCode(HttpHelper.getPhoneCode("1", "",phone,sessionId));
			}
		}else if(id == R.id.tv_find_pwd){
			if(checkData()){
				mForgetPwdPresenter.resetPwdCode(HttpHelper.getForgetPwdInfor(sessionId,phone, code, newPwd));
			}
		}else if(id == R.id.iv_code_status){
			show = ActUtil.setPwdShow(etNewPwd, ivCodeStatus, show);
		}
	}
	
	private boolean checkData(){
		boolean res = true;
		phone = etPhone.getText().toString().trim();
		if(!ActUtil.checkPhone(this, phone)){
			res = false;
		}else{
			// These fields are read only after the phone passes. The code is checked before the
			// password, and the first failure stops with a single toast.
			newPwd = etNewPwd.getText().toString().trim();
			code = etCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				res = false;
				ToastUtils.showToast(this, getResources().getString(R.string.toast_input_code));	
			}else if(TextUtils.isEmpty(newPwd)){
				res = false;
				ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));	
			}
		}
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtilSDcard.e("GARVEREX", TAG+":onDestroy()");
		if(mHideTimer != null){
			mHideTimer.cancel();
		}
	}

	@Override
	public void getCodeSuccss(int countDownSecond) {
		tvGetCode.setBackgroundResource(R.drawable.code_grey_bg);
		tvGetCode.setEnabled(false);
		initTimer(countDownSecond);
		mHideTimer.start();
	}

	@Override
	public void resetPwdSuccess(int code,final UserInfor data) {
		// When the server returns no user name, the phone number becomes the login name; otherwise
		// the returned name is saved alongside the phone.
		if(code == 2){
			if(TextUtils.isEmpty(data.getUserName())){
				ActUtil.SaveLoginUser(this, phone, newPwd);
				ActUtil.saveUserInfor(this, data,phone,phone,newPwd);
			}else{
				LogUtilSDcard.e(0, "resetPwdCode", "getUserName=" + data.getUserName());
				ActUtil.SaveLoginUser(this, data.getUserName(), newPwd);
				ActUtil.saveUserInfor(this, data, data.getUserName(),phone,newPwd);
			}
		}
		// The countdown stops whatever code came back, because the screen either closes or shows
		// the dialog.
		if(mHideTimer != null){
			mHideTimer.cancel();
		}
		if(code == 2){
			// Captured for the negative button, where this would refer to the listener.
			final Activity activity = this;
			new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setMessage("重置成功，请妥善保管新密码！").setCancelable(false).setPositiveButton("立即登录游戏", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					LogUtilSDcard.e(7, "resetPwdCode", "登陆信息2=" + data.getPlayerId());
					// Passes the player id, sign and timestamp from the reset response to
					// SDKManager, then shows the float menu and broadcasts "action_close_act" to
					// close this and every other live BaseActivity.
					SDKManager.getInstance().LoginBackGame(data.getPlayerId(), data.getSign(), data.getTimestamp());
					showFloatMenu(data);
					sendBroadcast(new Intent("action_close_act"));
				}
			}).setNegativeButton("回登陆界面", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Finishes only this screen; other BaseActivity instances stay open.
					activity.finish();
				}
			}).show();
		}else{
			finish();
		}
	}
	
	private void showFloatMenu(UserInfor data) {
		// VIP users get the float menu torn down and rebuilt before it is shown; for other users
		// the existing menu is shown.
		if(data.isVip()){
			FloatMenuManage.getInstance().destory();
			FloatMenuManage.getInstance().initFloatMenu(this);
		}
		FloatMenuManage.getInstance().show();
	}
}
