/*
 * Loads the gift list and claims gifts for a GiftCenterView. Both methods take an already built
 * string, log it, and pass it to DataManager unchanged; Gson is used only to log responses. Each
 * call runs on the IO scheduler and reports on the main thread. Delivery stops once the bound
 * activity reaches DESTROY. A code above zero passes the response object to the view; otherwise
 * the server message is shown, and transport errors show REQUEST_ERROR_MSG.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.GiftCode;
import com.evdeza.bean.GiftList;
import com.evdeza.bean.Result;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.GiftCenterView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 礼包中心Presenter
 */
public class GiftCenterPresenter extends BasePresenter{

	private GiftCenterView mGiftCenterView;

	private DataManager mDataManager;
    private Gson gson;

	public GiftCenterPresenter (GiftCenterView mGiftCenterView,LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
		this.mGiftCenterView = mGiftCenterView;
		mDataManager = DataManager.getInstance();
		gson = new Gson();
	}

	/**
	 * The list load shows no progress indicator, unlike receiveGift.
	 */
	public void getGiftList(String infor){
	    LogUtilSDcard.e("getGiftList","getGiftList input data="+infor);
        mDataManager.getGiftList(infor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<GiftList>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<GiftList>>() {
                    @Override
                    public void onNext(Result<GiftList> value) {
                        LogUtilSDcard.e("getGiftList","getGiftList output data="+gson.toJson(value));
                        int code = value.getCode();
                        if(code > 0){
                            // The GiftList object is handed to the view without any inspection.
                            mGiftCenterView.getGiftListSuccess(value.getObj());
                        }else{
                            mGiftCenterView.showMsg(value.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mGiftCenterView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void receiveGift(String infor){
        LogUtilSDcard.e("receiveGift","receiveGift input data="+infor);
        // Progress shown here is hidden as the first step of onNext and of onError.
        mGiftCenterView.showProgress();
        mDataManager.receiveGift(infor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<Result<GiftCode>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DefaultObserver<Result<GiftCode>>() {
                    @Override
                    public void onNext(Result<GiftCode> value) {
                        mGiftCenterView.hideProgress();
                        LogUtilSDcard.e("receiveGift","receiveGift output data="+gson.toJson(value));
                        int code = value.getCode();
                        if(code > 0){
                            mGiftCenterView.receiveGiftSuccess(value.getObj());
                        }else{
                            mGiftCenterView.showMsg(value.getMsg());
                            // Code -5 gets one extra step after the message: the view is asked to
                            // show its bind-mobile prompt. Other non-positive codes, e.g. 0 or -1,
                            // only show the message.
                            if(code == -5){
                                mGiftCenterView.showBindMobile();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mGiftCenterView.hideProgress();
                        mGiftCenterView.showMsg(REQUEST_ERROR_MSG);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }



}
