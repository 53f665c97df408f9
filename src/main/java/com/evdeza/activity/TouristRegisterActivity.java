/*
 * Lets a guest account either set a login password or bind a phone number, choosing the title,
 * phone hint and confirm text from the "EnterType" intent extra (1 or 2). Tapping the send-code
 * button validates the phone and asks RegisterPresenter for an SMS code. The presenter's
 * getCodeSuccess callback greys out the button and runs a countdown that re-enables it. Confirm
 * validates the fields and sends a register request with the stored session id. regSuccess then
 * marks the phone as bound, passes the login data back to the game, saves the credentials and
 * broadcasts "action_close_act". getCodeSuccess, regSuccess and onDestroy share the countdown
 * timer, and either of the last two may cancel it.
 */
package com.evdeza.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.evdeza.util.ToutiaoSdk;
import com.evdeza.view.RegisterView;

/**
 * 游客游戏内注册页面
 *
 */

public class TouristRegisterActivity extends BaseActivity implements RegisterView,  View.OnClickListener{

    private static final String TAG = TouristRegisterActivity.class.getSimpleName();

    private ImageView ivReturn;
    private TextView tvTitle;
    private EditText etName,etCode,etNewPwd;
    private TextView tvGetCode;
    private ImageView ivCodeStatus;
    private TextView tvConfirm;
    private EditText etPhone;
    private String name,phone,newPwd,code,sessionId;

    /**
     * Defaults to 1 when the intent lacks the extra. A value other than 1 or 2 leaves the title,
     * hint and confirm text as the layout defines them.
     */
    private int enterType =1;
    /**
     * Password-visibility state: it is passed to ActUtil.setPwdShow and replaced by that call's
     * return value on each tap.
     */
    private boolean show = true ;
    /**
     * Replaced by a new timer each time a code is sent successfully.
     */
    private CountDownTimer mHideTimer = null;//倒计时
    private RegisterPresenter mRegisterPresenter;


    @Override
    protected int getLandView() {
        return R.layout.act_tourist_register_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_tourist_register_port;
    }

    @Override
    protected void initView() {

        LogUtilSDcard.e(TAG,"游客游戏内注册页面");
        setViewById();
        // In screenMode 1 the hints are set through ActUtil.setHintTextSize at size 13; otherwise
        // the layout's own hints stay.
        if(screenMode==1){
            ActUtil.setHintTextSize(etName, getResources().getString(R.string.tourist_register_name_tip), 13);
            ActUtil.setHintTextSize(etCode, getResources().getString(R.string.tourist_register_code_tip), 13);
            ActUtil.setHintTextSize(etNewPwd, getResources().getString(R.string.tourist_register_set_pwd_tip), 13);
        }


        // Must run after setViewById and before setViewTip, because setViewTip writes to the views
        // and branches on enterType.
        getEnterType();
        setViewTip();
        mRegisterPresenter = new RegisterPresenter(this,this);
        // Read once, with an empty string when the key is unset. The same value goes into both the
        // code request and the register request.
        sessionId = SharedPrefsUtil.getValue(getApplicationContext(),"user_info","SessionId","");

    }

