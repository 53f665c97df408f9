/*
 * Tests the auto-login countdown dialog MainActivity shows when a login is saved.
 * startWithSavedLogin registers an account on the test server and saves it through TestEnv. It
 * then builds MainActivity with Choreographer frames paused and steps the clock until the latest
 * dialog is an AutoLoginDialog. One test lets the clock pass the countdown and checks the game URL
 * built from the saved prefs. The other presses the close button and checks that LoginActivity
 * opens and no game URL appears.
 */
package com.evdeza.dailog;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.R;
import com.evdeza.util.ActUtil;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.gameUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared preferences "user_info", where the login leaves PlayerId and SessionId; the test
     * reads them to rebuild the expected game URL.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    private MainActivity main;

    /** A saved login the server recognises → 3 s countdown → game URL with the saved PlayerId; login time kept. */
    @Test
    public void savedLoginCountsDownToGame() throws Exception {
        SdkServer server = TestEnv.server();
        AutoLoginDialog dialog = startWithSavedLogin(server, "autook");
        String playerId = prefs.getString("PlayerId", "");
        // A non-empty PlayerId shows the server login finished before the countdown ran out.
        assertFalse(playerId.isEmpty());

        // 2900 ms in, the dialog still shows and no game is loaded; 200 ms more (3100 ms total)
        // passes the 3 s mark and it closes.
        TestEnv.idleFor(2900);
        assertTrue(dialog.isShowing());
        assertNull(gameUrl(main));
        TestEnv.idleFor(200);
        assertFalse(dialog.isShowing());
        assertEquals(server.baseUrl() + "game.asp?game=jphg&playerid=" + playerId + "&cc="
                + prefs.getString("SessionId", ""), gameUrl(main));
        // The saved-login list's first entry is still this account after the automatic login.
        assertEquals("autook", ActUtil.getLoginListUser(app).get(0).getUserName());
    }

    /** The close button stops the countdown and opens the login page; the game is not loaded. */
    @Test
    public void closeButtonOpensLoginPage() throws Exception {
        SdkServer server = TestEnv.server();
        AutoLoginDialog dialog = startWithSavedLogin(server, "autoclose");
        dialog.findViewById(R.id.tv_action).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // 4000 ms passes the 3 s countdown, so a countdown still running would have loaded the
        // game by now.
        TestEnv.idleFor(4000);
        assertNull(gameUrl(main));
    }

    private AutoLoginDialog startWithSavedLogin(SdkServer server, String name) throws Exception {
        server.addUser(name, "pw654321", null);
        TestEnv.saveLogin(name, "pw654321");
        // Paused frames, else the progress animation moves the clock past the countdown; a frame
        // (16 ms) per try lets the layout pass lift its barrier so the init reply is handled.
        ShadowChoreographer.setPaused(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls until the dialog appears, advancing the clock 16 ms per try.
        TestEnv.waitUntil(() -> {
            TestEnv.idleFor(16);
            return ShadowDialog.getLatestDialog() instanceof AutoLoginDialog;
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // peek leaves the queue untouched; no activity such as the login page may have started
        // while the dialog shows.
        assertNull(shadowOf(app).peekNextStartedActivity());
        return (AutoLoginDialog) dialog;
    }
}
