/*
 * Shows the login screen: it fills the account fields from stored credentials, checks them and
 * passes them to LoginPresenter, which reports back through loginSuccess. initView must run before
 * any click handler, because it loads the session id, the third-party flags and the WeChat app id
 * that onClick, setThirdLogin and sendWXReqForCode read. A dropdown of saved accounts is built on
 * first open. Picking an account fills the fields, and a long press offers to delete it. On
 * success the result goes to SDKManager, the account is saved, and an "action_close_act" broadcast
 * is sent.
 */
package com.evdeza.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.bean.LoginUser;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.init.SDKManager;
import com.evdeza.presenter.LoginPresenter;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.view.LoginView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements LoginView, View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private ImageView tvWeixin, tvQq;
    private RelativeLayout llTencent;
    private EditText etUsername, etPassword;
    private TextView tvUserRegister, tvForgetPwd;
    private Button btnLogin;
    private String loginName,pwd;
    private String sessionId, thirdApp;
    private String wxAppid;
    private IWXAPI iWXAPI;


    private LoginPresenter mLoginPresenter;
    private ImageView ivUserSelect;
    private ListView lvUserSelect;
    /**
     * Guards initUserList so the adapter and listeners are attached once. Later openings reuse the
     * list as first built, so accounts saved afterwards do not show up in this activity instance.
     */
    private boolean isInitUserList = false;


    /**
     * Refills both fields from stored credentials each time the activity returns to the
     * foreground, overwriting anything the user had typed.
     */
    @CallSuper
    protected void onResume() {
        super.onResume();
        LogUtilSDcard.e(0, TAG,"LoginActivity=onResume()");
        RefreshText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press closes this screen and asks SDKManager to start login again. Returning true
        // stops default back handling; every other key returns false, so it is reported as not
        // handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            SDKManager.getInstance().againLogin();
            return true;
        } else {
            return false;
        }
    }

    private void setViewById() {
        llTencent = findViewById(R.id.ll_tencent);
        etPassword = findViewById(R.id.et_password);
        etUsername = findViewById(R.id.et_username);
        tvWeixin = findViewById(R.id.tv_weixin);
        tvQq = findViewById(R.id.tv_qq);
        tvUserRegister = findViewById(R.id.tv_user_register);
        tvForgetPwd = findViewById(R.id.tv_forget_pwd);
        btnLogin = findViewById(R.id.btn_login);

        ivUserSelect = findViewById(R.id.iv_user_select);
        lvUserSelect = findViewById(R.id.lv_user_select);

        tvQq.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvUserRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivUserSelect.setOnClickListener(this);

        RefreshText();
    }

    private void RefreshText() {
        // Index 0 is taken as the login name and index 1 as the password, so the returned array
        // must hold at least two entries.
        String[] userinfor = HttpHelper.getLoginNameOrPass(this);
        etUsername.setText(userinfor[0]);
        etPassword.setText(userinfor[1]);
    }

    /**
     * Reached only when the last saved account is deleted: it empties the fields, closes this
     * screen and has SDKManager initialise login afresh.
     */
    private void clearEditText() {
        etUsername.setText("");
        etPassword.setText("");
        finish();
        SDKManager.getInstance().againInitLogin();
    }

    @Override
    protected int getLandView() {
        return R.layout.act_login_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_login_port;
    }

    @Override
    protected void initView() {
        LogUtilSDcard.e(5, TAG, "显示登录页面，设置是否第三方登陆");
        setViewById();
        // An empty string is used when nothing is stored. The value is sent with the password
        // login and also prefixes the WeChat auth state.
        sessionId = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "SessionId", "");
        thirdApp = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "thirdApp", "");
        wxAppid = SharedPrefsUtil.getValue(this, "user_info", "wxAppid", "");
        // The presenter is created after the views are bound and must exist before the login
        // button can be clicked.
        mLoginPresenter = new LoginPresenter(this, this);
        setThirdLogin();

    }

    /**
     * thirdApp is matched by substring: "1" enables WeChat and "2" enables QQ. For example, "12"
     * keeps both buttons, "2" hides only WeChat, and "" hides the whole third-party row.
     */
    private void setThirdLogin() {
        //如果没有微信 QQ服务
        if (!thirdApp.contains("1")) {
            tvWeixin.setVisibility(View.GONE);
        } else {
            // The WeChat API object is created only when its button stays visible, so
            // sendWXReqForCode can only be reached once iWXAPI is set.
            iWXAPI = WXAPIFactory.createWXAPI(this, wxAppid, true);
            iWXAPI.registerApp(wxAppid);
            LogUtilSDcard.e(5, TAG, "微信登陆API注册成功");
        }
        if (!thirdApp.contains("2")) {
            tvQq.setVisibility(View.GONE);
        }
        if (!thirdApp.contains("1") && !thirdApp.contains("2")) {
            llTencent.setVisibility(View.GONE);
        }
    }

    private void sendWXReqForCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the session id with a random code appended, e.g. session "s1" becomes "s1"
        // plus the code. WeChat echoes the state back with the auth result.
        req.state = sessionId + ActUtil.randomCode();
        LogUtilSDcard.e(5, TAG, "state=" + req.state + "|" + iWXAPI.isWXAppInstalled()
                + "|" + iWXAPI.isWXAppSupportAPI());

        // The checks run in order: app installed, API supported, then send. A failed sendReq
        // reuses the unsupported-API toast.
        if (!iWXAPI.isWXAppInstalled()) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_no_weixinapp));
        } else if (!iWXAPI.isWXAppSupportAPI()) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_no_support_api));
        } else {
            if(!iWXAPI.sendReq(req)){
                ToastUtils.showToast(this, getResources().getString(R.string.toast_no_support_api));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_user_register) {
            LogUtilSDcard.e(6, TAG, "注册用户");
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (id == R.id.tv_forget_pwd) {
            LogUtilSDcard.e(6, TAG, "忘记密码");
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (id == R.id.btn_login) {
            // checkData also stores the trimmed name and password in loginName and pwd. The
            // request built below reads them, and so does loginSuccess later.
            if (checkData()) {
                LogUtilSDcard.e(6, TAG, "输入账号密码和登陆");
                mLoginPresenter.userLogin(HttpHelper.getLoginInfor(sessionId, loginName, pwd));
            }
        } else if (id == R.id.tv_weixin) {
            LogUtilSDcard.e("state", "state=sendWXReqForCode()");
            sendWXReqForCode();
        } else if (id == R.id.iv_user_select) {
            showUserList();
        }

    }

    private void showUserList() {
        // Builds the adapter first so the toggle below always has content. Each call flips the
        // list between shown and hidden and swaps the arrow icon to match.
        initUserList();
        LogUtilSDcard.e(0, TAG, "显示ListView队例");
        if (lvUserSelect.getVisibility() == View.GONE) {
            ivUserSelect.setImageResource(R.mipmap.ic_user_select2);
            lvUserSelect.setVisibility(View.VISIBLE);
        } else {
            closeUserList();
        }
    }

    private void closeUserList() {
        ivUserSelect.setImageResource(R.mipmap.ic_user_select);
        lvUserSelect.setVisibility(View.GONE);
    }

    private void initUserList() {
        if (isInitUserList) {
            return;
        }

        // A null list yields one placeholder row. Each real row is the user name joined directly
        // to its login time, with no separator.
        final List<LoginUser> loginList = ActUtil.getLoginListUser(this);
        final List<String> strDatas = new ArrayList<>();
        if (loginList != null) {
            for (int i = 0; i < loginList.size(); i++) {
                strDatas.add(loginList.get(i).getUserName() + loginList.get(i).getLoginTime());
            }
        } else {
            strDatas.add("没有历史账号");
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.user_list_select, strDatas);
        lvUserSelect.setAdapter(adapter);
        lvUserSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the placeholder only closes the list. A real row fills both fields with
                // that account and hides the soft keyboard.
                if (loginList != null && loginList.size() >= 1) {
                    etUsername.setText(loginList.get(position).getUserName());
                    etPassword.setText(loginList.get(position).getUserPass());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                closeUserList();
            }
        });
        final LoginActivity activity = this;
        lvUserSelect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                LogUtilSDcard.e("LFF", "onLongClick=" + position + "/" + id);
                // placeholder rows have no saved account behind them
                if (loginList == null || position >= loginList.size()) {
                    return true;
                }
                // The positive button carries the cancel label and does nothing. The negative
                // button carries the confirm label and performs the delete.
                new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                        .setMessage("删除账号" + loginList.get(position).getUserName() + "？")
                        .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The display row is removed at the same index as the account handed to
                        // ActUtil.removeLoginUser. When that call returns true, the fields are
                        // refilled from storage.
                        strDatas.remove(position);
                        //移除并刷新
                        if (ActUtil.removeLoginUser(activity, loginList, position)) {
                            RefreshText();
                            LogUtilSDcard.e("LFF", "onLongClick=RefreshText");
                        }
                        // Once no accounts remain, a placeholder row is added and clearEditText
                        // closes the screen and restarts login.
                        if (loginList.size() <= 0) {
                            strDatas.add("账号已清空");
                            clearEditText();
                        }
                        // strDatas was changed directly under the adapter that holds it, so the
                        // ListView must be told to redraw.
                        adapter.notifyDataSetChanged();
                    }
                }).show();
                return true;
            }
        });
        isInitUserList = true;
    }

    /**
     * Trims both inputs; for example, " bob " becomes "bob". An empty name shows a toast and
     * returns false before the password is read. An empty password also returns false and leaves
     * pwd at its previous value.
     */
    private boolean checkData() {
        boolean res = true;
        loginName = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(loginName)) {
            res = false;
            ToastUtils.showToast(this, getResources().getString(R.string.toast_input_phone_or_name));
            return res;
        }
        String etpwd = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(etpwd)) {
            ToastUtils.showToast(this, getResources().getString(R.string.toast_input_pwd));
            res = false;
        } else {
            pwd = etpwd;
        }
        return res;
    }

    /**
     * Runs in order: the player id, sign and timestamp go to SDKManager, then the account is saved
     * to the history list and the user details, then the close broadcast is sent.
     */
    @Override
    public void loginSuccess(UserInfor infor) {
        //关闭界面
        SDKManager.getInstance().LoginBackGame(infor.getPlayerId(), infor.getSign(), infor.getTimestamp());
        ActUtil.SaveLoginUser(this, loginName, pwd);//登录用户 保存
        ActUtil.saveUserInfor(this, infor, loginName, null, pwd);
        sendBroadcast(new Intent("action_close_act"));
    }
}
