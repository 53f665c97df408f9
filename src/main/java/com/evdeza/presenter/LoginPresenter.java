/*
 * Performs account-and-password login for a LoginView. userLogin serializes the SDK_Register bean
 * to JSON, shows progress, and sends the request through the DataManager singleton on the IO
 * scheduler. The Result comes back on the main thread and is dropped once the bound activity
 * reaches DESTROY. A code above zero passes the returned UserInfor to loginSuccess, and any other
 * code shows the server message.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_Register;
import com.evdeza.bean.UserInfor;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.LoginView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 登录逻辑处理类
 */

public class LoginPresenter extends BasePresenter{
    private LoginView mLoginView;
    private DataManager mDataManager;
    private Gson gson;

    public LoginPresenter(LoginView loginView, LifecycleProvider<ActivityEvent> provider) {
        super(provider);
        this.mLoginView = loginView;
        mDataManager = DataManager.getInstance();
        gson = new Gson();
    }


    /**
     * 账号密码登录
     */
    public void userLogin(SDK_Register infor){
        String data = gson.toJson(infor);
        // Only a fixed tag is logged here, not the request JSON.
        LogUtilSDcard.e("userLogin","userLogin request");
        mLoginView.showProgress();
        mDataManager.userLogin(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<UserInfor>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<UserInfor>>() {
                    @Override
                    public void onNext(Result<UserInfor> value) {
                        // Progress is hidden before the code is examined, so both the success path
                        // and the message path clear it.
                        mLoginView.hideProgress();
                        LogUtilSDcard.e(7,"userLogin","账号密码登陆结果："+value.getCode());
                        int code = value.getCode();
                        // Any positive code is success, and the returned UserInfor goes to
                        // loginSuccess without a null check.
                        if(code > 0){
                           mLoginView.loginSuccess(value.getObj());
                        }else{
                            mLoginView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request logs the exception message, hides progress and shows the
                        // view a message.
                        LogUtilSDcard.e("userLogin","userLogin Throwable="+e.
                                getMessage());
                        mLoginView.hideProgress();
                        mLoginView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
