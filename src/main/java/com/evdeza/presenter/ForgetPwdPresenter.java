/*
 * Drives the forgot-password flow for a ForgetPwdView: first requesting a phone verification code,
 * then resetting the password. Both methods turn the request bean into JSON with the shared Gson
 * and show the view's progress before calling DataManager. The call runs on the IO scheduler, and
 * the Result is handled on the main thread until the bound activity reaches DESTROY. Progress is
 * hidden at the start of onNext and in onError, so it is cleared on every response or failure.
 * Codes above zero are success, and anything else shows the server's message.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_ForgetPwd;
import com.evdeza.bean.SDK_PhoneCode;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.ForgetPwdView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码逻辑处理类
 */

public class ForgetPwdPresenter  extends BasePresenter{

    private ForgetPwdView mForgetPwdView;
    private DataManager mDataManager;
    private Gson gson;

    public ForgetPwdPresenter(ForgetPwdView mForgetPwdView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.mForgetPwdView = mForgetPwdView;
        mDataManager = DataManager.getInstance();
        gson = new Gson();
    }


    public void getPhoneCode(SDK_PhoneCode infor){
        String data = gson.toJson(infor);
        LogUtilSDcard.e("getPhoneCode","getPhoneCode input");
        // Progress is shown on the calling thread before subscription, and only onNext or onError
        // hides it again.
        mForgetPwdView.showProgress();
        mDataManager.getPhoneCode(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result value) {
                        mForgetPwdView.hideProgress();
                        LogUtilSDcard.e("getPhoneCode","getPhoneCode output data="+gson.toJson(value));
                        int code = value.getCode();
                        if(code > 0){
                            // On success the server message is shown before getCodeSuccss receives
                            // the code, so the user sees the server text on both branches.
                            mForgetPwdView.showMsg(value.getMsg());
                            mForgetPwdView.getCodeSuccss(code);
                        }else{
                            mForgetPwdView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The throwable is dropped here, and the view only gets the generic
                        // REQUEST_ERROR_MSG.
                        mForgetPwdView.hideProgress();
                        mForgetPwdView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void resetPwdCode(SDK_ForgetPwd infor){
        String data = gson.toJson(infor);
        LogUtilSDcard.e(7,"resetPwdCode","重置密码");
        mForgetPwdView.showProgress();
        mDataManager.resetPwd(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<UserInfor>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<UserInfor>>() {
                    @Override
                    public void onNext(Result<UserInfor> value) {
                        mForgetPwdView.hideProgress();
                        LogUtilSDcard.e(7,"resetPwdCode","重置结果="+value.getCode());
                        int code = value.getCode();
                        if(code > 0){
							// Only code 2 carries user info to the view. Any other positive code,
							// e.g. 1, calls resetPwdSuccess with null, so the view must not assume
							// an object is present.
							if(code == 2){
								mForgetPwdView.resetPwdSuccess(code,value.getObj());
							}else{
                                mForgetPwdView.resetPwdSuccess(code,null);
							}
                        }else{
                            mForgetPwdView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mForgetPwdView.hideProgress();
                        mForgetPwdView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
