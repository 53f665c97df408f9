package com.garverex.game.jphg;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.R;
import com.evdeza.activity.RechargeWebViewActivity;
import com.evdeza.heartbeat.LongRunningService;
import com.evdeza.init.SDKManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.URL;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H5WebViewClientTest {
    /**
     * Static, so account names stay distinct across test methods; the nanoTime suffix adds more
     * spread.
     */
    private static int userCount;
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Starts the app, logs a new account in on the login page and goes back to the game; returns the game's WebView. */
    private WebView openGame(SdkServer server) throws Exception {
        String name = "h5user" + (++userCount) + "x" + System.nanoTime() % 100000;
        server.addUser(name, "secret1", null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity asks for the login page once init is done; that queued intent builds
        // LoginActivity below.
        TestEnv.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // MainActivity is paused while the login page is in front and resumed after it, as in a
        // real switch.
        main.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) login.get().findViewById(R.id.et_username)).setText(name);
        ((EditText) login.get().findViewById(R.id.et_password)).setText("secret1");
        login.get().findViewById(R.id.btn_login).performClick();
        // Login counts as done once MainActivity has a game WebView.
        TestEnv.waitUntil(() -> TestEnv.gameView(main.get()) != null);
        login.pause();
        main.resume();
        return TestEnv.gameView(main.get());
    }

    private static boolean click(WebView page, String link) {
        // true means the client took the link itself instead of letting the WebView load it.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    /** Area, nick and level from the game page are kept, sent with the heartbeat; the login's score level starts ToutiaoSdk, which gets the level and the payment. */
    @Test
    public void gameLinksKeepAreaNickAndLevel() throws Exception {
        SdkServer server = TestEnv.server();
        TeaAgent.RECORD.clear();
        WebView game = openGame(server);
        // After login the only records are init and resume.
        assertEquals("[init:jphg/1/164388, resume]", TeaAgent.RECORD.toString());

        // servername arrives URL-encoded as UTF-8 and is stored decoded.
        assertTrue(click(game, "edg://loginServer?{serverid:\"3\",servername:\"%E4%B8%89%E5%8C%BA\"}"));
        assertEquals("3", prefs.getString("AreaId", ""));
        assertEquals("三区", prefs.getString("AreaName", ""));
        assertTrue(click(game, "edg://updateNick?{serverid:\"3\",nickname:\"Hero\"}"));
        assertEquals("Hero", SDKManager.getInstance().getNickName());
        // updateLevel sets the level and nick and moves AreaId to 5, but without a servername
        // AreaName keeps its earlier value.
        assertTrue(click(game, "edg://updateLevel?{serverid:\"5\",nickname:\"%E5%8B%87%E5%A3%AB\",level:10}"));
        assertEquals(10, SDKManager.getInstance().getUserLevel());
        assertEquals("勇士", SDKManager.getInstance().getNickName());
        assertEquals("5", prefs.getString("AreaId", ""));
        assertEquals("三区", prefs.getString("AreaName", ""));
        assertTrue(TeaAgent.RECORD.toString(), TeaAgent.RECORD.contains("level:10"));

        // The payment is made directly on the server; the stream is closed at once because only
        // the request matters.
        new URL(server.baseUrl() + "pay.asp?SessionId=" + prefs.getString("SessionId", "") + "&amount=6&orderid=&confirm=1").openStream().close();
        Robolectric.buildService(LongRunningService.class).create();
        LongRunningService.HeatBeat();
        // Waits until the server's last request has code 1008, the one the heartbeat makes here,
        // and then parses its body.
        TestEnv.waitUntil(() -> lastRequest(server)[0].equals("1008"));
        TestEnv.waitUntil(() -> TeaAgent.RECORD.contains("purchase:pay/6元充值//1/web/¥/true/6"));
        JsonObject beat = JsonParser.parseString(lastRequest(server)[1]).getAsJsonObject();
        assertEquals("5", beat.get("AreaId").getAsString());
        assertEquals("三区", beat.get("AreaName").getAsString());
        assertEquals(10, beat.get("RoleLevel").getAsInt());
        assertEquals("勇士", beat.get("RoleNick").getAsString());
    }

    /** edg://recharge opens the pay page of this session; closing it goes to the pay listener. */
    @Test
    public void rechargeOpensPayPage() throws Exception {
        SdkServer server = TestEnv.server();
        WebView game = openGame(server);
        // The custom text holds a space and '&', which must be encoded in the pay URL as
        // gold%2060%26x.
        assertTrue(click(game, "edg://recharge?{serverid:\"2\",amount:6,custom:\"gold 60&x\"}"));
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The link's amount 6 arrives as the double extra Money.
        assertEquals(6.0, pay.getDoubleExtra("Money", 0), 0);

        ActivityController<RechargeWebViewActivity> page = Robolectric.buildActivity(RechargeWebViewActivity.class, pay).setup();
        String url = shadowOf((WebView) page.get().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The amount shows as 6.0 and areaid comes from the link's serverid 2; the value after gg=
        // varies, so only the prefix is checked.
        assertTrue(url, url.startsWith(server.baseUrl() + "pay.asp?SessionId=" + prefs.getString("SessionId", "")
                + "&amount=6.0&areaid=2&orderid=&custominfo=gold%2060%26x&gg="));
        page.get().findViewById(R.id.iv_close).performClick();
        assertTrue(page.get().isFinishing());
        // The rest of the lifecycle runs, after which the SDKManager log must hold the
        // pay-listener call with amount 0.
        page.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("SDKManager").stream().anyMatch(l -> l.msg.equals("callSDKPayListener amount=0")));
    }

    /** Bridge links: goldArrived is taken, an unknown edg link goes on to the page, a missing name keeps the old one. */
    @Test
    public void otherBridgeLinks() throws Exception {
        TestEnv.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = new WebView(main);
        // The client is built directly on a bare WebView with its own page URL, with no login, for
        // links that need no session.
        page.setWebViewClient(new H5WebViewClient(main, "http://localhost/game"));
        prefs.edit().putString("AreaName", "一区").commit();

        assertTrue(click(page, "edg://goldArrived?{serverid:\"1\"}"));
        // goldArrived is taken and nothing loads.
        assertNull(shadowOf(page).getLastLoadedUrl());
        // With no servername, AreaId changes to 8 and AreaName stays "一区".
        assertTrue(click(page, "edg://loginServer?{serverid:\"8\"}"));
        assertEquals("8", prefs.getString("AreaId", ""));
        assertEquals("一区", prefs.getString("AreaName", ""));
        // An unknown link still returns true, but the WebView is made to load it, so it goes on to
        // the page.
        assertTrue(click(page, "edg://unknown?{}"));
        assertEquals("edg://unknown?{}", shadowOf(page).getLastLoadedUrl());
    }
}
