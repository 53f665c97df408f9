/*
 * Handles registration for a RegisterView in two steps: requesting a phone verification code, then
 * submitting the registration. Each method serializes its bean with the shared Gson, shows
 * progress, and calls DataManager on the IO scheduler. Results are delivered on the main thread
 * until the bound activity reaches DESTROY. Codes above zero are success and reach getCodeSuccess
 * or regSuccess. Zero or negative codes show the server message, and request failures show
 * REQUEST_ERROR_MSG.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_PhoneCode;
import com.evdeza.bean.SDK_Register;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.RegisterView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册逻辑处理类
 */

public class RegisterPresenter extends BasePresenter{
    private RegisterView mRegisterView;
    private DataManager mDataManager;
    private Gson gson;

    public RegisterPresenter(RegisterView mRegisterView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        this.mRegisterView = mRegisterView;
        mDataManager = DataManager.getInstance();
        gson = new Gson();
    }

    /**
     * 获取验证码
     */
    public void getPhoneCode(SDK_PhoneCode infor){
        String data = gson.toJson(infor);
        LogUtilSDcard.e("getPhoneCode","getPhoneCode input");
        // Progress is hidden in onNext, in onError and again in onComplete. It is therefore also
        // cleared when the stream ends without a value, such as when the DESTROY binding cuts it
        // short.
        mRegisterView.showProgress();
        mDataManager.getPhoneCode(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result value) {
                        mRegisterView.hideProgress();
                        LogUtilSDcard.e("getPhoneCode","getPhoneCode output data="+gson.toJson(value));
                        int code = value.getCode();
                        if(code > 0){
                            // The server message is shown even on success, before getCodeSuccess
                            // receives the positive code.
                            mRegisterView.showMsg(value.getMsg());
                            mRegisterView.getCodeSuccess(code);
                        }else{
                            mRegisterView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRegisterView.hideProgress();
                        mRegisterView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {
                        mRegisterView.hideProgress();
                    }
                });
    }

    /*
     * 用户申请注册
     */
    public void register(SDK_Register infor){
        // Only fixed log text is written for this request; the JSON itself is not logged.
        String data = gson.toJson(infor);
        LogUtilSDcard.e(9,"register","申请注册");
        // Unlike getPhoneCode, this request has an empty onComplete, so progress is cleared only
        // by onNext or onError.
        mRegisterView.showProgress();
        mDataManager.register(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<UserInfor>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<UserInfor>>() {
                    @Override
                    public void onNext(Result<UserInfor> value) {
                        mRegisterView.hideProgress();
                        LogUtilSDcard.e(10,"register","注册结果="+value.getCode());
                        int code = value.getCode();
                        if(code > 0){
                            // Any positive code counts as registered, and the returned UserInfor
                            // goes to regSuccess unchecked.
                            mRegisterView.regSuccess(value.getObj());
                        }else{
                            mRegisterView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request logs the exception message, hides progress and shows the
                        // view a message.
                        LogUtilSDcard.e("Throwable","register Throwable ="+e.getMessage());
                        mRegisterView.hideProgress();
                        mRegisterView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
