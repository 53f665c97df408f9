/*
 * Tests the UpdateDialog that MainActivity start-up shows when the test server's init settings
 * carry an update map. startWithUpdate sets the map and waits for the dialog. update(d, storage)
 * sets the external storage state, presses the update button, checks that UpdateService was
 * started with message id 3, and then runs that service itself. The tests follow a download
 * through to the install intent, check the error text for a bad URL and for missing storage, and
 * check that a forced update cannot be put off.
 */
package com.evdeza.dailog;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.activity.R;
import com.evdeza.update.UpdateService;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Map<String, Object> update(String url, boolean force) {
        // Builds the update map with title, text, force and url keys; Map.of gives an immutable
        // map and rejects null values.
        return Map.of("title", "发现新版本", "text", "修复了若干问题", "force", force, "url", url);
    }

    /** Start-up with an update in the init reply; returns the update dialog. */
    private Dialog startWithUpdate(SdkServer server, Map<String, Object> update) throws Exception {
        server.settings.update = update;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The init reply and the dialog come asynchronously, so the test polls until the update
        // dialog is the latest one.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses "update" and runs the download service it starts. */
    private void update(Dialog d, String storage) {
        // Set before the button press and before the service runs, so the download sees this
        // storage state.
        ShadowEnvironment.setExternalStorageState(storage);
        d.findViewById(R.id.btn_update_ok).performClick();
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), svc.getComponent().getClassName());
        assertEquals(3, svc.getIntExtra("DownApkMsgId", 0));
        // Runs the captured intent in a real UpdateService instance; only then does the download
        // start.
        Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
    }

    /** Update dialog → "update" → UpdateService downloads the APK → progress on the dialog → install intent. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        SdkServer server = TestEnv.server();
        String url = server.baseUrl() + "download/game.apk";
        Dialog d = startWithUpdate(server, update(url, false));
        assertEquals("发现新版本", ((TextView) d.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("修复了若干问题", ((TextView) d.findViewById(R.id.tv_update_text)).getText().toString());
        // Clears activities started during start-up, so the next started activity read below is
        // the install intent.
        shadowOf(app).clearNextStartedActivities();
        update(d, Environment.MEDIA_MOUNTED);
        Button ok = d.findViewById(R.id.btn_update_ok);
        // The download finishes asynchronously; the test polls for the completion label.
        TestEnv.waitUntil(() -> "下载完成，点击安装".equals(ok.getText().toString()));
        // Once the download succeeds, the cancel button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.btn_update_cancel).getVisibility());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the saved APK file, whose path ends in
        // /evdeza/apk/lffgame.apk.
        assertTrue(install.getDataString().endsWith("/evdeza/apk/lffgame.apk"));
        // pressing the button now installs too
        ok.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A bad URL, then (on retry) no storage, each end in an error toast and a retry button. */
    @Test
    public void downloadErrorsAreShown() throws Exception {
        SdkServer server = TestEnv.server();
        // The "htp" scheme makes the URL invalid, so the download ends in an error.
        Dialog d = startWithUpdate(server, update("htp://bad/game.apk", false));
        Button ok = d.findViewById(R.id.btn_update_ok);
        update(d, Environment.MEDIA_MOUNTED);
        // The button comes back visible once the download has a result, here an error, with a
        // retry label.
        TestEnv.waitUntil(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals("再次尝试", ok.getText().toString());
        assertEquals("应用包下载错误，请检查网络或再次尝试！", toast());
        // After an error the cancel button offers putting the update off.
        assertEquals("下次再说", ((TextView) d.findViewById(R.id.btn_update_cancel)).getText().toString());

        update(d, Environment.MEDIA_REMOVED); // the retry hides the button until the new result comes
        TestEnv.waitUntil(() -> ok.getVisibility() == View.VISIBLE);
        assertEquals("存储不能写入，请检查手机或咨询客服！", toast());
    }

    /** A forced update can't be put off: "later" only tells so and the login page doesn't come. */
    @Test
    public void forcedUpdateCantBeSkipped() throws Exception {
        SdkServer server = TestEnv.server();
        // The URL is never fetched, because only the cancel button is pressed.
        Dialog d = startWithUpdate(server, update("x", true));
        d.findViewById(R.id.btn_update_cancel).performClick();
        assertTrue(d.isShowing());
        assertEquals("非常抱歉，本次升级不能跳过……", toast());
        // No activity has been started at all, so the login page did not open.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
