package com.evdeza;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeza.activity.LoginActivity;
import com.evdeza.activity.R;
import com.evdeza.dailog.AutoLoginDialog;
import com.evdeza.floatmenu.FloatMenuDialog;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;
import com.garverex.game.jphg.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one stand-in server for the whole run (Constant.BASE_URL is read once by
 * HttpRetrofitInit), the SDK's static state put back between tests, waiting for replies that come
 * from the IO threads onto the main looper, and the small helpers the test classes share.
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

    /** Sets a private static field (the SDK's singletons and caches). */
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

    /** Text of the latest SDK toast, or null: ToastUtils swaps the text of its own view; plain toasts have no view. */
    public static String toast() {
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).getView();
            if (v != null) return ((TextView) v.findViewById(R.id.tv_toast)).getText().toString();
        }
        return null;
    }

    /** Text of a TextView of the activity. */
    public static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The last request the server got: {command, body}. */
    public static String[] lastRequest(SdkServer server) {
        List<String[]> r = server.requests();
        return r.get(r.size() - 1);
    }

    /** How many requests with this command the server got. */
    public static int count(SdkServer server, String cmd) {
        int n = 0;
        for (String[] r : server.requests()) {
            if (cmd.equals(r[0])) n++;
        }
        return n;
    }

    /** The game's WebView (child 0 of MainActivity's webLayout), or null before the game opens. */
    public static WebView gameView(MainActivity main) {
        View v = ((ViewGroup) main.findViewById(com.garverex.game.jphg.R.id.webLayout)).getChildAt(0);
        return v instanceof WebView ? (WebView) v : null;
    }

    /** Last URL loaded in the game's WebView, or null. */
    public static String gameUrl(MainActivity main) {
        WebView v = gameView(main);
        return v == null ? null : shadowOf(v).getLastLoadedUrl();
    }

    /** Starts MainActivity and waits until init asks for the next page (the login page). */
    public static MainActivity startMain() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return main;
    }

    /** Builds the login page that MainActivity asked for. */
    public static LoginActivity loginPage() {
        return Robolectric.buildActivity(LoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    /** Saves name and password as the remembered login (UserType 1). */
    public static void saveLogin(String name, String pwd) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("UserType", 1).putString("LoginName", name).putString("UserPass", pwd).commit();
    }

    /** Saves a login (when name is given), starts the app and waits until init has saved the session (and recognised the user). */
    public static MainActivity signIn(String name, String pwd) throws Exception {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        if (name != null) {
            saveLogin(name, pwd);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> !p.getString("SessionId", "").isEmpty() && (name == null || name.equals(p.getString("UserName", ""))));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** New account (prefix + number) as the remembered login → MainActivity → auto login runs its 3 s into the game. */
    public static void autoLogin(SdkServer server, String prefix) throws InterruptedException {
        String name = prefix + System.nanoTime() % 1000000;
        server.addUser(name, "pw123456", null);
        saveLogin(name, "pw123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AutoLoginDialog));
        idleFor(3100);
    }
}
