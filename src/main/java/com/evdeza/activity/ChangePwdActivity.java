/*
 * Changes the user's password. checkData validates the phone and the new password.
 * ChangePwdPresenter then sends them with the session id and uses the password stored under
 * UserPass as the old one. changeSuccess saves the new password and broadcasts "action_close_act".
 * BaseActivity's receiver catches that broadcast, so this screen and every other live BaseActivity
 * finish without an explicit finish() here.
 */
package com.evdeza.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.httpservice.HttpHelper;
import com.evdeza.presenter.ChangePwdPresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.ChangePwdView;

public class ChangePwdActivity extends BaseActivity implements ChangePwdView,OnClickListener{
	
	private static final String TAG = ChangePwdActivity.class.getSimpleName();
	/**
	 * Visibility flag for the new-password field; setPwdShow returns the toggled value, which is
	 * stored back here.
	 */
	private boolean show = true;
	private ImageView ivReturn;
	private ImageView ivCodeStatus;
	private EditText etPhone,etNewPwd;
	private TextView tvChangePwd;
	private String phone,newPwd,oldPwd;
	private ChangePwdPresenter mChangePwdPresenter;
	private String sessionId;
	
	private void setViewById(){
		ivReturn = findViewById(R.id.iv_return);
		etPhone = findViewById(R.id.et_phone);
		etNewPwd = findViewById(R.id.et_new_pwd);
		tvChangePwd = findViewById(R.id.tv_change_pwd);
		ivCodeStatus = findViewById(R.id.iv_code_status);
		
		ivCodeStatus.setOnClickListener(this);
		tvChangePwd.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
	}

	@Override
	protected int getLandView() {
		return R.layout.act_change_pwd_land;
	}
	
	@Override
	protected int getPortView() {
		return R.layout.act_change_pwd_port;
	}
	
	@Override
	protected void initView() {
		setViewById();
		if(screenMode == 1){
			ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.change_pwd_phone_tip), 13);
			ActUtil.setHintTextSize(etNewPwd, getResources().getString(R.string.change_pwd_new_pwd_tip), 13);
		}
		LogUtilSDcard.e(TAG, "修改密码");
		sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
		// Read once at start and sent as the old password, so the user never types it.
		oldPwd = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "UserPass", "");
		mChangePwdPresenter = new ChangePwdPresenter(this, this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.iv_return){
			finish();
		}else if(id == R.id.tv_change_pwd){
			if(checkData()){
				mChangePwdPresenter.changePwd(HttpHelper.getChangePwdInfor(sessionId,phone, oldPwd, newPwd));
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
		}
		// The password check runs even when the phone check has failed, so one press reports both
		// problems.
		newPwd = etNewPwd.getText().toString().trim();
		if(TextUtils.isEmpty(newPwd)){
			res = false;
			ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));	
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
	}

	@Override
	public void changeSuccess() {
		showMsg(getResources().getString(R.string.toast_change_pwd_success));
		SharedPrefsUtil.putValue(getApplicationContext(), "user_info","UserPass",newPwd);
		// Falls back to the phone typed here when no LoginName is stored.
		String loginName = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "LoginName", phone);
		LogUtilSDcard.e(0, "EDG", "loginName=" + loginName);
		// Both saved login records and the stored password are updated so that later logins use
		// the new password.
		ActUtil.SaveLoginUser(this, loginName, newPwd);
		ActUtil.savePwd(this, newPwd);
		sendBroadcast(new Intent("action_close_act"));
	}
}
