package com.evdeza;

import android.os.Looper;

import com.evdeza.floatmenu.FloatMenuDialog;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one stand-in server for the whole run (Constant.BASE_URL is read once by
 * HttpRetrofitInit), the SDK's static state put back between tests, and waiting for replies that
 * come from the IO threads onto the main looper.
 */
public final class TestEnv {
    private static SdkServer server;

    private TestEnv() {
    }

    /** Starts the server once, resets its settings and the SDK's statics; call first in each test. */
    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            server = new SdkServer(0).start();
            Constant.BASE_URL = server.baseUrl();
        }
        SdkServer.Settings fresh = new SdkServer.Settings();
        for (Field f : SdkServer.Settings.class.getFields()) {
            f.set(server.settings, f.get(fresh));
        }
        ActUtil.isLongRunService = false;
        ActUtil.isServiceOpen = ActUtil.isGiftOpen = ActUtil.isCouponOpen = false;
        ActUtil.showNoticeCount = 0;
        ActUtil.NoticeWebViewOpenId = 0;
        Constant.OnlineServiceOpen = false;
        FloatMenuDialog.isHdOpen = false;
        setStatic(ActUtil.class, "showNoticeList", null);
        setStatic(com.evdeza.util.ToutiaoSdk.class, "toutiaoSdk", null);
        setStatic(FloatMenuManage.class, "instance", null);
        setStatic(com.evdeza.util.ToastUtils.class, "mToast", null);
        return server;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper (and the clock) until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** Lets simulated time pass on the main looper (countdowns, delayed posts). */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO);
    }
}
