/*
 * Robolectric tests of the game's start-up against the in-memory SdkServer. One checks that a
 * normal start sends init (cmd 1001) and opens LoginActivity. The other checks that a refused init
 * shows a toast and finishes MainActivity.
 */
package com.garverex.game.jphg;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** First start → init request (with the app version) → settings saved → login page. */
    @Test
    public void firstStartShowsLoginPage() throws Exception {
        SdkServer server = TestEnv.server();
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.startMain();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String[] init = TestEnv.lastRequest(server);
        assertEquals("1001", init[0]);
        // The substring must match exactly, so both values must be sent as JSON strings, next to
        // each other and in this order. Passing init[1] as the message prints the whole request
        // body on failure.
        assertTrue(init[1], init[1].contains("\"gameVersion\":\"1.0\",\"gameVersionCode\":\"1\""));
        // Relies on SdkServer's default Settings.wyyx, which begins with game.asp.
        assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("wyyxurl", "").startsWith("game.asp"));
    }

    /** Init refused → "初始化失败，退出游戏" and the activity finishes. */
    @Test
    public void initFailureExits() throws Exception {
        TestEnv.server().settings.maintenance = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on isFinishing instead of asserting right after setup, so the check holds whether
        // the finish happens during setup or later.
        TestEnv.waitUntil(main::isFinishing);
        // Expects the client's own text, not the maintenance message that SdkServer returns with
        // code 0.
        assertEquals("初始化失败，退出游戏", ShadowToast.getTextOfLatestToast());
    }
}
