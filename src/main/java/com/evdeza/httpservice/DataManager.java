/*
 * Gives the SDK one shared entry point for its server calls. Each method takes an already
 * serialised JSON string and returns the Observable from the interface supplied by
 * HttpRetrofitInit. Each main endpoint is chosen by a fixed four-digit code passed as the first
 * argument, from 1001 for init to 1015 for WeChat user info. The two WeChat token calls instead
 * take a base url and go through an interface obtained for that url. Callers such as the heartbeat
 * service choose the schedulers and subscribe.
 */
package com.evdeza.httpservice;

import com.evdeza.bean.CouponBean;
import com.evdeza.bean.GiftCode;
import com.evdeza.bean.GiftList;
import com.evdeza.bean.HearRate;
import com.evdeza.bean.InitInfor;
import com.evdeza.bean.MsgList;
import com.evdeza.bean.QuitBean;
import com.evdeza.bean.Result;
import com.evdeza.bean.UserInfor;
import com.evdeza.bean.WeiXinBean;
import com.evdeza.init.FloatMenuManage;

import io.reactivex.Observable;

/**
 * Description:数据请求管理类
 */
public class DataManager {
    /**
     * Created lazily by getInstance; the class keeps no other state, so the single instance only
     * routes calls.
     */
    private static DataManager instance;

    private DataManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists. The inner
     * check runs under a lock on FloatMenuManage.class, not on this class, and stops two threads
     * that both saw null from creating two instances.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (FloatMenuManage.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Code 1001 selects the init request; each method below pairs its own fixed code with the same
     * data string in the same way.
     */
    public Observable<Result<InitInfor>> initData(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .InitData("1001", data);
    }

    public Observable<Result> getPhoneCode(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .GetPhoneCode("1002", data);
    }

    public Observable<Result<UserInfor>> register(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .Register("1003", data);
    }

    public Observable<Result<UserInfor>> userLogin(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .UserLogin("1004", data);
    }

    public Observable<Result> changePwd(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .ChangePwd("1005", data);
    }

    public Observable<Result> bindPhone(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .BindPhone("1006", data);
    }

    public Observable<Result<UserInfor>> resetPwd(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .ResetPwd("1007", data);
    }

    /**
     * Code 1008 is the request LongRunningService sends on each tick; it returns HearRate directly
     * rather than wrapped in Result.
     */
    public Observable<HearRate> heartBeat(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .HeartBeat("1008", data);
    }

    /**
     * Quit also returns its own bean, QuitBean, instead of a Result wrapper.
     */
    public Observable<QuitBean> quitGame(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .QuitGame("1009", data);
    }

    public Observable<Result> sendMsg(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .SendMsg("1010", data);
    }

    public Observable<Result<MsgList>> getMsgList(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .GetMsgList("1011", data);
    }

    public Observable<Result<GiftList>> getGiftList(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .GetGiftList("1012", data);
    }

    public Observable<Result<GiftCode>> receiveGift(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .ReceiveGift("1013", data);
    }

    public Observable<Result<CouponBean>> getCouponList(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .GetCouponList("1014", data);
    }

    public Observable<Result<UserInfor>> sendWXUserInfor(String data) {
        return HttpRetrofitInit.getHttpInterfaceApi()
                .SendWXUserInfor("1015", data);
    }

    /**
     * Unlike the coded endpoints, the WeChat calls pass the caller's base url to HttpRetrofitInit
     * and send the token values as separate arguments instead of one JSON string.
     */
    public Observable<WeiXinBean> checkWXAccessToken(String url, String access_token, String openid) {
        return HttpRetrofitInit.getHttpInterfaceApi(url)
                .CheckWXAccessToken(access_token, openid);
    }

    public Observable<WeiXinBean> refreshWXToken(String url, String appid, String refresh_token) {
        return HttpRetrofitInit.getHttpInterfaceApi(url)
                .RefreshWXToken(appid, refresh_token);
    }
}
