/*
 * Runs two requests for the phone-check screen: sending a verification code, and checking it
 * through DataManager.resetPwd. Both serialize their bean with Gson, show progress, run the call
 * on the io scheduler, deliver results on the main thread and stop at the activity's DESTROY
 * event. A Result code above zero reports success to the view with no arguments; anything else
 * shows the server message, and errors show the fixed request-error message.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_ForgetPwd;
import com.evdeza.bean.SDK_PhoneCode;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.CheckPhoneView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class CheckPhonePresenter extends BasePresenter{

    private DataManager     mDataManager;
    private CheckPhoneView mCheckPhoneView;
    private Gson            gson;

    public CheckPhonePresenter(CheckPhoneView checkPhoneView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        mCheckPhoneView    = checkPhoneView;
        mDataManager    = DataManager.getInstance();
        gson = new Gson();
    }

    /**
     * 获取验证码
     */
    public void getPhoneCode(SDK_PhoneCode info) {
        // The request JSON is built once here and is not logged; only a fixed label is.
        final String requestData = gson.toJson(info);
        LogUtilSDcard.e("getPhoneCode", "getPhoneCode input");
        mCheckPhoneView.showProgress();
        mDataManager.getPhoneCode(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        mCheckPhoneView.hideProgress();
                        LogUtilSDcard.e("getPhoneCode","getPhoneCode output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // Unlike the bind-phone flow, the code value is not passed on: any
                        // positive code just calls getCodeSuccss.
                        if (code>0){
                            mCheckPhoneView.getCodeSuccss();
                        } else {
                            mCheckPhoneView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mCheckPhoneView.hideProgress();
                        mCheckPhoneView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {
                        // Here completion also hides progress, so a stream that completes without
                        // an item still clears the indicator.
                        mCheckPhoneView.hideProgress();
                    }
                });
    }

    /**
     * 验证码校验
     */
    public void checkPhoneCode(SDK_ForgetPwd info) {
        final String requestData = gson.toJson(info);
        LogUtilSDcard.e("checkPhoneCode", "checkPhoneCode input");
        mCheckPhoneView.showProgress();
        // Code checking goes through the resetPwd request with the SDK_ForgetPwd bean; success
        // reaches the view through checkCodeSuccess.
        mDataManager.resetPwd(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        mCheckPhoneView.hideProgress();
                        LogUtilSDcard.e("checkPhoneCode","checkPhoneCode output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // For example, code 1 leads to checkCodeSuccess, while 0 shows
                        // result.getMsg() and nothing else.
                        if (code>0){
                            mCheckPhoneView.checkCodeSuccess();
                        } else {
                            mCheckPhoneView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors hide the progress indicator and show a message.
                        mCheckPhoneView.hideProgress();
                        mCheckPhoneView.showMsg(REQUEST_ERROR_MSG);
                    }

                    // Unlike getPhoneCode above, completion does nothing here.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
