/*
 * Tests for the SDK's quit flow. Back in MainActivity, or SDKManager.ExitGame, sends a 1009
 * request. A quit notice from the server is shown first if there is one, and the confirm dialog
 * comes after it. Cancel leaves the game as it is; quit stops the heartbeat service, removes the
 * float and calls the caller's listener. confirmShown finds the confirm by its exact message text.
 */
package com.evdeza.init;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.activity.R;
import com.evdeza.dailog.NoticeDialog;
import com.evdeza.heartbeat.LongRunningService;
import com.evdeza.util.ActUtil;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.lastRequest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerExitTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static AlertDialog confirmShown() {
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        // Returns the confirm only while it is showing and carries the quit question, so null
        // means it is absent or not yet shown.
        return a != null && a.isShowing() && "确定要退出游戏吗？".equals(shadowOf(a).getMessage().toString()) ? a : null;
    }

    /** Back key in the game → quit request → quit notice → confirm dialog. */
    @Test
    public void backKeyShowsQuitNoticeThenConfirm() throws Exception {
        SdkServer server = TestEnv.server();
        // a quit notice ignores its delay
        server.settings.quitNotice = Map.of("ID", 901, "Content", "明天上线领元宝", "btnCancel", "知道了", "delayeds", 5);
        MainActivity main = TestEnv.startMain();

        // The key event is passed straight to onKeyDown, as the activity would receive it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("1009", lastRequest(server)[0]);
        // showNotice "true" marks a quit request that may return a notice.
        assertTrue(lastRequest(server)[1].contains("\"showNotice\": \"true\""));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("明天上线领元宝", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        // The confirm waits until the notice is closed.
        assertNull(confirmShown());
        d.findViewById(R.id.btn_close).performClick();
        assertNotNull(confirmShown());
        // Closing the notice only leads to the confirm; the activity keeps running.
        assertFalse(main.isFinishing());
    }

    /** Without a quit notice the confirm comes at once; "cancel" stays, "quit" stops the SDK and calls the listener. */
    @Test
    public void confirmQuitStopsSdkAndCallsListener() throws Exception {
        SdkServer server = TestEnv.server();
        TestEnv.startMain();
        // The heartbeat service is started so that quitting has a service to stop and the stop can
        // be observed.
        ActUtil.startLongRunService(app);
        // A one-element array serves as a counter the lambda can change, because captured locals
        // must be effectively final.
        int[] exits = new int[1];
        SDKManager.getInstance().ExitGame(() -> exits[0]++);
        TestEnv.waitUntil(() -> confirmShown() != null);
        confirmShown().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // idleFor(0) runs anything the cancel posted before the count is checked; it stays 0.
        TestEnv.idleFor(0);
        assertEquals(0, exits[0]);

        SDKManager.getInstance().ExitGame(() -> exits[0]++);
        TestEnv.waitUntil(() -> confirmShown() != null);
        // A second ExitGame shows a new confirm; quit calls the listener exactly once.
        confirmShown().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEnv.idleFor(0);
        assertEquals(1, exits[0]);
        assertFalse(ActUtil.isLongRunService);
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(FloatMenuManage.getInstance().getmFloatMenuDialog());
    }
}
