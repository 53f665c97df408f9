/*
 * Completes a WeChat login that was started elsewhere, using an appid and session id read from the
 * user_info preferences. onCreate, onNewIntent and onActivityResult pass each incoming intent to
 * the WeChat API, which calls onResp with the result of the authorization. When that result
 * reports success, sendWXUserInfor posts the authorization code to the server while a loading
 * dialog is shown. A positive server code then saves the login, hands the player credentials to
 * SDKManager and broadcasts action_close_act, and every path ends by closing the activity.
 */
package com.bralenor.lff.xjcs.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.evdeza.activity.R;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_WeiXinBean;
import com.evdeza.bean.UserInfor;
import com.evdeza.bean.WXBaseRespEntity;
import com.evdeza.dailog.LoadingDialog;
import com.evdeza.httpservice.DataManager;
import com.evdeza.init.SDKManager;
import com.evdeza.util.ActUtil;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.util.SharedPrefsUtil;
import com.evdeza.util.ToastUtils;
import com.evdeza.util.ToutiaoSdk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Created on the first showProgress call and reused after that; hideProgress does nothing
     * while it is still null.
     */
    private LoadingDialog mLoadingDialog;
    private IWXAPI api;
    private Context mContext;
    /**
     * Both values are read once in onCreate; wxAppid is used to create and register the API, and
     * sessionId goes into the server request.
     */
    private String wxAppid;
    private String sessionId;
    private Gson gson;

    /**
     * 显示Loading
     */
    public void showProgress() {
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(getResources().getString(R.string.loading_dialog_tip));
        mLoadingDialog.show();
        // Runs again after the dialog is shown so the window keeps its full-screen setting.
        ActUtil.setFullScreen(getWindow());
    }

    /**
     * 隐藏Loading
     */
    public void hideProgress() {
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            // Dismissing is skipped when the activity context is no longer valid, so a late
            // network callback does not act on a finished window.
            if (ActUtil.isValidContext(this)) {
                mLoadingDialog.dismiss();
                ActUtil.setFullScreen(getWindow());
            }
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        wxAppid = SharedPrefsUtil.getValue(mContext, "user_info", "wxAppid", "");
        sessionId = SharedPrefsUtil.getValue(mContext, "user_info", "SessionId", "");
        gson = new Gson();
        // The API is created and registered with the stored appid before the launching intent is
        // handed to it; handleIntent returns false for an intent that is not a WeChat callback,
        // and the activity then closes.
        api = WXAPIFactory.createWXAPI(mContext, wxAppid, true);
        api.registerApp(wxAppid);
        LogUtilSDcard.e(TAG,"------------------------------------");
        try {
            if (!api.handleIntent(getIntent(), this)){
                LogUtilSDcard.e(TAG,getResources().getString(R.string.toast_no_support_api));
                finish();
            }
        } catch (Exception e) {
            // An exception here is only printed, and the activity stays open.
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this activity go to the same onResp handler.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // As in onCreate, the activity closes here only when the intent is not a WeChat callback;
        // a callback closes it once its login request is answered.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests coming from WeChat are ignored; only responses drive this screen.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response is written to JSON and read back as WXBaseRespEntity, so its code, country,
        // lang and state fields can be read from one bean without a cast.
        String data=gson.toJson(baseResp);

        LogUtilSDcard.e(TAG,"baseResp1");
        WXBaseRespEntity bean=gson.fromJson(data,WXBaseRespEntity.class);
        LogUtilSDcard.e(TAG,"baseResp2="+bean.getErrCode());
        LogUtilSDcard.e(6,TAG,"微信登陆申请code返回="+bean.getErrCode());

        // An errCode of 0 is success in the WeChat SDK; any other value, such as -2 when the user
        // cancels, shows the error toast and closes.
        if (bean.getErrCode()==0){
            sendWXUserInfor(bean);
        }else{
            ToastUtils.showToast(this,getResources().getString(R.string.toast_no_support_api));
            finish();
        }
    }

    public void sendWXUserInfor(WXBaseRespEntity wxBean) {
        showProgress();
        // This local Gson shadows the field and is also used by the observer to log the result.
        Gson gson=new Gson();
        SDK_WeiXinBean bean=new SDK_WeiXinBean();
        bean.setSessionId(sessionId);
        bean.setCode(wxBean.getCode());
        bean.setCountry(wxBean.getCountry());
        bean.setLang(wxBean.getLang());
        bean.setState(wxBean.getState());
        String data=gson.toJson(bean);
        LogUtilSDcard.e(7,TAG,"sendWXUserInfor input");
        // The request runs on the IO scheduler and its callbacks run on the main thread, so the
        // dialog, toasts and finish are all called on the UI thread.
        DataManager.getInstance().sendWXUserInfor(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultObserver<Result<UserInfor>>() {
                    @Override
                    public void onNext(Result<UserInfor> result) {
                        hideProgress();
                        LogUtilSDcard.e(7,TAG,"sendWXUserInfor output="+gson.toJson(result));
                        int code=result.getCode();
                        // Only a positive code counts as success; 0 or a negative code takes the
                        // failure branch.
                        if (code>0){
                            SharedPrefsUtil.putValue(mContext,"user_info","wxState",wxBean.getState());
                            LogUtilSDcard.e(8,TAG,"微信登陆成功="+result.getObj().getPlayerId());
                            if (result.getObj().isFirstRegist()){
                                // 穿山甲首次登陆成功埋点
                                ToutiaoSdk.getInstance().registUserDelay(mContext,"w",2800L);

                            }
                            // The player id, sign and timestamp from the server are passed to
                            // SDKManager before the user info is saved locally.
                            SDKManager.getInstance().LoginBackGame(result.getObj().getPlayerId(),result.getObj().getSign(),result.getObj().getTimestamp());
                            ActUtil.saveUserInfor(mContext,result.getObj(),null,null,null);
                            //发送广播
                            sendBroadcast(new Intent("action_close_act"));
                        }else {
                            ToastUtils.showToast(mContext,getResources().getString(R.string.toast_no_support_api));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing failure gets the same toast and close as a rejected
                        // login.
                        hideProgress();
                        ToastUtils.showToast(mContext,getResources().getString(R.string.toast_no_support_api));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        LogUtilSDcard.e("WeiXin","API_onComplete");
                        // On the success path this is the only call that closes the activity,
                        // after the broadcast has been sent.
                        finish();
                    }
                });
    }
}
