/*
 * Shows the account page: nickname, phone-binding status, app version, and entries for the
 * password, phone binding, coupons, an APK update and sharing a download link. initView chooses
 * labels and icons from the "bindMobile" preference and hides the coupon entry depending on the
 * "floating" preference. It also parses the "gameapkinfo" preference, a '|'-separated string, to
 * decide which APK buttons appear and to build the share text. onResume refreshes the binding
 * status and name each time the page returns to the foreground. Between onStart and onStop the
 * activity is registered on RxBus, and eventBus turns code-6 progress messages into the update
 * button's label. beginApkUpdate later reads that label to decide what to do.
 */
package com.evdeza.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.rxbus2.Message;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.rxbus2.Subscribe;
import com.evdeza.rxbus2.ThreadMode;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.evdeza.util.DeviceUtil;
import com.evdeza.util.LFFCommon;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;

/**
 * 游戏内关于（个人中心的用户信息页面）
 *
 */

public class UserInforActivity extends BaseActivity  implements  View.OnClickListener{
    private static final String TAG = UserInforActivity.class.getSimpleName();
    private ImageView ivReturn, ivClose;
    private TextView tvNikeName, tvPhone, tvVersionName,  tvChangePwd, tvBindPhone,tvCoupon;
    private Button btnApkUpdate,btnApkCopy;

    private int sdkVersionCode,gameVersionCode;
    private String apkDownUrl,apkDownText;

    private String userName;
    /**
     * Reloaded by checkBindMobile before every decision that depends on it.
     */
    private boolean bindMobile;

    @Override
    protected int getLandView() {
        return R.layout.act_user_infor_land;
    }

    @Override
    protected int getPortView() {
        return R.layout.act_user_infor_port;
    }

    @Override
    protected void initView(){
        LogUtilSDcard.e(TAG,"用户信息页面");
        setViewById();
        checkBindMobile();

        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // the drawable's minimum size first.
        Drawable drawableChangePwd = getResources().getDrawable(R.mipmap.ic_change_pwd);
        drawableChangePwd.setBounds(0, 0, drawableChangePwd.getMinimumWidth(), drawableChangePwd.getMinimumHeight());
        tvChangePwd.setCompoundDrawablePadding(DeviceUtil.dp2px(this,5));
        tvChangePwd.setCompoundDrawables(null, drawableChangePwd, null, null);

        LogUtilSDcard.e("SDKLOG","bindMobile="+bindMobile);

        // Bound accounts get change-password and change-binding entries; unbound accounts get
        // set-password and bind-phone entries.
        if(bindMobile){
            tvChangePwd.setText(R.string.user_infor_change_pwd);
            tvBindPhone.setText("换绑手机");

            Drawable drawableBindPhoneTop = getResources().getDrawable(R.mipmap.ic_change_bind_phone);
            drawableBindPhoneTop.setBounds(0, 0, drawableBindPhoneTop.getMinimumWidth(), drawableBindPhoneTop.getMinimumHeight());
            tvBindPhone.setCompoundDrawablePadding(DeviceUtil.dp2px(this,5));
            tvBindPhone.setCompoundDrawables(null, drawableBindPhoneTop, null, null);

        }else{
            Drawable drawablePhone = getResources().getDrawable(R.mipmap.ic_bind_phone);
            drawablePhone.setBounds(0, 0, drawablePhone.getMinimumWidth(), drawablePhone.getMinimumHeight());

            tvChangePwd.setText(R.string.user_infor_set_pwd);
            tvBindPhone.setText(R.string.user_infor_bind_phone);

            tvBindPhone.setCompoundDrawablePadding(DeviceUtil.dp2px(this,5));
            tvBindPhone.setCompoundDrawables(null, drawablePhone, null, null);

        }
        String floatingStr= SharedPrefsUtil.getValue(this, "user_info","floating","");
        // The coupon entry stays visible only if the preference contains the character "5". An
        // unset preference (empty string) hides it.
        if(!floatingStr.contains("5"))
        {
            tvCoupon.setVisibility(View.GONE);
        }

        tvVersionName.setText(DeviceUtil.getVersionName(this));

        // Zero version codes and a null URL mean that neither APK button is shown unless the
        // stored info says otherwise.
        sdkVersionCode= gameVersionCode=0;apkDownUrl=null;

        String gameCode= SharedPrefsUtil.getValue(this, "user_info","GameCode","");
        // Default share text, built from Constant.BASE_URL, "web/" and the stored GameCode. It is
        // used when no custom text is stored.
        apkDownText="分享我正在玩的游戏给您，安卓版下载地址：\n"
                +Constant.BASE_URL+"web/"+gameCode+"/\n"
                +"复制到浏览器下载安装即可。";//默认分享文案

        final String ApkDownInfo= SharedPrefsUtil.getValue(this, "user_info","gameapkinfo","");
        if (!TextUtils.isEmpty(ApkDownInfo)) {
            // Splits on a literal '|' (escaped for the regex). For example, "20|3|U|T" gives
            // sdkVersionCode 20, gameVersionCode 3, apkDownUrl "U" and share text "T".
            String[] apkArray = ApkDownInfo.split("\\|");
            // Only 1–9 digit strings are parsed, so parseInt cannot overflow; any other value
            // leaves the code at 0.
            if (apkArray.length >= 1 && LFFCommon.chkStr(apkArray[0], "^\\d{1,9}$")) {
                sdkVersionCode = Integer.parseInt(apkArray[0]);
            }
            if (apkArray.length >= 2 && LFFCommon.chkStr(apkArray[1], "^\\d{1,9}$")) {
                gameVersionCode = Integer.parseInt(apkArray[1]);
            }
            // Both APK buttons depend on a non-empty URL segment. Without one, the share text
            // stays the default.
            if (apkArray.length >= 3 && !TextUtils.isEmpty(apkArray[2])) {
                apkDownUrl = apkArray[2];
                btnApkCopy.setVisibility(View.VISIBLE);

                // Shows the update button when the installed version code is below
                // gameVersionCode, or when sdkVersionCode exceeds 15. For example, installed 2 and
                // game 3 shows it.
                if(DeviceUtil.getVersionCode(this) < gameVersionCode || 15<sdkVersionCode)
                {
                    btnApkUpdate.setVisibility(View.VISIBLE);
                }
                //服务端返回的分享文案格式处理
                if(apkArray.length >=4 && !TextUtils.isEmpty(apkArray[3]))
                {
                    apkDownText=apkArray[3];
                }
                // Replaces the "_URL_" placeholder with the URL, then turns each literal
                // two-character backslash-n into a real newline.
                apkDownText=apkDownText.replace("_URL_",apkDownUrl);
                apkDownText=apkDownText.replace("\\n","\n");
            }
        }

    }

