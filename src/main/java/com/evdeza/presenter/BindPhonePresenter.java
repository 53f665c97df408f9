/*
 * Drives the phone-binding screen: each public method serializes its request bean to JSON with
 * Gson, shows the view's progress indicator and calls the matching DataManager request. The
 * request runs on the io scheduler, results arrive on the Android main thread, and the
 * subscription is bound to the inherited lifecycle provider so it ends at the activity's DESTROY
 * event. A Result code above zero counts as success; zero or below shows the server message, and
 * any error shows the fixed request-error message.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_BindPhone;
import com.evdeza.bean.SDK_PhoneCode;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.BindPhoneView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

public class BindPhonePresenter extends BasePresenter{

    private DataManager     mDataManager;
    private BindPhoneView mBindPhoneView;
    private Gson            gson;

    /**
     * One Gson instance is kept both to serialize requests and to log responses.
     */
    public BindPhonePresenter(BindPhoneView bindPhoneView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        mBindPhoneView    = bindPhoneView;
        mDataManager    = DataManager.getInstance();
        gson = new Gson();
    }

    /**
     * 获取验证码
     */
    public void getPhoneCode(SDK_PhoneCode infor) {
        // The request object is serialized to JSON; only a fixed label is logged, not its data.
        final String requestData = gson.toJson(infor);
        LogUtilSDcard.e("getPhoneCode", "getPhoneCode input");
        mBindPhoneView.showProgress();
        // observeOn(mainThread) is what lets the callbacks update the view; without it they would
        // run on an io thread.
        mDataManager.getPhoneCode(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // Progress is hidden before the code is checked, so both the success and
                        // failure paths clear it.
                        mBindPhoneView.hideProgress();
                        LogUtilSDcard.e("getPhoneCode","getPhoneCode output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // For example, code 1 shows the message and then passes 1 to
                        // getCodeSuccss, while code 0 or -1 only shows the message.
                        if (code>0){
                            mBindPhoneView.showMsg(result.getMsg());
                            mBindPhoneView.getCodeSuccss(code);
                        } else {
                            mBindPhoneView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBindPhoneView.hideProgress();
                        // The throwable is not shown or logged; the user sees only
                        // REQUEST_ERROR_MSG.
                        mBindPhoneView.showMsg(REQUEST_ERROR_MSG);
                    }

                    // Left empty: progress is cleared in onNext and onError.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same pipeline as getPhoneCode, sending the serialized SDK_BindPhone through
     * DataManager.bindPhone.
     */
    public void bindPhone(SDK_BindPhone infor) {
        final String requestData = gson.toJson(infor);
        LogUtilSDcard.e("bindPhone", "bindPhone input");
        mBindPhoneView.showProgress();
        mDataManager.bindPhone(requestData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        mBindPhoneView.hideProgress();
                        LogUtilSDcard.e("bindPhone","bindPhone output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // Unlike getPhoneCode, success hands the server message to bindSuccess
                        // instead of showing it directly.
                        if (code>0){
                            mBindPhoneView.bindSuccess(result.getMsg());
                        } else {
                            mBindPhoneView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBindPhoneView.hideProgress();
                        mBindPhoneView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
