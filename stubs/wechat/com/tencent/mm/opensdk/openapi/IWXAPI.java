// Stand-in for the WeChat open SDK (sign-in service): the API object made by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Decodes a WeChat callback intent and passes it to handler.onResp; false for any other intent. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Starts WeChat with the request; false when WeChat is missing or could not be started. */
    boolean sendReq(BaseReq req);
}