    /**
     * Keeps the first three characters and replaces each later one with '*': "12345678" becomes
     * "123*****". Strings of three characters or fewer are returned unchanged.
     */
    private String maskPhone(String phone){
        String str = phone;
        if(phone.length()>3){
            str = phone.substring(0,3);
            for(int i=0;i<phone.length()-3;i++){
                str +="*";
            }
        }

        return str;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.iv_return) {
            finish();//退出
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_change_pwd) {
            // Re-reads the preference, because a screen opened from here may have changed the
            // binding.
            checkBindMobile();
            if(bindMobile){
                startActivity(new Intent(this, ChangePwdActivity.class));
            }else {
                // EnterType 1 opens TouristRegisterActivity in set-password mode; 2 (below) opens
                // it in bind-phone mode.
                startActByEnterType(TouristRegisterActivity.class, 1);
            }
        } else if (id == R.id.tv_bind_phone) {
            checkBindMobile();
            if(bindMobile){
                startActivity(new Intent(this, BindPhoneActivity.class));
            }else {
                startActByEnterType(TouristRegisterActivity.class, 2);
            }
        } else if (id == R.id.tv_coupon) {
            ActUtil.startCouponCenter(this);
        }else if (id == R.id.btn_apkupdate) {//APK版本更新
            beginApkUpdate();
        }else if(id == R.id.btn_apkcopy){//下载地址复制并分享给朋友
            copyApkInfoShare();
        }
    }

    private void startActByEnterType(Class cla,int enterType){
        Intent data = new Intent(this, cla);
        data.putExtra("EnterType",enterType);
        startActivity(data);
    }

    private void checkBindMobile(){
        // Defaults to true, so a missing key is treated as a bound phone.
        bindMobile = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "bindMobile", true);
    }

    /**
     * 复制下载分享至朋友
     * **/
    private void copyApkInfoShare() {

        // The text reaches the clipboard before the dialog appears, whichever button is then
        // chosen.
        LFFCommon.ClipboardText(this, apkDownText);
        new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setMessage("游戏下载地址已经复制到剪贴板！\n您可以 粘贴下载地址 分享给朋友们！").setPositiveButton("微信分享", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String shText=apkDownText;

                // The positive button appends an extra note when the text contains ".apk"; the
                // negative button shares the text unchanged.
                if(shText.contains(".apk")){
                    shText=shText+"（删除下载地址apk后面的“.1”，如果有的话）";
                }
                ActUtil.shareToWxFriend(UserInforActivity.this,shText);
            }
        }).setNegativeButton("QQ分享", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ActUtil.shareToQQFriend(UserInforActivity.this,apkDownText);
            }
        }).show();
    }

    /**
     * apk更新下载，询问框
     * **/
    private void beginApkUpdate() {
        // eventBus sets this label at 100%. In that state the update service is started again
        // straight away with code 6 and no confirmation dialog.
        if("下载成功".equals(btnApkUpdate.getText())){
            ActUtil.startUpdateService(this,6,apkDownUrl);
        }else {
            new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).setMessage("确认升级到最新版本？").setPositiveButton("是的", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    //启动更新线程
                    ActUtil.startUpdateService(UserInforActivity.this,6,apkDownUrl);
                    // The button stays disabled until eventBus reports an error or completion.
                    btnApkUpdate.setText("下载中…");
                    btnApkUpdate.setEnabled(false);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        checkBindMobile();

        // Runs on every resume, so returning from a bind or register screen shows the updated
        // status and name.
        if (bindMobile) {
            tvPhone.setTextColor(Color.parseColor("#29ae00"));
            tvPhone.setText(getResources().getString(R.string.user_infor_bind));
        } else {
            tvPhone.setTextColor(Color.parseColor("#ff0000"));
            tvPhone.setText(getResources().getString(R.string.user_infor_unbind));
        }
        userName = SharedPrefsUtil.getValue(getApplicationContext(), "user_info", "UserName", "");
        tvNikeName.setText(userName);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    private void errorDown(Integer errcode){
        // Clears notification 1682 before showing the toast.
        ActUtil.clearNotification(this,1682);
        // -5 gets the storage message; any other negative value gets the download-error message.
        if(errcode==-5){
            ToastUtils.showToast(this, "存储不能写入，请检查手机或咨询客服！");
        }else {
            ToastUtils.showToast(this, "应用包下载错误，请检查网络或再次尝试！");
        }
        btnApkUpdate.setText("重新下载");
        btnApkUpdate.setEnabled(true);//恢复可点

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(Message message) {
        if (message.getCode()==6) { //更新升级事件
            // Assumes the code-6 payload is an Integer. Below 0 is an error, 100 or more is
            // complete, and anything else shows as "下载中…N%".
            Integer percent =(Integer) message.getObject();
            if(percent<0){
                errorDown(percent);
            }else if(percent>=100) {
                btnApkUpdate.setText("下载成功");
                btnApkUpdate.setEnabled(true);//恢复可点
            }else {
                btnApkUpdate.setText("下载中…"+percent+"%");
            }

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard prevents a double registration. Because onStop unregisters,
        // progress messages sent while the page is stopped are not received.
        if (!RxBus.getDefault().isRegistered(this))
            RxBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (RxBus.getDefault().isRegistered(this))
            RxBus.getDefault().unregister(this);
    }

    private void setViewById() {

        ivReturn =findViewById(R.id.iv_return);
        ivClose =findViewById(R.id.iv_close);
        tvNikeName =findViewById(R.id.tv_nike_name);
        tvPhone =findViewById(R.id.tv_phone);
        tvVersionName =findViewById(R.id.tv_versionname);
        tvChangePwd =findViewById(R.id.tv_change_pwd);
        tvBindPhone =findViewById(R.id.tv_bind_phone);
        tvCoupon =findViewById(R.id.tv_coupon);
        btnApkUpdate =findViewById(R.id.btn_apkupdate);
        btnApkCopy =findViewById(R.id.btn_apkcopy);

        ivReturn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvNikeName.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        tvBindPhone.setOnClickListener(this);
        tvCoupon.setOnClickListener(this);
        btnApkUpdate.setOnClickListener(this);
        btnApkCopy.setOnClickListener(this);

        // The return icon is hidden, which leaves iv_close as the on-screen way to leave.
        ivReturn.setVisibility( View.GONE);

    }
}
