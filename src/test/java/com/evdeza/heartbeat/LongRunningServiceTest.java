/*
 * Robolectric tests for the heartbeat service started by login. Each test performs an auto login,
 * takes the service intent that login queued and runs LongRunningService through a
 * ServiceController. It then changes the server's queued messages, notices and settings, and calls
 * the static LongRunningService.HeatBeat(). The shared "HeartRate" preference, the shown dialogs,
 * the notifications and the window manager's views show what each reply did. The float manager and
 * the static open flags are reset after each test because both are process-wide singletons.
 */
package com.evdeza.heartbeat;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.OnlineWeixinActivity;
import com.evdeza.activity.R;
import com.evdeza.dailog.NoticeDialog;
import com.evdeza.dailog.ShowMsgDialog;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.ss.android.common.applog.TeaAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.URL;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.lastRequest;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LongRunningServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    /**
     * Kept in a field so that tearDown can destroy the service the test created; it stays null if
     * login failed before the service was built.
     */
    private ServiceController<LongRunningService> service;

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        FloatMenuManage.getInstance().destory(); // can't be removed once the next test has a new window manager
        Constant.OnlineServiceOpen = ActUtil.isServiceOpen = false;
    }

    /** Saved account → MainActivity → auto login; then runs the heartbeat service that login started. */
    private SdkServer loginAndStartHeartbeat() throws Exception {
        SdkServer server = TestEnv.server();
        prefs.edit().putInt("scoreLevel", 2).commit(); // saved by an earlier login: ToutiaoSdk starts with the app (scoreMode 0)
        TestEnv.autoLogin(server, "hb");
        // Login started the service but Robolectric does not run it, so the queued intent is taken
        // and checked before being used.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LongRunningService.class.getName(), started.getComponent().getClassName());
        // create() followed by startCommand with flags 0 and start id 1 brings the service through
        // its normal start path using login's own intent.
        service = Robolectric.buildService(LongRunningService.class, started).create().startCommand(0, 1);
        return server;
    }

    private static Dialog shown(Class<?> cls) {
        // Dialogs stay in ShadowDialog's list after dismissal, so the isShowing filter keeps only
        // the live one; null means none is showing.
        return ShadowDialog.getShownDialogs().stream().filter(d -> cls.isInstance(d) && d.isShowing()).findFirst().orElse(null);
    }

    /** A view of the float's windows (the logo, or the panel once opened). */
    private View window(int id) {
        // All views ever added to the window manager are scanned; detached ones have no parent and
        // are skipped, so a removed logo or panel is not found.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.getParent() != null && v.findViewById(id) != null) return v.findViewById(id);
        }
        return null;
    }

    private View floatBadge() {
        return window(R.id.tv_logo_msg);
    }

    /** One heartbeat brings a customer-service message, a notice, a bill, event info and a new rate. */
    @Test
    public void heartbeatDeliversMessageNoticeBillEventAndRate() throws Exception {
        SdkServer server = loginAndStartHeartbeat();
        // nanoTime keeps the order id unique across runs against the same server.
        String order = "ord" + System.nanoTime();
        // Confirming a payment on the server leaves a bill for the next heartbeat to report;
        // readAllBytes forces the request to complete first.
        new URL(server.baseUrl() + "pay.asp?SessionId=" + prefs.getString("SessionId", "")
                + "&amount=6&orderid=" + order + "&confirm=1").openStream().readAllBytes();
        server.queueCsMsg("您的问题已处理");
        server.queueNotice(Map.of("ID", 501, "Content", "今晚维护", "btnCancel", "知道了"));
        server.settings.eventInfo = "国庆活动|FF0000";
        server.settings.heartRate = 30;

        LongRunningService.HeatBeat();
        // The rate is written last, from the reply, so reaching 30 shows that the heartbeat reply
        // was handled before the other effects are checked.
        TestEnv.waitUntil(() -> prefs.getInt("HeartRate", 0) == 30);
        assertEquals("1008", lastRequest(server)[0]);
        assertEquals("今晚维护", ((TextView) shown(NoticeDialog.class).findViewById(R.id.tv_content)).getText().toString());
        // A confirmed bill is reported to TeaAgent as a purchase; the record carries the order id
        // and the amount 6 in several fields.
        assertTrue(TeaAgent.RECORD.contains("purchase:pay/6元充值/" + order + "/1/web/¥/true/6"));
        // The badge's root view is the logo window; tapping it opens the panel, whose event label
        // and "new" marker window() can then find.
        View logo = floatBadge().getRootView();
        assertEquals(View.VISIBLE, floatBadge().getVisibility());
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 200, 0));
        assertEquals("国庆活动", ((TextView) window(R.id.tv_left_float_hd)).getText().toString());
        assertEquals(View.VISIBLE, window(R.id.tv_left_hdnew).getVisibility());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The customer-service message also posts notification 1681.
        assertNotNull(shadowOf(nm).getNotification(1681));
        Dialog msg = shown(ShowMsgDialog.class);
        assertEquals("您的问题已处理", ((TextView) msg.findViewById(R.id.tv_show_msg)).getText().toString());
        // Tapping the message opens customer service (otherUrl 3) and cancels the notification.
        msg.findViewById(R.id.rl_all).performClick();
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("otherUrl", 0));
        assertNull(shadowOf(nm).getNotification(1681));
        server.settings.heartRate = 45; // no message now: an empty list
        LongRunningService.HeatBeat();
        // A new rate proves that a reply with an empty message list is still handled.
        TestEnv.waitUntil(() -> prefs.getInt("HeartRate", 0) == 45);
    }

    /** A heart rate of 0 removes the float, stops the services and exits. */
    @Test
    @SuppressWarnings("removal")
    public void zeroRateShutsDown() throws Exception {
        SdkServer server = loginAndStartHeartbeat();
        server.settings.heartRate = 0;
        List<Integer> exits = new ArrayList<>();
        SecurityManager old = System.getSecurityManager();
        // The manager blocks System.exit so the test JVM survives. checkPermission is a no-op so
        // every other action, including restoring the old manager, is allowed. checkExit records
        // the status and throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            LongRunningService.HeatBeat();
            // Waits for the shutdown path to reach exit; the finally block restores the previous
            // manager even if the wait fails.
            TestEnv.waitUntil(() -> !exits.isEmpty());
        } finally {
            System.setSecurityManager(old);
        }
        assertNull(FloatMenuManage.getInstance().getmFloatMenuDialog());
        assertFalse(ActUtil.isLongRunService);
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Shutdown broadcasts "action_close_act", and the float, the service flag and the service
        // itself are all gone.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "action_close_act".equals(i.getAction())));
    }

    /** A notice whose button logs out → 1009 sent, heartbeat stopped, float hidden, login page. */
    @Test
    public void logoutNoticeReturnsToLoginPage() throws Exception {
        SdkServer server = loginAndStartHeartbeat();
        // btnAction 1 makes the notice button log out.
        server.queueNotice(Map.of("ID", 601, "Content", "账号在别处登录", "btnTitle", "重新登录", "btnAction", 1));
        LongRunningService.HeatBeat();
        TestEnv.waitUntil(() -> shown(NoticeDialog.class) != null);
        View logo = floatBadge().getRootView();
        assertNotNull(logo.getParent());
        shadowOf(app).clearNextStartedActivities();

        shown(NoticeDialog.class).findViewById(R.id.btn_action).performClick();
        // Logout sends 1009 with showNotice "false"; the quit path in SDKManagerExitTest sends
        // "true".
        TestEnv.waitUntil(() -> "1009".equals(lastRequest(server)[0]));
        assertTrue(lastRequest(server)[1].contains("\"showNotice\": \"false\""));
        assertNull(shown(NoticeDialog.class));
        assertFalse(ActUtil.isLongRunService);
        assertEquals(LongRunningService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(logo.getParent());
        FloatMenuManage.getInstance().resume();
        // resume() does not bring the logo back after logout.
        assertNull(logo.getParent());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Buttons of a notice shown from the service: action 5 opens its page, action 7's WeChat share starts WeChat. */
    @Test
    public void heartbeatNoticeButtonsStartActivities() throws Exception {
        SdkServer server = loginAndStartHeartbeat();
        shadowOf(app).clearNextStartedActivities();
        // btnAction 5 starts the activity named in btnUrl.
        server.queueNotice(Map.of("ID", 701, "Content", "客服", "btnTitle", "联系", "btnAction", 5, "btnUrl", OnlineWeixinActivity.class.getName()));
        LongRunningService.HeatBeat();
        TestEnv.waitUntil(() -> shown(NoticeDialog.class) != null);
        shown(NoticeDialog.class).findViewById(R.id.btn_action).performClick();
        assertEquals(OnlineWeixinActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The first notice is closed so that shown() finds the second one rather than a stale
        // dialog.
        shown(NoticeDialog.class).findViewById(R.id.btn_close).performClick();
        server.queueNotice(Map.of("ID", 702, "Content", "分享", "btnTitle", "分享", "btnAction", 7, "btnUrl", "来玩"));
        LongRunningService.HeatBeat();
        TestEnv.waitUntil(() -> shown(NoticeDialog.class) != null);
        shown(NoticeDialog.class).findViewById(R.id.btn_action).performClick();
        // Action 7 first asks for confirmation in an AlertDialog; the positive button goes on to
        // the share.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the tasks the confirmation posted, so the share intent is started before
        // it is read.
        TestEnv.idleFor(0);
        Intent share = shadowOf(app).getNextStartedActivity();
        // The share targets WeChat's ShareImgUI component with btnUrl as its text.
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertEquals("来玩", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
