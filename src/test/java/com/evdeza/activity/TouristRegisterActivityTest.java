/*
 * Tests the page used by accounts that have no phone. One test reaches it from the user centre
 * (UserInforActivity) through tv_change_pwd, and the other builds it directly with EnterType 2.
 * The title and the confirm label show which mode the page is in. fill sets all four fields on
 * every call, so one empty field per case is enough. The tests check the saved preferences, the
 * game URL, and whether requests are sent.
 */
package com.evdeza.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.evdeza.TestEnv;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.text;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TouristRegisterActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Account without phone → user centre 设置密码 → EnterType 1 → SMS code → 1003 (isBind) → "密码设置成功", account saved, game loads, pages close. */
    @Test
    public void touristSetsPasswordFromUserCentre() throws Exception {
        SdkServer server = TestEnv.server();
        // A null phone gives an account with no bound phone.
        server.addUser("tr_guest", "pwd111", null);
        // signIn returns the MainActivity, which is used later to read the game URL.
        MainActivity main = signIn("tr_guest", "pwd111");
        UserInforActivity centre = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        centre.findViewById(R.id.tv_change_pwd).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the Intent the user centre started, so its extras choose the set-password
        // mode.
        TouristRegisterActivity act = Robolectric.buildActivity(TouristRegisterActivity.class, next).setup().get();
        assertEquals("设置密码", text(act, R.id.tv_title));
        assertEquals("确认设置", text(act, R.id.tv_confirm));

        // Only name and phone are filled for the code request. The code and password stay empty.
        fill(act, "tr_named", "13900000001", "", "");
        act.findViewById(R.id.tv_get_code).performClick();
        TestEnv.waitUntil(() -> "验证码已发送".equals(toast()));
        fill(act, "tr_named", "13900000001", server.lastSmsCode("13900000001"), "pwd222");
        act.findViewById(R.id.tv_confirm).performClick();
        TestEnv.waitUntil(act::isFinishing);

        assertEquals("密码设置成功", toast());
        // The latest toast is the login greeting, which shows that a sign-in followed setting the
        // password.
        assertEquals("登录成功，欢迎回来！", ShadowToast.getTextOfLatestToast());
        // Both the user centre and this page close.
        assertTrue(centre.isFinishing());
        assertTrue(prefs.getBoolean("bindMobile", false));
        // The chosen name replaces the old login name.
        assertEquals("tr_named", prefs.getString("LoginName", ""));
        assertEquals("pwd222", prefs.getString("UserPass", ""));
        assertEquals("13900000001", prefs.getString("Mobile", ""));
        // The game URL is rebuilt from the PlayerId and SessionId saved after the sign-in.
        assertEquals(server.baseUrl() + "game.asp?game=jphg&playerid=" + prefs.getString("PlayerId", "")
                + "&cc=" + prefs.getString("SessionId", ""), TestEnv.gameUrl(main));
    }

    /** EnterType 2 shows the bind-phone page; empty fields → toasts, no request; a registered phone gets no code. */
    @Test
    public void bindPhonePageRefusesWrongInput() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("tr_guest2", "pwd111", null);
        server.addUser("tr_owner", "pwd111", "13900000002");
        signIn("tr_guest2", "pwd111");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), TouristRegisterActivity.class).putExtra("EnterType", 2);
        TouristRegisterActivity act = Robolectric.buildActivity(TouristRegisterActivity.class, in).setup().get();
        assertEquals("绑定手机", text(act, R.id.tv_title));
        assertEquals("确认绑定", text(act, R.id.tv_confirm));

        // Each row is name, phone, code and password, with exactly one field empty, in that order.
        // tips holds the matching toast.
        String[][] cases = {{"", "13900000003", "1", "p"}, {"n", "", "1", "p"}, {"n", "13900000003", "", "p"}, {"n", "13900000003", "1", ""}};
        String[] tips = {"请输入账号", "请输入正确的手机号", "请输入验证码", "请输入密码"};
        int sent = server.requests().size();
        for (int i = 0; i < cases.length; i++) {
            fill(act, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            act.findViewById(R.id.tv_confirm).performClick();
            assertEquals(tips[i], toast());
        }
        // None of the four refusals sent a request.
        assertEquals(sent, server.requests().size());
        // tr_owner already owns this phone, so the server refuses to send a code.
        fill(act, "tr_bound", "13900000002", "", "");
        act.findViewById(R.id.tv_get_code).performClick();
        TestEnv.waitUntil(() -> "该手机号已注册".equals(toast()));
        // The button stays enabled because no countdown started.
        assertTrue(act.findViewById(R.id.tv_get_code).isEnabled());
    }

    private static void fill(TouristRegisterActivity act, String name, String phone, String code, String pwd) {
        ((EditText) act.findViewById(R.id.et_name)).setText(name);
        ((EditText) act.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.et_code)).setText(code);
        ((EditText) act.findViewById(R.id.et_new_pwd)).setText(pwd);
    }
}
