/*
 * Tests the forgotten-password flow, which is entered from the login page that MainActivity shows.
 * openForget starts main, clicks the forget link, takes the started Intent and builds
 * ForgetPwdActivity from it. The main field is kept so that gameUrl(main) can show whether the
 * game page has loaded. The success test covers the code request, the countdown, the reset, the
 * success dialog and entering the game. The failure test covers local validation toasts and
 * refusals from the server.
 */
package com.evdeza.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.bean.LoginUser;
import com.evdeza.util.ActUtil;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.gameUrl;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openForget. A null gameUrl(main) means the game has not been loaded.
     */
    private MainActivity main;

    /** Code → new password → "立即登录游戏" → game URL of that player; new password saved in the history. */
    @Test
    public void resetPasswordThenEnterGame() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("forgot1", "oldpw111", "13700000301");
        ForgetPwdActivity act = openForget();
        TextView getCode = act.findViewById(R.id.tv_get_code);
        set(act, R.id.et_phone, "13700000301");
        getCode.performClick();
        TestEnv.waitUntil(() -> !getCode.isEnabled());
        // The full 60-second countdown runs before the reset. The code still works afterwards, so
        // the countdown only controls the button.
        TestEnv.idleFor(60000);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        set(act, R.id.et_code, server.lastSmsCode("13700000301"));
        set(act, R.id.et_new_pwd, "newpw222");
        act.findViewById(R.id.tv_find_pwd).performClick();
        TestEnv.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("重置成功，请妥善保管新密码！", shadowOf(done).getMessage().toString());
        LoginUser saved = ActUtil.getLoginListUser(app).get(0);
        assertEquals("forgot1", saved.getUserName());
        assertEquals("newpw222", saved.getUserPass());
        // After the reset but before the dialog button is pressed, no game is loaded yet.
        assertNull(gameUrl(main));

        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "立即登录游戏"
        // Runs the tasks pending on the main looper, so the login started by the button has
        // finished before the checks.
        TestEnv.idleFor(0);
        String playerId = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("PlayerId", "");
        assertFalse(playerId.isEmpty());
        // The trailing "&" stops a shorter id from matching as the prefix of a longer one.
        assertTrue(gameUrl(main).contains("playerid=" + playerId + "&"));
        assertTrue(act.isFinishing());
    }

    /** Empty fields → toasts; unknown phone and wrong code → the server's message, nothing saved. */
    @Test
    public void emptyFieldsAndServerRefusalsShowMessages() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("forgot2", "oldpw333", "13700000302");
        ForgetPwdActivity act = openForget();

        // All fields start empty. Filling them one at a time reaches each check in order: phone,
        // then code, then password.
        act.findViewById(R.id.tv_find_pwd).performClick();
        assertEquals("请输入正确的手机号", toast());
        set(act, R.id.et_phone, "13700000302");
        act.findViewById(R.id.tv_find_pwd).performClick();
        assertEquals("请输入验证码", toast());
        set(act, R.id.et_code, "000000");
        act.findViewById(R.id.tv_find_pwd).performClick();
        assertEquals("请输入密码", toast());

        set(act, R.id.et_phone, "13700000399");
        act.findViewById(R.id.tv_get_code).performClick();
        TestEnv.waitUntil(() -> "该手机号未注册".equals(toast()));
        set(act, R.id.et_phone, "13700000302");
        set(act, R.id.et_new_pwd, "newpw444");
        act.findViewById(R.id.tv_find_pwd).performClick();
        TestEnv.waitUntil(() -> "验证码错误".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // null, not an empty list, when no account has ever been saved.
        assertNull(ActUtil.getLoginListUser(app));
        assertFalse(act.isFinishing());
    }

    private ForgetPwdActivity openForget() throws Exception {
        main = TestEnv.startMain();
        TestEnv.loginPage().findViewById(R.id.tv_forget_pwd).performClick();
        // Takes the Intent that the click started, and the activity is built from it so any extras
        // carry over.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();
    }

    private static void set(ForgetPwdActivity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }
}
