/*
 * Tests the WebViewClient that RechargeWebViewActivity installs on its web_view. openPayPage
 * builds the activity with pay extras and records the first URL it loads. Each test then feeds
 * links straight to shouldOverrideUrlLoading through click, and checks the loaded URL, started
 * intents, clipboard, toasts and dialogs. Links fall into those handled in the page, those handed
 * to other apps by scheme, copy and share links, and the fallbacks when no app resolves an intent.
 * appsMissing switches on Robolectric's activity checks to reach those fallbacks.
 */
package com.evdeza.bean;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebView;

import com.evdeza.TestEnv;
import com.evdeza.activity.R;
import com.evdeza.activity.RechargeWebViewActivity;
import com.evdeza.util.ActUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The links of the pay page (RechargeWebViewActivity's LFFWebViewClient). */
@RunWith(RobolectricTestRunner.class)
public class LFFWebViewClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SdkServer server;
    private RechargeWebViewActivity act;
    private WebView web;
    /**
     * URL the activity loaded during setup; later checks compare against it, or against it plus
     * "&wait=1" after a pay-app link.
     */
    private String payUrl;

    @Before
    public void openPayPage() throws Exception {
        server = TestEnv.server();
        // Pay extras for the page: server "1", amount 6.0, an empty order id and a custom info
        // string; the page URL is built from these.
        Intent in = new Intent(app, RechargeWebViewActivity.class).putExtra("ServerId", "1").putExtra("Money", 6.0)
                .putExtra("OrderId", "").putExtra("CustomInfo", "gold60");
        act = Robolectric.buildActivity(RechargeWebViewActivity.class, in).setup().get();
        web = act.findViewById(R.id.web_view);
        payUrl = shadowOf(web).getLastLoadedUrl();
    }

    private boolean click(String link) {
        // Calls the installed client directly; true means the client handled the link itself
        // rather than letting the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
    }

    private String clipboard() {
        // Text of the first item of the current primary clip, the value the copy, share and
        // fallback paths write.
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void linksThatStayInThePage() {
        // A plain http link is loaded in the same WebView.
        assertTrue(click("http://localhost/other.asp"));
        assertEquals("http://localhost/other.asp", shadowOf(web).getLastLoadedUrl());
        assertTrue(click("edg://continue"));
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(click("https://wx.tenpay.com/pay?id=1"));
        assertEquals("https://wx.tenpay.com/pay?id=1", shadowOf(web).getLastLoadedUrl());
        // The tenpay link is loaded with a Referer header equal to the server base URL.
        assertEquals(server.baseUrl(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertTrue(click("edg://close"));
        assertTrue(act.isFinishing());
    }

    @Test
    public void linksThatOpenOtherApps() {
        click("tel://10086");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());
        // The smsto payload is percent-decoded and split on "|": the number goes to the smsto:
        // data and the rest to sms_body.
        click("smsto://10086%7C%E4%BD%A0%E5%A5%BD");
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("smsto:10086", i.getDataString());
        assertEquals("你好", i.getStringExtra("sms_body"));
        // With no "|" separator, the whole payload becomes the SMS body.
        click("smsto://hi");
        assertEquals("hi", shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));
        click("open://http://example.org/a");
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://example.org/a", i.getDataString());

        click("weixin://wap/pay?prepayid=1");
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(app).getNextStartedActivity().getDataString());
        // After handing the WeChat pay link to the app, the page reloads the pay URL with
        // "&wait=1" appended.
        assertEquals(payUrl + "&wait=1", shadowOf(web).getLastLoadedUrl());
        click("alipays://platformapi/startapp?appId=1");
        assertEquals("alipays://platformapi/startapp?appId=1", shadowOf(app).getNextStartedActivity().getDataString());

        // A static flag cleared before the click and again after it, so neither this test nor a
        // later one is affected by the value the click leaves.
        ActUtil.isGiftOpen = false;
        click("start://com.evdeza.activity.GiftCenterActivity");
        ActUtil.isGiftOpen = false;
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(RechargeWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, i.getIntExtra("otherUrl", 0));
        assertTrue(i.getStringExtra("CustomInfo"), i.getStringExtra("CustomInfo").startsWith(server.baseUrl() + "web_gift.asp?"));
        // The percent-encoded payload names an action and a URL, which become the intent's action
        // (ACTION_VIEW) and data, as asserted below.
        click("start://android.intent.action.VIEW%3Fu%3DU.http%3A%2F%2Fexample.org%2Fb");
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://example.org/b", i.getDataString());
    }

    @Test
    public void copyAndShare() {
        // The copy payload is percent-decoded before it goes to the clipboard, then a toast
        // confirms.
        click("copy://%E5%85%91%E6%8D%A2%E7%A0%81%20A1");
        assertEquals("兑换码 A1", clipboard());
        assertEquals("已复制到剪贴板", toast());

        // Share copies the decoded text and opens a dialog whose positive button sends it with
        // ACTION_SEND to the com.tencent.mm package.
        click("share://%E6%9D%A5%E7%8E%A9");
        assertEquals("来玩", clipboard());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 微信分享
        // Lets the work queued by the dialog button run before the started intent is read.
        TestEnv.idleFor(0);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", i.getComponent().getPackageName());
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("来玩", i.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** No app takes the intent: pay links explain in a dialog, phone and SMS go to the clipboard. */
    @Test
    public void appsMissing() {
        // With checks on, startActivity throws for intents no registered activity resolves, which
        // drives each fallback below.
        shadowOf(app).checkActivities(true);
        click("weixin://wap/pay?prepayid=1");
        assertEquals("请安装微信APP才能使用微信支付！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The "&wait=1" reload happens even when the WeChat app is missing.
        assertEquals(payUrl + "&wait=1", shadowOf(web).getLastLoadedUrl());
        click("tel://10086");
        assertEquals("10086", clipboard());
        assertEquals("电话号码10086已经复制到剪贴板", toast());
        click("smsto://10086%7Chi");
        // The SMS fallback copies number and body joined by a full-width colon "：".
        assertEquals("10086：hi", clipboard());
        assertEquals("短信内容已经复制到剪贴板", toast());
        click("start://com.example.NoSuchActivity");
        assertEquals("链接设置错误，无法打开", toast());

        click("alipays://platformapi/startapp?appId=1");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未检测到支付宝客户端，请安装后重试。", shadowOf(d).getMessage());
        // Checks turned off again so the install link's ACTION_VIEW can start and be recorded.
        shadowOf(app).checkActivities(false);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 安装支付宝
        TestEnv.idleFor(0);
        assertEquals("https://d.alipay.com", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
