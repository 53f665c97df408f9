/*
 * Phone-number registration screen: the user requests an SMS code, then submits name, password,
 * phone and code. Requests go through RegisterPresenter with payloads built by HttpHelper and the
 * SessionId read in initView, and results return through the RegisterView callbacks.
 * getCodeSuccess locks the code button behind a countdown; regSuccess reports the login to
 * SDKManager, saves the credentials and broadcasts "action_close_act".
 */
package com.evdeza.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.SDKManager;
import com.evdeza.presenter.RegisterPresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.RegisterView;

/**
 * 注册
 * 手机注册
 */
public class RegisterActivity extends BaseActivity implements RegisterView, View.OnClickListener {

    private final static String TAG = RegisterActivity.class.getSimpleName();

    private EditText etUserName, etPassword, etPhone, etCode;
    private TextView tvGetCode;
    private Button btnRegister;
    private RegisterPresenter mRegisterPresenter;
    private String userName, userPass, phone, iDCode, sessionId;
    private ImageView ivReturn, ivCodeStatus;
    /**
     * Passed to ActUtil.setPwdShow, which returns the new state that is stored back here.
     */
    private boolean show = true;                        //用来控制密码可见和不可见
    /**
     * Rebuilt on each successful code request; cancelled in onDestroy and regSuccess, and null
     * until the first code request succeeds.
     */
    private CountDownTimer mHideTimer = null;

    @Override
    protected int getLandView() {
        return R.layout.act_register_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_register_port;
    }

    private void setViewById() {

        ivCodeStatus = findViewById(R.id.iv_code_status);
        ivReturn = findViewById(R.id.iv_return);
        etUserName = findViewById(R.id.et_name);
        etPassword = findViewById(R.id.et_password);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        btnRegister = findViewById(R.id.btn_register);

        tvGetCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ivReturn.setOnClickListener(this);
        ivCodeStatus.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        LogUtilSDcard.e(7, TAG, "显示注册页面");
        setViewById();

        // screenMode comes from BaseActivity; when it is 1, all four hints are set at size 14.
        if (screenMode == 1) {

            ActUtil.setHintTextSize(etUserName, getResources().getString(R.string.register_name_tip), 14);
            ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.register_phone_tip), 14);
            ActUtil.setHintTextSize(etCode, getResources().getString(R.string.register_code_tip), 14);
            ActUtil.setHintTextSize(etPassword, getResources().getString(R.string.register_pwd_tip), 14);
        }

        mRegisterPresenter = new RegisterPresenter(this, this);
        // Read once with an empty default; both the code request and the register request send
        // this value.
        sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
    }

    /**
     * 定时器
     *
     * @param time 倒计时秒数（限定在5到300之间）
     */
    private void initTimer(int time) {
        // Clamps the server-supplied seconds, e.g. 3 becomes 5 and 500 becomes 300.
        if (time < 5) {
            time = 5;
        }
        if (time > 300) {
            time = 300;
        }
        mHideTimer = null;
        mHideTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Rounds rather than truncates, e.g. 59500 ms left shows "(60S)".
                tvGetCode.setText("(" + Math.round(millisUntilFinished / 1000.0) + "S)");
            }

            @Override
            public void onFinish() {

                // Restores the enabled blue button that getCodeSuccess greyed out.
                mHideTimer.cancel();
                tvGetCode.setText(getResources().getString(R.string.register_get_code));
                tvGetCode.setBackgroundResource(R.drawable.blue_bg);
                tvGetCode.setEnabled(true);
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();
        }
        if (id == R.id.tv_get_code) {
            LogUtilSDcard.e(7, TAG, "获取手机验证码");
            phone = etPhone.getText().toString().trim();
            // The phone is validated before the request; an invalid number sends nothing.
            if (ActUtil.checkPhone(this, phone)) {

                mRegisterPresenter.getPhoneCode(HttpHelper.getPhoneCode("0", "", phone, sessionId));
            }
        }
        if (id == R.id.btn_register) {
            // checkData also fills the fields that the request and later regSuccess use.
            if (checkData()) {

                LogUtilSDcard.e(8, TAG, "开始注册：" + iDCode + "|" + sessionId + "|" + phone + "|" + userName);
                mRegisterPresenter.register(HttpHelper.getRegisterInfor(iDCode, sessionId, phone, userPass, userName, false));
            }
        }
        if (id == R.id.iv_code_status) {
            show = ActUtil.setPwdShow(etPassword, ivCodeStatus, show);
        }

    }

    /**
     * 验证用户注册填写的信息
     */
    private boolean checkData() {
        // Checks in order phone, code, name, password, all trimmed; the first failure shows its
        // toast and returns false.
        boolean flag = false;
        phone = etPhone.getText().toString().trim();
        if (!ActUtil.checkPhone(this, phone)) {

            return flag;
        }

        userName = etUserName.getText().toString().trim();
        userPass = etPassword.getText().toString().trim();
        iDCode = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(iDCode)) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_input_code));
        } else if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_input_name));
        } else if (TextUtils.isEmpty(userPass)) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));
        } else {
            flag = true;
        }

        return flag;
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

        LogUtilSDcard.e("GARVEREX", TAG + ":onDestroy()");

        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
    }

    /**
     * 获取验证码成功
     *
     * @param time 倒计时秒数
     */
    @Override
    public void getCodeSuccess(int time) {
        // The button is disabled before the countdown starts; initTimer must build the timer
        // before start() is called.
        tvGetCode.setBackgroundResource(R.drawable.grey_bg);
        tvGetCode.setEnabled(false);
        initTimer(time);
        mHideTimer.start();
    }

    /**
     * 注册成功
     *
     * @param infor 用户信息
     */
    @Override
    public void regSuccess(UserInfor infor) {
        // cancel() does not run onFinish, so the code button stays disabled after registration.
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        showMsg(getResources().getString(R.string.toast_register_success));

        // Reports the new account to the game through the player id, sign and timestamp returned
        // by the server.
        SDKManager.getInstance().LoginBackGame(infor.getPlayerId(), infor.getSign(), infor.getTimestamp());

        // userName, userPass and phone are the trimmed values stored by checkData.
        ActUtil.SaveLoginUser(this, userName, userPass);
        ActUtil.saveUserInfor(this, infor, userName, phone, userPass);

        // Broadcasts "action_close_act" for any receiver registered for that action.
        sendBroadcast(new Intent("action_close_act"));
    }

}
