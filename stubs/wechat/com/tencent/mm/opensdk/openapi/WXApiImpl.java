// Stand-in for the WeChat open SDK (sign-in service): the IWXAPI that WXAPIFactory returns.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat counts as installed when the device has the package {@link #WX_PACKAGE}.
 * <p>
 * Request (sendReq → WeChat, FLAG_ACTIVITY_NEW_TASK): int {@link #EXTRA_COMMAND_TYPE} (1 = SendAuth),
 * {@link #EXTRA_APPID}, {@link #EXTRA_REQ_SCOPE}, {@link #EXTRA_REQ_STATE}, {@link #EXTRA_CALLER_PACKAGE}
 * and {@link #EXTRA_CALLER_ENTRY} (= caller package + ".wxapi.WXEntryActivity", where WeChat answers).
 * <p>
 * Answer (WeChat → WXEntryActivity, read by handleIntent): int {@link #EXTRA_COMMAND_TYPE} = 1,
 * int {@link #EXTRA_RESP_ERRCODE} (0 = OK), Strings {@link #EXTRA_RESP_TOKEN} (the code),
 * {@link #EXTRA_RESP_STATE}, {@link #EXTRA_RESP_LANG}, {@link #EXTRA_RESP_COUNTRY}.
 */
public final class WXApiImpl implements IWXAPI {
    private static final String TAG = "WXApiImpl";

    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_APPID = "_wxapi_appid";
    public static final String EXTRA_CALLER_PACKAGE = "_wxapi_caller_package";
    public static final String EXTRA_CALLER_ENTRY = "_wxapi_caller_entry";
    public static final String EXTRA_REQ_SCOPE = "_wxapi_sendauth_req_scope";
    public static final String EXTRA_REQ_STATE = "_wxapi_sendauth_req_state";
    public static final String EXTRA_RESP_ERRCODE = "_wxapi_sendauth_resp_errcode";
    public static final String EXTRA_RESP_TOKEN = "_wxapi_sendauth_resp_token";
    public static final String EXTRA_RESP_STATE = "_wxapi_sendauth_resp_state";
    public static final String EXTRA_RESP_LANG = "_wxapi_sendauth_resp_lang";
    public static final String EXTRA_RESP_COUNTRY = "_wxapi_sendauth_resp_country";

    private final Context context;
    private String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // Registration here only stores the id that sendReq later sends as EXTRA_APPID and always
        // returns true; the real SDK also registers the app with WeChat.
        this.appId = appId;
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != SendAuth.COMMAND_SENDAUTH) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, -1);
        resp.code = intent.getStringExtra(EXTRA_RESP_TOKEN);
        resp.state = intent.getStringExtra(EXTRA_RESP_STATE);
        resp.lang = intent.getStringExtra(EXTRA_RESP_LANG);
        resp.country = intent.getStringExtra(EXTRA_RESP_COUNTRY);
        handler.onResp(resp);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isWXAppSupportAPI() {
        // Being installed is enough in this stub, while the real SDK also checks that the
        // installed WeChat version supports the open API.
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WX_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(WX_PACKAGE);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
        intent.putExtra(EXTRA_APPID, appId);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_CALLER_ENTRY, context.getPackageName() + ".wxapi.WXEntryActivity");
        if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_REQ_SCOPE, ((SendAuth.Req) req).scope);
            intent.putExtra(EXTRA_REQ_STATE, ((SendAuth.Req) req).state);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot start WeChat", e);
            return false;
        }
    }
}
