// Stand-in for the WeChat open SDK (sign-in service): makes the IWXAPI (see WXApiImpl).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }
}