    private void getEnterType(){
        Intent in = getIntent();
        if(in!=null){
            enterType = in.getIntExtra("EnterType",1);
        }

    }
    private void setViewTip(){
        if(enterType ==1){
            //设置密码页面
            tvTitle.setText(getResources().getString(R.string.tourist_register_title_set_pwd));
            if(screenMode==0){
                etPhone.setHint(getResources().getString(R.string.tourist_register_your_phone_tip));
            }else if(screenMode==1){
                ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.tourist_register_your_phone_tip), 13);
            }
            tvConfirm.setText(getResources().getString(R.string.tourist_register_confirm));
        }else if(enterType == 2){
            tvTitle.setText(getResources().getString(R.string.tourist_register_title_bind_phone));
            if(screenMode==0){
                etPhone.setHint(getResources().getString(R.string.tourist_register_bind_phone_tip));
            }else if(screenMode==1){
                ActUtil.setHintTextSize(etPhone, getResources().getString(R.string.tourist_register_bind_phone_tip), 13);
            }
            tvConfirm.setText(getResources().getString(R.string.tourist_register_confirm_bind));
        }
    }
    private void initTimer(int countDownSecond){
        // Clamps the countdown to 5–300 seconds. For example, 0 gives a 5000 ms timer and 600
        // gives 300000 ms.
        if(countDownSecond<5){
            countDownSecond=5;
        }
        if(countDownSecond>300){
            countDownSecond =300;
        }
        mHideTimer = null;
        mHideTimer = new CountDownTimer(countDownSecond*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                    // Rounds the remaining seconds for display: 58999 ms becomes 58.999, which
                    // rounds to 59 and shows "(59S)".
                    tvGetCode.setText("("+Math.round(millisUntilFinished / 1000.00)+"S)");
            }

            @Override
            public void onFinish() {
                // Restores the send-code label, the orange background and the enabled state, which
                // getCodeSuccess had taken away.
                mHideTimer.cancel();
                tvGetCode.setText(getResources().getString(R.string.tourist_register_send_code));
                tvGetCode.setBackgroundResource(R.drawable.code_orange_bg);
                tvGetCode.setEnabled(true);
            }
        };

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();//退出
        } else if (id == R.id.tv_get_code) {
            phone = etPhone.getText().toString().trim();
            if (ActUtil.checkPhone(this, phone)) {
                mRegisterPresenter.getPhoneCode(HttpHelper.getPhoneCode("0", "", phone, sessionId));
            }

        } else if (id == R.id.tv_confirm) {
            // checkData fills the phone, name, code and newPwd fields. The request reads them
            // here, and regSuccess reads them later when it saves the user.
            if (checkData()) {
                mRegisterPresenter.register(HttpHelper.getRegisterInfor(code, sessionId, phone, newPwd, name, true));
            }
        }else if (id == R.id.iv_code_status) {
            //密码是否显示
            show = ActUtil.setPwdShow(etNewPwd, ivCodeStatus, show);
        }
    }

    /**
     * 检查数据
     */
    private boolean checkData(){
        boolean res = true;
        phone = etPhone.getText().toString().trim();
        // The phone is checked first. If it fails, the other fields are not even read.
        if(!ActUtil.checkPhone(this,phone)){
            res= false;
        }else {
            newPwd = etNewPwd.getText().toString().trim();
            code = etCode.getText().toString().trim();
            name = etName.getText().toString().trim();
            // Checks name, then code, then password, and stops at the first empty one, so only one
            // toast is shown per tap.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(this, getResources().getString(R.string.toast_input_name));
                res =false;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.showToast(this, getResources().getString(R.string.toast_input_code));
                res =false;
            } else if (TextUtils.isEmpty(newPwd)) {
                ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));
                res =false;
            }
        }

        return res ;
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
        LogUtilSDcard.e("SDKLOG",TAG+":onDestroy()");
        // The timer is null if no code was ever sent successfully.
        if(mHideTimer!=null){
            mHideTimer.cancel();
        }
    }
    @Override
    public void getCodeSuccess(int countDownSecond) {
        tvGetCode.setBackgroundResource(R.drawable.grey_bg);
        tvGetCode.setEnabled(false);
        initTimer(countDownSecond );
        mHideTimer.start();
    }

    @Override
    public void regSuccess(UserInfor infor) {
        if(enterType ==1){
            showMsg(getResources().getString(R.string.tourist_register_set_pwd_success));
        }else if(enterType ==2){
            showMsg(getResources().getString(R.string.tourist_register_bind_phone_success));
        }

        // Only a first registration triggers the delayed user report, with a 2200 ms delay.
        if(infor.isFirstRegist()){
            //首次注册时延迟上报头条
            ToutiaoSdk.getInstance().registUserDelay(getApplicationContext(), "m", 2200L);
        }
        // Stops the countdown so it no longer updates the send-code button.
        if(mHideTimer!=null){
            mHideTimer.cancel();
        }
        // Sets the same "bindMobile" preference that UserInforActivity reads to choose its labels
        // and target screens.
        SharedPrefsUtil.putValue(getApplicationContext(),"user_info","bindMobile",true);

        SDKManager.getInstance().LoginBackGame(infor.getPlayerId(),infor.getSign(),infor.getTimestamp());
        // name and newPwd hold the values from the checkData call that preceded this register
        // request.
        ActUtil.SaveLoginUser(this, name, newPwd);
        ActUtil.saveUserInfor(this,infor,name,phone,newPwd);
        // Sends the "action_close_act" broadcast; this method itself does not call finish().
        sendBroadcast(new Intent("action_close_act"));
    }

    private void setViewById(){


        ivReturn = findViewById(R.id.iv_return);
        tvTitle = findViewById(R.id.tv_title);

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode =findViewById(R.id.tv_get_code);
        ivCodeStatus = findViewById(R.id.iv_code_status);
        etNewPwd = findViewById(R.id.et_new_pwd);
        tvConfirm =findViewById(R.id.tv_confirm);

        ivReturn.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        ivCodeStatus.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

    }
}
