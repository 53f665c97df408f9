/*
 * Robolectric tests drive UserInforActivity against the TestEnv server. Each test sets server
 * settings or accounts, signs in through TestEnv, builds the activity with setup(), then checks
 * view text, colour and visibility, and the intents or services that clicks start. The click
 * helper performs a click and pops the next started activity from the application shadow, so each
 * call takes one intent from that queue in order. The update tests share RxBus's default instance
 * with UpdateService. The id 6 passed as DownApkMsgId is also the bus code the error test posts
 * on.
 */
package com.evdeza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.update.UpdateService;
import com.evdeza.util.ActUtil;
import com.evdeza.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.text;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInforActivityTest {
    /**
     * Robolectric application: its shadow records started activities and services, and it supplies
     * the clipboard service read in the share check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Bound account → name, version, "已绑定" in green, coupon entry ("5" in floating); each entry opens its page. */
    @Test
    public void boundAccountCentreOpensItsEntries() throws Exception {
        SdkServer server = TestEnv.server();
        // Set on the server before sign-in and before the activity is built, so the account page
        // sees this floating value when it lays out its entries.
        server.settings.floating = "0123456";
        server.addUser("uc_bound", "pwd111", "13600000001");
        signIn("uc_bound", "pwd111");
        // A static flag, so it is shared by every test in the JVM; it is cleared here before the
        // coupon entry is clicked.
        ActUtil.isCouponOpen = false;
        // setup() runs create, start and resume, so the views are filled in before the
        // findViewById calls below.
        UserInforActivity act = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TextView phone = act.findViewById(R.id.tv_phone);
        assertEquals("uc_bound", text(act, R.id.tv_nike_name));
        assertEquals("1.0", text(act, R.id.tv_versionname));
        assertEquals("已绑定", phone.getText().toString());
        assertEquals(Color.parseColor("#29ae00"), phone.getCurrentTextColor());
        assertEquals("修改密码", text(act, R.id.tv_change_pwd));
        assertEquals("换绑手机", text(act, R.id.tv_bind_phone));
        assertEquals(View.GONE, act.findViewById(R.id.btn_apkupdate).getVisibility()); // gameVersion 0: no update

        // Each click call consumes the next started activity, so the three clicks are checked in
        // the order they fire.
        assertEquals(ChangePwdActivity.class.getName(), click(act, R.id.tv_change_pwd).getComponent().getClassName());
        assertEquals(BindPhoneActivity.class.getName(), click(act, R.id.tv_bind_phone).getComponent().getClassName());
        Intent coupon = click(act, R.id.tv_coupon);
        assertEquals(RechargeWebViewActivity.class.getName(), coupon.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing otherUrl extra fails this check rather than
        // passing by accident.
        assertEquals(5, coupon.getIntExtra("otherUrl", 0));
        // Only the prefix is compared: base URL, page and game=jphg; the rest of the query after
        // the "&" is not pinned here.
        assertTrue(coupon.getStringExtra("CustomInfo").startsWith(server.baseUrl() + "web_coupon.asp?game=jphg&"));
    }

    /** Account without phone → "未绑定" in red; set-password / bind-phone open TouristRegisterActivity 1 / 2; no coupon entry. */
    @Test
    public void unboundAccountCentreOffersTouristPages() throws Exception {
        // A null phone number gives an account with no bound phone, which drives the red "未绑定"
        // state and the tourist pages.
        TestEnv.server().addUser("uc_free", "pwd111", null);
        signIn("uc_free", "pwd111");
        UserInforActivity act = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TextView phone = act.findViewById(R.id.tv_phone);
        assertEquals("未绑定", phone.getText().toString());
        assertEquals(Color.parseColor("#ff0000"), phone.getCurrentTextColor());
        assertEquals("设置密码", text(act, R.id.tv_change_pwd));
        assertEquals("绑定手机", text(act, R.id.tv_bind_phone));
        assertEquals(View.GONE, act.findViewById(R.id.tv_coupon).getVisibility()); // default floating has no "5"
        Intent setPwd = click(act, R.id.tv_change_pwd);
        assertEquals(TouristRegisterActivity.class.getName(), setPwd.getComponent().getClassName());
        // EnterType separates the two TouristRegisterActivity uses: 1 for setting a password, 2
        // for binding a phone. The default 0 catches a missing extra.
        assertEquals(1, setPwd.getIntExtra("EnterType", 0));
        assertEquals(2, click(act, R.id.tv_bind_phone).getIntExtra("EnterType", 0));
    }

    /** Newer game version on the server → 下载新版 → confirm → UpdateService (code 6) downloads → 下载成功; 分享下载 copies the text. */
    @Test
    public void apkUpdateDownloadsAndShareCopiesText() throws Exception {
        SdkServer server = TestEnv.server();
        // One above the app's own version code (for example, code 1 makes the server report 2),
        // which is what makes the update button visible.
        server.settings.gameVersion = DeviceUtil.getVersionCode(app) + 1;
        signIn(null, null);
        UserInforActivity act = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TextView update = act.findViewById(R.id.btn_apkupdate);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        // The click opens a confirmation dialog; getLatestAlertDialog returns that one so its
        // positive button can be pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认升级到最新版本？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work already queued on the main looper, so the button state set after the confirm
        // is applied before the asserts.
        TestEnv.idleFor(0);
        assertEquals("下载中…", update.getText().toString());
        assertFalse(update.isEnabled());
        // This only captures the service intent; nothing downloads until the test runs the service
        // itself below.
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(6, svc.getIntExtra("DownApkMsgId", 0));
        assertEquals(server.baseUrl() + "download/game.apk", svc.getStringExtra("DownApkUrl"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has storage
        // create() and then startCommand(flags 0, startId 1) run UpdateService with the captured
        // intent, so it fetches the APK from the test server URL.
        Robolectric.buildService(UpdateService.class, svc).create().startCommand(0, 1);
        // The download finishes asynchronously, so the test polls for the success label instead of
        // idling a fixed time.
        TestEnv.waitUntil(() -> "下载成功".equals(update.getText().toString()));
        assertTrue(update.isEnabled());

        act.findViewById(R.id.btn_apkcopy).performClick();
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("分享我正在玩的游戏给您，安卓版下载地址：\n" + server.baseUrl() + "web/jphg/\n复制到浏览器下载安装即可。",
                cb.getPrimaryClip().getItemAt(0).getText().toString());
        // Besides the clipboard copy, the share button opens an alert dialog, checked through the
        // latest-dialog record.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Download errors on the bus (code 6) → storage / network message, "重新下载" enabled again. */
    @Test
    public void downloadErrorsAreShown() throws Exception {
        TestEnv.server().settings.gameVersion = DeviceUtil.getVersionCode(app) + 1;
        signIn(null, null);
        UserInforActivity act = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TextView update = act.findViewById(R.id.btn_apkupdate);
        // Errors are posted straight on the bus with code 6, with no service run. As traced below,
        // -5 gives the storage message, and -4 gives the network message plus a re-enabled "重新下载"
        // button.
        RxBus.getDefault().send(6, -5);
        TestEnv.idleFor(0);
        // toast() reads the latest toast, so each message is checked right after its own send.
        assertEquals("存储不能写入，请检查手机或咨询客服！", toast());
        RxBus.getDefault().send(6, -4);
        TestEnv.idleFor(0);
        assertEquals("应用包下载错误，请检查网络或再次尝试！", toast());
        assertEquals("重新下载", update.getText().toString());
        assertTrue(update.isEnabled());
    }

    /**
     * Clicks a view on the activity and returns the intent it started, or null if it started none.
     */
    private Intent click(Activity act, int id) {
        act.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
