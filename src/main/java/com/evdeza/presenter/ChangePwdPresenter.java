/*
 * Sends a password-change request for the change-password screen. The bean is serialized with
 * Gson, DataManager.changePwd runs on the io scheduler, and the outcome comes back on the main
 * thread until the activity reaches DESTROY. A Result code above zero calls changeSuccess;
 * otherwise the server message is shown, and transport errors show the fixed request-error
 * message.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_ChangePwd;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.ChangePwdView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class ChangePwdPresenter extends BasePresenter{

    private DataManager     mDataManager;
    private ChangePwdView mChangePwdView;
    private Gson            gson;

    public ChangePwdPresenter(ChangePwdView changePwdView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        mChangePwdView = changePwdView;
        mDataManager    = DataManager.getInstance();
        gson = new Gson();
    }


    /**
     * 修改密码
     */
    public void changePwd(SDK_ChangePwd infor) {
        final String requestData = gson.toJson(infor);
        // Only a fixed label is logged for the input, which keeps the serialized request out of
        // the log.
        LogUtilSDcard.e("changePwd", "changePwd input");
        mChangePwdView.showProgress();
        mDataManager.changePwd(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        mChangePwdView.hideProgress();
                        // The response, unlike the request, is logged in full as JSON.
                        LogUtilSDcard.e("userLogin","changePwd output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // Success passes no data to the view; the server message is shown only
                        // when the code is zero or below.
                        if (code>0){
                            mChangePwdView.changeSuccess();
                        } else {
                            mChangePwdView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mChangePwdView.hideProgress();
                        mChangePwdView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
