/*
 * Tests registration, reached from the login page. openRegister starts MainActivity, clicks the
 * register link, takes the started Intent and builds RegisterActivity from it. The main field lets
 * gameUrl(main) show whether the game loaded. The success test gets an SMS code, watches one
 * second of the countdown, registers and checks the saved account. The failure test counts
 * requests with codes 1002 and 1003 to show that local refusals send nothing, then covers refusals
 * from the server.
 */
package com.evdeza.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.util.ActUtil;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.count;
import static com.evdeza.TestEnv.gameUrl;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Login page → register → SMS code (countdown) → register → game URL; account saved. */
    @Test
    public void registerWithSmsCodeEntersGame() throws Exception {
        SdkServer server = TestEnv.server();
        RegisterActivity reg = openRegister();
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        set(reg, R.id.et_phone, "13900000201");
        getCode.performClick();
        TestEnv.waitUntil(() -> !getCode.isEnabled());
        assertEquals("验证码已发送", toast());
        String code = server.lastSmsCode("13900000201");
        assertNotNull(code);
        // One second of looper time turns "(60S)" into "(59S)", so the countdown ticks once a
        // second.
        TestEnv.idleFor(1000);
        assertEquals("(59S)", getCode.getText().toString());

        set(reg, R.id.et_code, code);
        set(reg, R.id.et_name, "newreg1");
        set(reg, R.id.et_password, "pw111111");
        reg.findViewById(R.id.btn_register).performClick();
        TestEnv.waitUntil(() -> gameUrl(main) != null);

        String playerId = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("PlayerId", "");
        assertFalse(playerId.isEmpty());
        assertTrue(gameUrl(main).contains("playerid=" + playerId + "&"));
        assertTrue(reg.isFinishing());
        assertEquals("newreg1", ActUtil.getLoginListUser(app).get(0).getUserName());
        // Mobile holds the phone that was used to register.
        assertEquals("13900000201", app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("Mobile", ""));
    }

    /** Empty fields → toasts without a request; refused code and wrong code → the server's message. */
    @Test
    public void emptyFieldsAndServerRefusalsShowMessages() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("regtaken", "pw222222", "13900000202");
        RegisterActivity reg = openRegister();
        // Baseline for the sum of 1002 and 1003 requests.
        int sent = count(server, "1002") + count(server, "1003");

        // All fields are empty, and the get-code click checks the phone first.
        reg.findViewById(R.id.tv_get_code).performClick();
        assertEquals("请输入正确的手机号", toast());
        set(reg, R.id.et_phone, "13900000203");
        // Each click fills one more field, reaching the checks in order: code, name, password.
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入验证码", toast());
        set(reg, R.id.et_code, "123456");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入账号", toast());
        set(reg, R.id.et_name, "regwrong");
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请输入密码", toast());
        // None of these refusals sent a 1002 or 1003 request.
        assertEquals(sent, count(server, "1002") + count(server, "1003"));

        set(reg, R.id.et_phone, "13900000202");
        reg.findViewById(R.id.tv_get_code).performClick();
        TestEnv.waitUntil(() -> "该手机号已注册".equals(toast()));
        // The button is still enabled because no countdown started.
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());

        set(reg, R.id.et_phone, "13900000203");
        set(reg, R.id.et_password, "pw333333");
        // The code "123456" and the name are still filled in, so this request reaches the server,
        // which rejects the code.
        reg.findViewById(R.id.btn_register).performClick();
        TestEnv.waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing());
        assertNull(gameUrl(main));
        // No account was saved after the refusal.
        assertNull(ActUtil.getLoginListUser(app));
    }

    private RegisterActivity openRegister() throws Exception {
        main = TestEnv.startMain();
        TestEnv.loginPage().findViewById(R.id.tv_user_register).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    private static void set(RegisterActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }
}
