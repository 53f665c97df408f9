/*
 * Runs the two WeChat token calls end to end. A helper first performs init and a WeChat login
 * through DataManager, so the server issues a token triple. Each test then calls the check or
 * refresh method against the server's base URL and compares the error codes and fields of the
 * returned WeiXinBean. All calls block on the first emitted value.
 */
package com.evdeza.httpservice;

import com.evdeza.TestEnv;
import com.evdeza.bean.SDK_WeiXinBean;
import com.evdeza.bean.WeiXinBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

/** The two WeChat token calls, against the stand-in server's sns URLs. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * DataManager is a singleton, so the same instance serves init, login and the token calls.
     */
    private final DataManager dm = DataManager.getInstance();

    /** Init, then a WeChat login (1015); returns the server's {openid, access_token, refresh_token}. */
    private String[] weixinLogin(SdkServer server) {
        Gson gson = new Gson();
        // initData needs the JSON init payload built from the application; its reply carries the
        // session id that the login call must send.
        String sessionId = dm.initData(gson.toJson(HttpHelper.getInitData(RuntimeEnvironment.getApplication())))
                .blockingFirst().getObj().getSessionId();
        SDK_WeiXinBean wx = new SDK_WeiXinBean();
        wx.setSessionId(sessionId);
        // A fresh code per run keeps repeated logins distinct.
        wx.setCode("dm" + System.nanoTime());
        // The state is the session id with "1" appended.
        wx.setState(sessionId + "1");
        // Code 1 means the login (1015) succeeded and the server now holds a token triple.
        assertEquals(1, dm.sendWXUserInfor(gson.toJson(wx)).blockingFirst().getCode());
        // Index 0 is the openid, 1 the access token and 2 the refresh token.
        return server.lastWxToken();
    }

    @Test
    public void checkWXAccessToken() throws Exception {
        SdkServer server = TestEnv.server();
        String[] token = weixinLogin(server);
        WeiXinBean ok = dm.checkWXAccessToken(server.baseUrl(), token[1], token[0]).blockingFirst();
        assertEquals(0, ok.getErrcode());
        assertEquals("ok", ok.getErrmsg());
        WeiXinBean bad = dm.checkWXAccessToken(server.baseUrl(), token[1], "o-other").blockingFirst();
        // A valid access token paired with a different openid gives 40003.
        assertEquals(40003, bad.getErrcode());
        assertEquals("invalid openid", bad.getErrmsg());
    }

    @Test
    public void refreshWXToken() throws Exception {
        SdkServer server = TestEnv.server();
        String[] token = weixinLogin(server);
        WeiXinBean fresh = dm.refreshWXToken(server.baseUrl(), server.settings.wxAppid, token[2]).blockingFirst();
        assertEquals(0, fresh.getErrcode());
        assertEquals(token[0], fresh.getOpenid());
        // Refresh keeps the openid and the refresh token, issues a new access token lasting 7200
        // seconds, and that new token then passes the check.
        assertEquals(token[2], fresh.getRefresh_token());
        assertEquals(7200, fresh.getExpires_in());
        assertNotNull(fresh.getAccess_token());
        assertNotEquals(token[1], fresh.getAccess_token());
        assertEquals(0, dm.checkWXAccessToken(server.baseUrl(), fresh.getAccess_token(), token[0]).blockingFirst().getErrcode());

        // A wrong appid or an unknown refresh token both give 40030.
        assertEquals(40030, dm.refreshWXToken(server.baseUrl(), "wx-wrong", token[2]).blockingFirst().getErrcode());
        assertEquals(40030, dm.refreshWXToken(server.baseUrl(), server.settings.wxAppid, "nope").blockingFirst().getErrcode());
    }
}
