/*
 * Loads the coupon list for the coupon view. The caller's string goes as-is to
 * DataManager.getCouponList, runs on the io scheduler, is observed on the main thread and is cut
 * off at the activity's DESTROY event. A positive code hands result.getObj() to
 * getCouponListSuccess; otherwise the server message is shown.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.CouponBean;
import com.evdeza.bean.Result;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.CouponView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 优惠券列表
 */
public class CouponPresenter extends BasePresenter {

    private DataManager     mDataManager;
    private CouponView mCouponView;
    private Gson            gson;

    public CouponPresenter(CouponView couponView, LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
        mCouponView    = couponView;
        mDataManager    = DataManager.getInstance();
        gson = new Gson();
    }

    /**
     * 获取优惠券列表
     */
    public void getCouponList(String info) {
        // Unlike the other presenters here, this one shows and hides no progress indicator, and it
        // logs the input string in full.
        LogUtilSDcard.e("getGiftList", "getGiftList input data=" + info);
        mDataManager.getCouponList(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<CouponBean>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<CouponBean>>() {
                    @Override
                    public void onNext(Result<CouponBean> result) {

                        LogUtilSDcard.e("getGiftList","getGiftList output data=" + gson.toJson(result));
                        int code = result.getCode();
                        // For example, code 1 delivers the CouponBean from getObj(), while code 0
                        // shows getMsg() and never calls getCouponListSuccess.
                        if (code>0){
                            mCouponView.getCouponListSuccess(result.getObj());
                        } else {
                            mCouponView.showMsg(result.getMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show only the fixed request-error message; getCouponListSuccess
                        // is not called.
                        mCouponView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
