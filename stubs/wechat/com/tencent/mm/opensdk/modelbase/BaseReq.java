// Stand-in for the WeChat open SDK (sign-in service): base class of a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Command type of the request (1 = SendAuth). */
    public abstract int getType();
}
