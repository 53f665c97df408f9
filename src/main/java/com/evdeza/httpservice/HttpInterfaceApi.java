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

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Description:接口定义，SDK 请求都以表单 POST 到 sdkapi.asp：cmd 为接口编号，data 为 JSON
 */
public interface HttpInterfaceApi {

    //初始化
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<InitInfor>> InitData(@Field("cmd") String cmd, @Field("data") String data);

    //获取验证码
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result> GetPhoneCode(@Field("cmd") String cmd, @Field("data") String data);

    //注册
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<UserInfor>> Register(@Field("cmd") String cmd, @Field("data") String data);

    //登录
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<UserInfor>> UserLogin(@Field("cmd") String cmd, @Field("data") String data);

    //修改密码
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result> ChangePwd(@Field("cmd") String cmd, @Field("data") String data);

    //绑定手机
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result> BindPhone(@Field("cmd") String cmd, @Field("data") String data);

    //重置密码
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<UserInfor>> ResetPwd(@Field("cmd") String cmd, @Field("data") String data);

    //心跳
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<HearRate> HeartBeat(@Field("cmd") String cmd, @Field("data") String data);

    //退出游戏
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<QuitBean> QuitGame(@Field("cmd") String cmd, @Field("data") String data);

    //发送客服消息
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result> SendMsg(@Field("cmd") String cmd, @Field("data") String data);

    //客服消息列表
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<MsgList>> GetMsgList(@Field("cmd") String cmd, @Field("data") String data);

    //礼包列表
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<GiftList>> GetGiftList(@Field("cmd") String cmd, @Field("data") String data);

    //领取礼包
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<GiftCode>> ReceiveGift(@Field("cmd") String cmd, @Field("data") String data);

    //代金券列表
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<CouponBean>> GetCouponList(@Field("cmd") String cmd, @Field("data") String data);

    //微信登录
    @FormUrlEncoded
    @POST("sdkapi.asp")
    Observable<Result<UserInfor>> SendWXUserInfor(@Field("cmd") String cmd, @Field("data") String data);

    //校验微信 access_token
    @GET("sns/auth")
    Observable<WeiXinBean> CheckWXAccessToken(@Query("access_token") String access_token, @Query("openid") String openid);

    //刷新微信 access_token
    @GET("sns/oauth2/refresh_token?grant_type=refresh_token")
    Observable<WeiXinBean> RefreshWXToken(@Query("appid") String appid, @Query("refresh_token") String refresh_token);
}
