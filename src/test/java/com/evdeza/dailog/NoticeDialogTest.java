/*
 * Tests NoticeDialog both through ActUtil.showNoticeDialogByDelayed and through MainActivity
 * start-up. Start-up tests put a notice map into the test server's settings. The others build
 * NoticeBean objects with the bean helper and show them on a plain Activity. The closed array is
 * reset by show and set by the close callback, which lets tests see whether the dialog reported
 * closing. Together the tests cover plain, banner (msgType 1) and web (msgType 2) notices, the
 * numbered button actions, and the download action tied to UpdateService and RxBus code 1. They
 * also cover the auto-close and back-key rules, and the static ActUtil fields the SDK keeps.
 */
package com.evdeza.dailog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.OnlineWeixinActivity;
import com.evdeza.activity.R;
import com.evdeza.activity.RechargeWebViewActivity;
import com.evdeza.bean.NoticeBean;
import com.evdeza.heartbeat.LongRunningService;
import com.evdeza.rxbus2.RxBus;
import com.evdeza.update.UpdateService;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A one-element array, because the lambda passed in show may only capture effectively final
     * variables but can still write into an array slot.
     */
    private final boolean[] closed = new boolean[1];

    /**
     * Sets only these fields plus a fixed "关闭" cancel label; autoClose and backColor keep their
     * defaults unless a test sets them afterwards.
     */
    private static NoticeBean bean(long id, int msgType, String content, String btnTitle, int btnAction, String btnUrl) {
        NoticeBean b = new NoticeBean();
        b.setId(id);
        b.setMsgType(msgType);
        b.setContent(content);
        b.setBtnTitle(btnTitle);
        b.setBtnAction(btnAction);
        b.setBtnUrl(btnUrl);
        b.setBtnCancel("关闭");
        return b;
    }

    /** Shows the notice as the SDK does (start-up kind) and returns the dialog. */
    private NoticeDialog show(Activity act, NoticeBean b) {
        closed[0] = false;
        // Delay 0; the callback records that the dialog reported closing.
        ActUtil.showNoticeDialogByDelayed(act, b, 0, () -> closed[0] = true);
        // The cast throws ClassCastException if the latest dialog is not a NoticeDialog, so a
        // wrong dialog fails the test here.
        return (NoticeDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The init reply's text notice shows before the login page, which comes once when it is closed (before its 5 s timer). */
    @Test
    public void startupNoticeShowsThenLoginPage() throws Exception {
        SdkServer server = TestEnv.server();
        // A notice shaped like the init reply's fields, with autoClose set to 5 seconds.
        server.settings.notice = Map.of("ID", 11, "Title", "开服公告", "Content", "新区今日开放", "btnTitle", "知道了", "btnCancel", "关闭", "autoClose", 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The init reply arrives asynchronously, so the test polls until the notice dialog is the
        // latest one.
        TestEnv.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("开服公告", text(d, R.id.tv_title));
        assertEquals("新区今日开放", text(d, R.id.tv_content));
        assertEquals("知道了", text(d, R.id.btn_action));
        // The login page must not open while the start-up notice is showing.
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Closed after 1 s, well before the 5 s auto-close timer fires.
        TestEnv.idleFor(1000);
        click(d, R.id.btn_close);
        assertFalse(d.isShowing());
        // 6 s more passes the timer. The login page is started once, and the queue is then empty,
        // so the timer firing after the manual close does not open it again.
        TestEnv.idleFor(6000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The static count of pending notices is back to 0 once the notice is closed.
        assertEquals(0, ActUtil.showNoticeCount);
    }

    /** A banner notice shows its images and banner buttons. */
    @Test
    public void bannerNotice() throws Exception {
        SdkServer server = TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Content holds comma-separated image URLs; two URLs give two children in the banner view.
        NoticeBean banner = bean(21, 1, server.baseUrl() + "a.png," + server.baseUrl() + "b.png", "领取", 0, null);
        banner.setBackColor("000000");
        NoticeDialog d = show(act, banner);
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.banner)).getChildCount());
        assertEquals(View.GONE, d.findViewById(R.id.tv_content).getVisibility());
        assertEquals("领取", text(d, R.id.banner_btn_action));
        click(d, R.id.banner_btn_close);
        assertTrue(closed[0]);
    }

    /** A start-up web notice without buttons lets login go on and opens the web page activity 20 s later. */
    @Test
    public void webNoticeOpensWebPage() throws Exception {
        SdkServer server = TestEnv.server();
        // A static id; a value left by an earlier test could stop the web notice from opening, so
        // it is reset to 0.
        ActUtil.NoticeWebViewOpenId = 0;
        // __GAME__ in the content is replaced by the game id, which gives game=jphg in the URL
        // checked below.
        server.settings.notice = Map.of("ID", 31, "msgType", 2, "Content", "web_noticelist.asp?game=__GAME__", "btnAction", 4);
        TestEnv.startMain();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Advances 20 s, after which the web page activity has been started.
        TestEnv.idleFor(20000);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(2, page.getIntExtra("otherUrl", 0));
        String url = Constant.BASE_URL + "web_noticelist.asp?game=jphg";
        ActivityController<RechargeWebViewActivity> c = Robolectric.buildActivity(RechargeWebViewActivity.class, page).setup();
        assertEquals(url, shadowOf((WebView) c.get().findViewById(R.id.web_view)).getLastLoadedUrl());
        c.destroy();
        // Destroying the page resets the id to 0.
        assertEquals("closing the page lets the next web notice open", 0, ActUtil.NoticeWebViewOpenId);
    }

    /** Button actions 0 and 3-7 (1 is the logout, in LongRunningServiceTest; 2 below). */
    @Test
    public void buttonActions() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Action 0 only closes the dialog and runs the callback.
        click(show(act, bean(41, 0, "内容", "好的", 0, null)), R.id.btn_action);
        assertTrue(closed[0]);

        // Action 3 loads btnUrl into the dialog's own web_view and makes it visible.
        NoticeDialog d = show(act, bean(42, 0, "内容", "查看", 3, Constant.BASE_URL + "web_gift.asp"));
        click(d, R.id.btn_action);
        WebView wv = d.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(Constant.BASE_URL + "web_gift.asp", shadowOf(wv).getLastLoadedUrl());

        // Action 4 opens btnUrl with ACTION_VIEW.
        click(show(act, bean(43, 0, "内容", "打开", 4, "http://example.invalid/x")), R.id.btn_action);
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.invalid/x", view.getDataString());

        // Action 5 treats btnUrl as an activity class name; a name that resolves to no activity
        // gives a toast instead.
        click(show(act, bean(44, 0, "内容", "联系", 5, OnlineWeixinActivity.class.getName())), R.id.btn_action);
        assertEquals(OnlineWeixinActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        click(show(act, bean(45, 0, "内容", "联系", 5, "com.nowhere.NoActivity")), R.id.btn_action);
        assertEquals("链接设置错误，无法打开", toast());

        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        // Action 6 copies btnUrl to the clipboard.
        click(show(act, bean(46, 0, "内容", "复制", 6, "GIFT2024")), R.id.btn_action);
        assertEquals("GIFT2024", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪贴板", toast());
        // Action 7 turns the literal backslash-n in btnUrl into a real newline, copies the text,
        // and opens an alert dialog.
        click(show(act, bean(47, 0, "内容", "分享", 7, "来玩\\n下载地址")), R.id.btn_action);
        assertEquals("来玩\n下载地址", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Button 2 downloads through UpdateService (code 1), holds the dialog and other notices, shows errors, closes at 100. */
    @Test
    public void downloadButtonHoldsDialogUntilDone() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        String url = Constant.BASE_URL + "download/game.apk";
        NoticeDialog d = show(act, bean(51, 0, "新版本", "下载", 2, url));
        click(d, R.id.btn_action);
        // The service is started from the activity, so it is read from the activity's shadow.
        Intent svc = shadowOf(act).getNextStartedService();
        // One string comparison checks three things at once: the service class, message id 1 and
        // the download URL.
        assertEquals(UpdateService.class.getName() + 1 + url, svc.getComponent().getClassName()
                + svc.getIntExtra("DownApkMsgId", 0) + svc.getStringExtra("DownApkUrl"));
        assertEquals("下载中……", text(d, R.id.btn_action));
        // While downloading, the close button keeps the dialog open and explains with a toast.
        click(d, R.id.btn_close);
        assertTrue(d.isShowing());
        assertEquals("文件下载中，暂时不能退出...", toast());
        // A second notice does not replace the one that is downloading; the latest dialog is still
        // d.
        ActUtil.showNoticeDialogByDelayed(act, bean(52, 0, "别的公告", null, 0, null), 0, null);
        assertSame(d, ShadowDialog.getLatestDialog());

        // Error -4 on bus code 1 shows the network message and turns the button into "重新下载".
        RxBus.getDefault().send(1, -4);
        TestEnv.idleFor(0);
        assertEquals("应用包下载错误，请检查网络或再次尝试！", toast());
        assertEquals("重新下载", text(d, R.id.btn_action));
        click(d, R.id.btn_action);
        // Progress 100 on code 1 after the retry closes the dialog and runs the callback.
        RxBus.getDefault().send(1, 100);
        TestEnv.idleFor(0);
        assertFalse(d.isShowing());
        assertTrue(closed[0]);
    }

    /** A web notice from the service: a non-apk download, and the browser button while an apk downloads, open their pages. */
    @Test
    public void serviceWebNoticeOpensPages() throws Exception {
        TestEnv.server();
        Service svc = Robolectric.setupService(LongRunningService.class);
        // Built directly with a Service context rather than an Activity; the last argument is 2.
        NoticeDialog d = new NoticeDialog(svc, bean(71, 2, Constant.BASE_URL + "web_gift.asp", "打开", 4, "http://example.invalid/y"), 2);
        d.show();
        DownloadListener dl = shadowOf((WebView) d.findViewById(R.id.web_view)).getDownloadListener();
        // A download that is not an apk is handed to an activity as the URL.
        dl.onDownloadStart("http://example.invalid/a.zip", "", "", "", 0);
        assertEquals("http://example.invalid/a.zip", shadowOf(app).getNextStartedActivity().getDataString());
        // The apk download starts no activity: the next activity recorded is the page opened by
        // the button.
        dl.onDownloadStart(Constant.BASE_URL + "download/game.apk", "", "", "", 0);
        click(d, R.id.btn_action);
        assertEquals("http://example.invalid/y", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Auto close after its seconds (back key ignored); back key closes when autoClose is 0. */
    @Test
    public void closingRules() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeBean timed = bean(61, 0, "内容", null, 0, null);
        // Auto-close after 3 seconds.
        timed.setAutoClose(3);
        NoticeDialog d = show(act, timed);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns false, so the back key is not consumed, and the dialog stays until the
        // timer closes it.
        assertFalse(d.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // 2.5 s in it is still showing; at 3.5 s, past the 3 s limit, it has closed and run the
        // callback.
        TestEnv.idleFor(2500);
        assertTrue(d.isShowing());
        TestEnv.idleFor(1000);
        assertFalse(d.isShowing());
        assertTrue(closed[0]);

        d = show(act, bean(62, 0, "内容", null, 0, null));
        // With autoClose left at 0, back returns true and dismisses the dialog.
        assertTrue(d.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(d.isShowing());
    }
}
