/*
 * Checks what ToutiaoSdk passes to TeaAgent, read back from TeaAgent.RECORD as strings such as
 * "init:…", "resume", "register:…", "purchase:…" and "pause". One test runs the app through
 * start-up, a WeChat login, a payment on the test server and the heartbeat. Another sets XMLConfig
 * fields by reflection to test init's rules, and a third calls the SDK before init to show that
 * reports wait for score level 2. Statics that outlive a test, such as FloatMenuManage's instance,
 * XMLConfig's GameSDKConfig and ToutiaoSdk's singleton, are reset with TestEnv.setStatic.
 */
package com.evdeza.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bralenor.lff.xjcs.wxapi.WXEntryActivity;
import com.evdeza.TestEnv;
import com.evdeza.heartbeat.LongRunningService;
import com.evdeza.init.FloatMenuManage;
import com.garverex.game.jphg.MainActivity;
import com.ss.android.common.applog.TeaAgent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXApiImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What ToutiaoSdk reports to the analytics SDK (read back from the stand-in's TeaAgent.RECORD). */
@RunWith(RobolectricTestRunner.class)
public class ToutiaoSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Start (score level 2 saved) → init + resume; first WeChat login → register; paid bill → purchase; background → pause. */
    @Test
    public void reportsThroughTheGame() throws Exception {
        SdkServer server = TestEnv.server();
        // Score level 2 is saved before the app starts, so init is allowed during start-up.
        prefs.edit().putInt("scoreLevel", 2).commit();
        // RECORD is static and fills across tests, so it is cleared before records are counted by
        // index.
        TeaAgent.RECORD.clear();
        // a fresh process: FloatMenuManage counts resumed activities, and earlier tests left some resumed
        TestEnv.setStatic(FloatMenuManage.class, "instance", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // init and resume are both recorded during setup, before any login.
        assertEquals(Arrays.asList("init:jphg/1/164388", "resume"), TeaAgent.RECORD);
        // peek leaves the login intent queued; this test goes on without opening the login page.
        TestEnv.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null); // init done, login page asked for

        // The reply WXEntryActivity gets after a successful sign-in: error code 0, plus a token
        // and state made unique with nanoTime for every run.
        Intent answer = new Intent(app, WXEntryActivity.class).putExtra(WXApiImpl.EXTRA_COMMAND_TYPE, SendAuth.COMMAND_SENDAUTH)
                .putExtra(WXApiImpl.EXTRA_RESP_ERRCODE, 0).putExtra(WXApiImpl.EXTRA_RESP_TOKEN, "tt" + System.nanoTime())
                .putExtra(WXApiImpl.EXTRA_RESP_STATE, "st" + System.nanoTime());
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        TestEnv.waitUntil(() -> wx.get().isFinishing());
        // Lets the delayed registration report run on the main looper before RECORD is read.
        TestEnv.idleFor(2800);
        // The third record, after init and resume, is the registration.
        assertEquals("register:w/true", TeaAgent.RECORD.get(2));

        // The payment is made directly on the test server's pay page with confirm=1; the app
        // learns of it only through the heartbeat below.
        String pay = server.baseUrl() + "pay.asp?SessionId=" + prefs.getString("SessionId", "") + "&amount=6.0&orderid=&confirm=1";
        try (InputStream in = new URL(pay).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("支付成功"));
        }
        Robolectric.buildService(LongRunningService.class).create();
        // HeatBeat is called statically after the service has been created.
        LongRunningService.HeatBeat();
        TestEnv.waitUntil(() -> TeaAgent.RECORD.size() > 3);
        assertEquals("purchase:pay/6元充值//1/web/¥/true/6", TeaAgent.RECORD.get(3));

        // Two pauses leave one "pause" record, the fifth and last.
        wx.pause();
        main.pause();
        assertEquals("pause", TeaAgent.RECORD.get(4));
        assertEquals(5, TeaAgent.RECORD.size());
    }

    /** Uses a config with the given app id and score mode, and a new ToutiaoSdk. */
    private void config(int appId, int scoreMode) throws Exception {
        // A fresh config from the application with only the two fields overwritten; it is then set
        // as GameSDKConfig, and the ToutiaoSdk singleton is cleared so that getInstance builds a
        // new one on it.
        XMLConfig cfg = new XMLConfig(app);
        // Each row is a field name and the value to write.
        for (Object[] f : new Object[][]{{"toutiaoAppId", appId}, {"scoreMode", scoreMode}}) {
            Field field = XMLConfig.class.getDeclaredField((String) f[0]);
            field.setAccessible(true);
            field.set(cfg, f[1]);
        }
        TestEnv.setStatic(XMLConfig.class, "GameSDKConfig", cfg);
        TestEnv.setStatic(ToutiaoSdk.class, "toutiaoSdk", null);
    }

    /** init: app id must be > 10; mode 0 needs score level 2, mode 1 refuses level 1, other modes take any. */
    @Test
    public void initRules() throws Exception {
        TestEnv.server();
        TeaAgent.RECORD.clear();
        // Each row is {app id, score mode, saved score level, expected init result as 0 or 1}: id
        // 10 fails and 11 passes; mode 0 passes only at level 2; mode 1 fails only at level 1;
        // mode 2 passes at level 0.
        int[][] cases = {{10, 2, 0, 0}, {11, 2, 0, 1}, {164388, 0, 0, 0}, {164388, 0, 1, 0}, {164388, 0, 2, 1},
                {164388, 1, 1, 0}, {164388, 1, 0, 1}, {164388, 1, 2, 1}};
        try {
            for (int[] c : cases) {
                config(c[0], c[1]);
                prefs.edit().putInt("scoreLevel", c[2]).commit();
                assertEquals(Arrays.toString(c), c[3] == 1, ToutiaoSdk.getInstance().init(app));
            }
            // Only the four passing cases record init, in row order, each with its own app id.
            assertEquals(Arrays.asList("init:jphg/1/11", "init:jphg/1/164388", "init:jphg/1/164388", "init:jphg/1/164388"),
                    TeaAgent.RECORD);
        } finally {
            // Clears the reflected config so later tests do not run on it.
            TestEnv.setStatic(XMLConfig.class, "GameSDKConfig", null);
        }
    }

    /** Nothing is reported before init; a registration made then is reported once the heartbeat brings level 2. */
    @Test
    public void pendingRegistrationReportedAtLevelTwo() throws Exception {
        TestEnv.server();
        TeaAgent.RECORD.clear();
        ToutiaoSdk sdk = ToutiaoSdk.getInstance();
        // Each of these calls comes before init and must record nothing.
        sdk.onResume(app);
        sdk.updateLevel(5);
        sdk.recharge(true, 6, "x");
        sdk.appLogEvent("share", "k", "v");
        // A registration made before init is kept as the registnew flag instead of being reported.
        sdk.registUserDelay(app, "w", 0);
        assertTrue(TeaAgent.RECORD.toString(), TeaAgent.RECORD.isEmpty());
        assertTrue(prefs.getBoolean("registnew", false));

        // Level 2 from the heartbeat is saved, init runs, and after the delay the pending
        // registration is reported and registnew is cleared.
        sdk.heatBeat(app, 2, null);
        assertEquals(2, prefs.getInt("scoreLevel", 0));
        TestEnv.idleFor(2500);
        sdk.appLogEvent("share", "k", "v");
        // The event sent before init is not in the list; only the one sent afterwards is.
        assertEquals(Arrays.asList("init:jphg/1/164388", "resume", "register:b/true", "event:share {\"k\":\"v\"}"), TeaAgent.RECORD);
        assertFalse(prefs.getBoolean("registnew", true));
    }
}
