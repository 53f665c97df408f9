/*
 * Moves the account to a new mobile number. The user types the old and new numbers, requests an
 * SMS code through BindPhonePresenter, then submits the code. The presenter reports back through
 * getCodeSuccss, which greys out the code button and starts a countdown, and through bindSuccess,
 * which saves the new number as Mobile and LoginName and closes the screen. The session id read in
 * initView goes with both requests.
 */
package com.evdeza.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.httpservice.HttpHelper;
import com.evdeza.presenter.BindPhonePresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.BindPhoneView;

public class BindPhoneActivity extends BaseActivity implements BindPhoneView,OnClickListener{
    
	private static final String TAG = BindPhoneActivity.class.getSimpleName();
	private ImageView ivReturn;
	private EditText etOldPhone,etNewPhone,etCode;
	private String oldPhone,newPhone,iDCode;
	private TextView tvGetCode,tvBindPhone;
	private BindPhonePresenter mBindPhonePresenter;
	private String sessionId;
	private CountDownTimer mHideTimer = null;
	
	private void setViewById(){
		ivReturn = findViewById(R.id.iv_return);
		etOldPhone = findViewById(R.id.et_old_phone);
		etNewPhone = findViewById(R.id.et_new_phone);
		etCode = findViewById(R.id.et_code);
		
		tvGetCode = findViewById(R.id.tv_get_code);
		tvBindPhone = findViewById(R.id.tv_bind_phone);
		
		tvGetCode.setOnClickListener(this);
		tvBindPhone.setOnClickListener(this);
		ivReturn.setOnClickListener(this);
	}
	
	@Override
	protected int getLandView() {
		return R.layout.act_bind_phone_land;
	}
	
	@Override
	protected int getPortView() {
		return R.layout.act_bind_phone_port;
	}
	
	@Override
	protected void initView() {
		setViewById();
		if(screenMode == 1){
			ActUtil.setHintTextSize(etOldPhone, getResources().getString(R.string.bind_phone_old_phone_tip), 14);
			ActUtil.setHintTextSize(etNewPhone, getResources().getString(R.string.bind_phone_new_phone_tip), 14);
			ActUtil.setHintTextSize(etCode, getResources().getString(R.string.bind_phone_code_tip), 14);
		}
		LogUtilSDcard.e(TAG, "绑定手机");
		mBindPhonePresenter = new BindPhonePresenter(this, this);
		sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
		// This stored number is overwritten by the old-phone field whenever either button is
		// pressed.
		oldPhone = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "Mobile", "");
	}
	
	private void initTimer(final int countDownSecond) {
		// Clamps the countdown to 5..300 seconds: 3 becomes 5, 600 becomes 300, and 60 stays 60,
		// running 60000 ms with one tick each second.
		int realTotalNum = countDownSecond < 5 ? 5 : countDownSecond;
		realTotalNum = realTotalNum > 300 ? 300 : realTotalNum;
		mHideTimer = null;
		mHideTimer = new CountDownTimer(realTotalNum * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the remaining time to whole seconds, so 59600 ms shows "(60S)".
				tvGetCode.setText("(" + Math.round((double) millisUntilFinished / 1000) + "S)");
			}
			
			@Override
			public void onFinish() {
				mHideTimer.cancel();
				tvGetCode.setText(getResources().getString(R.string.bind_phone_send_code));
				tvGetCode.setBackgroundResource(R.drawable.code_orange_bg);
				// Re-enables the code button that getCodeSuccss disabled.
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
			newPhone = etNewPhone.getText().toString().trim();
			oldPhone = etOldPhone.getText().toString().trim();
			// Only the new number is validated before a code is requested; the old number is sent
			// as typed, with request type "3".
			if(checkPhoneByTip(newPhone, getResources().getString(R.string.toast_input_new_correct_phone))){
				mBindPhonePresenter.getPhoneCode(HttpHelper.getPhoneCode("3",oldPhone, newPhone,sessionId));
			}
		}else if(id == R.id.tv_bind_phone){
			if(checkData()){
				mBindPhonePresenter.bindPhone(HttpHelper.getBindPhoneInfor(sessionId,oldPhone, newPhone,iDCode));
			}
		}
	}
	
	private boolean checkPhoneByTip(String phone,String tip) {
		boolean res = true;
		if (!ActUtil.isMobile(phone)) {
			res = false;
			ToastUtils.showToast(this, tip);
		}
		return res;
	}
	
	private boolean checkData(){
		boolean res = true;
		// Checks run in the order new phone, old phone, code, and stop at the first failure, so
		// only one toast appears. The fields are re-read so the bind request uses current values.
		newPhone = etNewPhone.getText().toString().trim();
		iDCode = etCode.getText().toString().trim();
		if(!checkPhoneByTip(newPhone, getResources().getString(R.string.toast_input_new_correct_phone))){
			res = false;
		}else{
			oldPhone = etOldPhone.getText().toString().trim();
			if(!checkPhoneByTip(oldPhone, getResources().getString(R.string.toast_input_old_correct_phone))){
				res = false;
			}else if(TextUtils.isEmpty(iDCode)){
				res = false;
				ToastUtils.showToast(this, getResources().getString(R.string.toast_input_code));	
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
		// Stops the countdown so no tick updates the views of a destroyed activity.
		if(mHideTimer != null){
			mHideTimer.cancel();
		}
	}

	@Override
	public void getCodeSuccss(int countDownSecond) {
		tvGetCode.setBackgroundResource(R.drawable.code_grey_bg);
		tvGetCode.setEnabled(false);
		// initTimer must run before start because it builds mHideTimer from the server's countdown
		// length.
		initTimer(countDownSecond);
		mHideTimer.start();
	}

	@Override
	public void bindSuccess(String msg) {
		showMsg(msg);
		SharedPrefsUtil.putValue(getApplicationContext(), "user_info","bindMobile", true);
		SharedPrefsUtil.putValue(getApplicationContext(), "user_info", "Mobile", newPhone);
		SharedPrefsUtil.putValue(getApplicationContext(), "user_info", "LoginName", newPhone);
		if(mHideTimer != null){
			mHideTimer.cancel();
		}
		// Re-saves the login pair with the new number as the name and the stored password
		// unchanged.
		ActUtil.SaveLoginUser(this, newPhone, SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "UserPass", ""));
		finish();
	}
}
