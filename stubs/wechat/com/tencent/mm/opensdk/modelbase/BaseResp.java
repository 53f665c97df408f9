// Stand-in for the WeChat open SDK (sign-in service): base class of WeChat's answer.
// Only Gson-friendly fields: WXEntryActivity reads them back by name through Gson.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    /** 0 = OK; anything else is an error, a cancel or a denial. */
    public int errCode;

    public abstract int getType();
}
