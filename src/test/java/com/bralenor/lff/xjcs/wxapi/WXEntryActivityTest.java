/*
 * Robolectric tests of the WeChat sign-in entry screen against the test SDK server. The success
 * test follows the login button to the WeChat request intent, the answer at the caller entry,
 * server command 1015 and finally the game page. Along the way it checks the saved state and that
 * neither the auth code nor the session id reaches the log. The failure test sends a non-WeChat
 * intent, a cancelled answer and an answer the server refuses, and checks that each one closes the
 * screen.
 */
package com.bralenor.lff.xjcs.wxapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.R;
import com.garverex.game.jphg.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat's answer to a sign-in request, as the stand-in SDK reads it. */
    static Intent wxAnswer(int errCode, String code, String state) {
        // Carries the extras the WeChat SDK classes read back as a sign-in response: command type,
        // error code, auth code, state, language and country.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXApiImpl.EXTRA_COMMAND_TYPE, SendAuth.COMMAND_SENDAUTH).putExtra(WXApiImpl.EXTRA_RESP_ERRCODE, errCode)
                .putExtra(WXApiImpl.EXTRA_RESP_TOKEN, code).putExtra(WXApiImpl.EXTRA_RESP_STATE, state)
                .putExtra(WXApiImpl.EXTRA_RESP_LANG, "zh_CN").putExtra(WXApiImpl.EXTRA_RESP_COUNTRY, "CN");
    }

    /** WeChat button (not installed → toast; installed → request) → callback → 1015 → game page. */
    @Test
    public void weixinLoginOpensGame() throws Exception {
        SdkServer server = TestEnv.server();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = TestEnv.startMain();
        LoginActivity login = TestEnv.loginPage();

        // WeChat is not installed yet, so the click only shows a toast and starts no activity.
        login.findViewById(R.id.tv_weixin).performClick();
        assertEquals("您还没有安装微信", toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = WXApiImpl.WX_PACKAGE;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = WXApiImpl.WX_PACKAGE;
        // Registering the WeChat package in the package manager makes the next click send a real
        // request.
        shadowOf(app.getPackageManager()).installPackage(wx);
        login.findViewById(R.id.tv_weixin).performClick();
        Intent req = shadowOf(app).getNextStartedActivity();
        assertEquals(WXApiImpl.WX_PACKAGE, req.getPackage());
        assertEquals("wx0123456789abcdef", req.getStringExtra(WXApiImpl.EXTRA_APPID));
        assertEquals("snsapi_userinfo", req.getStringExtra(WXApiImpl.EXTRA_REQ_SCOPE));
        String state = req.getStringExtra(WXApiImpl.EXTRA_REQ_STATE);
        String sessionId = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SessionId", "");
        // The request state must begin with the session id that init saved, which ties the answer
        // to this session.
        assertTrue(state, !sessionId.isEmpty() && state.startsWith(sessionId));

        // nanoTime makes the code unique, so the body and log checks below match only this run.
        String code = "wxcode" + System.nanoTime();
        // WeChat answers at the caller entry (<package>.wxapi.WXEntryActivity), the manifest's alias of this screen
        Intent answer = wxAnswer(0, code, state).setClassName(app, req.getStringExtra(WXApiImpl.EXTRA_CALLER_ENTRY));
        // An answer sent to the caller entry must land on this screen through the manifest alias.
        assertEquals(WXEntryActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The server reply arrives from IO threads, so the main looper runs until the game WebView
        // exists.
        TestEnv.waitUntil(() -> TestEnv.gameView(main) != null);
        String[] wxLogin = TestEnv.lastRequest(server);
        assertEquals("1015", wxLogin[0]);
        // The 1015 body must carry both the auth code and the state from the answer.
        assertTrue(wxLogin[1], wxLogin[1].contains(code) && wxLogin[1].contains(state));
        String playerId = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("PlayerId", "");
        // The game URL is built from the base URL, the saved player id and the session id.
        assertEquals(server.baseUrl() + "game.asp?game=jphg&playerid=" + playerId + "&cc=" + sessionId,
                TestEnv.gameUrl(main));
        assertTrue(playerId, !playerId.isEmpty());
        assertEquals(state, app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("wxState", ""));
        assertTrue(entry.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("WXEntryActivity").stream().noneMatch(l -> l.msg.contains(code) || l.msg.contains(sessionId)));
    }

    /** A non-WeChat intent, a cancelled sign-in and a refused 1015 each close the screen. */
    @Test
    public void failedWeixinAnswersClose() throws Exception {
        SdkServer server = TestEnv.server();
        // Requests are counted up front so that later ones can be found by index.
        int before = server.requests().size();
        // An intent without WeChat extras closes the screen without a toast.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertNull(toast());

        // A cancelled answer (error -2) closes the screen with a toast and sends nothing to the
        // server.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(-2, null, null)).setup().get();
        assertTrue(cancelled.isFinishing());
        assertEquals("当前微信版本不支持此功能", toast());
        assertEquals(before, server.requests().size());

        // Clears earlier toasts so the next check sees only the refusal toast.
        ShadowToast.reset();
        // no init before: the server has no session and answers code 0
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class, wxAnswer(0, "c1", "s1")).setup().get();
        // The refusal comes back asynchronously, so the test waits for the screen to finish.
        TestEnv.waitUntil(refused::isFinishing);
        assertEquals("1015", server.requests().get(before)[0]);
        assertEquals("当前微信版本不支持此功能", toast());
        // A refused sign-in leaves no wxState saved.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("wxState", ""));
    }
}
