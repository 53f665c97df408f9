/*
 * Sends customer-service messages and fetches the message list for a CustomerServiceView. Each
 * method serializes its request bean to JSON with the shared Gson and hands the string to the
 * DataManager singleton. The call runs on the IO scheduler, and its Result comes back on the
 * Android main thread while the bound activity is alive; delivery stops at DESTROY. A code above
 * zero goes to the view's success callback, a zero or negative code shows the server message, and
 * a transport error shows REQUEST_ERROR_MSG.
 */
package com.evdeza.presenter;

import com.google.gson.Gson;
import com.evdeza.bean.MsgList;
import com.evdeza.bean.Result;
import com.evdeza.bean.SDK_GetMsg;
import com.evdeza.bean.SDK_SendMsg;
import com.evdeza.httpservice.DataManager;
import com.evdeza.util.LogUtilSDcard;
import com.evdeza.view.CustomerServiceView;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DefaultObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 用户反馈Presenter
 */
public class CustomerServicePresenter extends BasePresenter{

	private CustomerServiceView mCustomerServiceView;

	private DataManager mDataManager;
    private Gson gson;

	public CustomerServicePresenter (CustomerServiceView mCustomerServiceView,LifecycleProvider<ActivityEvent> lifecycleProvider) {
        super(lifecycleProvider);
		this.mCustomerServiceView = mCustomerServiceView;
		mDataManager = DataManager.getInstance();
		// One Gson instance is reused both to build request JSON and to log each response.
		gson = new Gson();
	}
	
	
	/**
	 * No progress indicator is shown for this request, so the view hears back only through
	 * sendSuccess or showMsg.
	 */
	public void sendMsg(SDK_SendMsg infor){
		String data = gson.toJson(infor);
		LogUtilSDcard.e("sendMsg","sendMsg input data="+data);
		mDataManager.sendMsg(data)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.compose(provider.<Result>bindUntilEvent(ActivityEvent.DESTROY))
		.subscribe(new DefaultObserver<Result>() {
					@Override
					public void onNext(Result value) {
						LogUtilSDcard.e("sendMsg","sendMsg output data="+gson.toJson(value));
						int code = value.getCode();
						if(code > 0){
							// The view receives the positive code itself, e.g. 1, rather than a
							// bare success flag.
							mCustomerServiceView.sendSuccess(code);
						}else{
							mCustomerServiceView.showMsg(value.getMsg());
						}
					}

					@Override
					public void onError(Throwable e) {
						mCustomerServiceView.showMsg(REQUEST_ERROR_MSG);
					}

					@Override
					public void onComplete() {

					}
				});
	}
	
    public void getMsgList(SDK_GetMsg infor){
    	String data = gson.toJson(infor);
 		LogUtilSDcard.e("getMsgList","sendMsg input data="+data);
 		mDataManager.getMsgList(data)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.compose(provider.<Result<MsgList>>bindUntilEvent(ActivityEvent.DESTROY))
			.subscribe(new DefaultObserver<Result<MsgList>>() {
						@Override
						public void onNext(Result<MsgList> value) {
						    LogUtilSDcard.e("getMsgList","getMsgList output data="+gson.toJson(value));
							int code = value.getCode();
							if(code > 0){
								// A successful response with no csmsg list is reported as empty,
								// through getMsgListSuccess(true, null). When the list is present,
								// the flag is false and the list is passed on.
								if(value.getObj().getCsmsg() != null){
									mCustomerServiceView.getMsgListSuccess(false, value.getObj().getCsmsg());
								}else{
									mCustomerServiceView.getMsgListSuccess(true, null);
								}

							}else{
								mCustomerServiceView.showMsg(value.getMsg());
							}
						}

						@Override
						public void onError(Throwable e) {
							mCustomerServiceView.showMsg(REQUEST_ERROR_MSG);
						}

						@Override
						public void onComplete() {
						}
					});
     }

}
