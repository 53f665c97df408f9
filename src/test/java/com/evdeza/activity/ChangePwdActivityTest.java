/*
 * Tests the change-password screen against SdkServer. Each test signs in, builds the activity, and
 * uses submit to fill the phone and the new password and click the button. The success test checks
 * the preferences, the account list and the last recorded request. The failure test covers three
 * cases: local checks that send nothing, a refusal from the server, and a network failure. For the
 * network failure the static Retrofit API is swapped for an unreachable one and restored in
 * finally.
 */
package com.evdeza.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.evdeza.TestEnv;
import com.evdeza.httpservice.HttpInterfaceApi;
import com.evdeza.httpservice.HttpRetrofitInit;
import com.evdeza.util.ActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Bound phone + new password → 1005 → "密码修改成功", new password saved (prefs and account list), page closes. */
    @Test
    public void changePasswordSucceeds() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("cp_ok", "old111", "13700000001");
        signIn("cp_ok", "old111");
        ChangePwdActivity act = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        submit(act, "13700000001", "new222");
        TestEnv.waitUntil(act::isFinishing);

        assertEquals("密码修改成功", toast());
        assertEquals("new222", prefs.getString("UserPass", ""));
        assertEquals("cp_ok", ActUtil.getLoginListUser(act).get(0).getUserName());
        assertEquals("new222", ActUtil.getLoginListUser(act).get(0).getUserPass());
        // lastRequest gives the request code at index 0 and the JSON body at index 1, as the
        // assertions below read them.
        String[] last = TestEnv.lastRequest(server);
        assertEquals("1005", last[0]);
        assertTrue(last[1], last[1].contains("\"OldPass\":\"old111\"") && last[1].contains("\"NewPass\":\"new222\""));
    }

    /** Empty fields → toasts and no request; wrong old password → server message; network failure → loading closed, a message, page stays. */
    @Test
    public void wrongInputAndFailures() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("cp_bad", "old111", "13700000002");
        signIn("cp_bad", "old111");
        // Because "stale" is not old111, the request at 164 is refused by the server.
        prefs.edit().putString("UserPass", "stale").commit(); // the old password sent is the saved one
        ChangePwdActivity act = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        // Baseline request count. It shows that the two local refusals below send nothing.
        int sent = server.requests().size();
        submit(act, "", "new222");
        assertEquals("请输入正确的手机号", toast());
        submit(act, "13700000002", "");
        assertEquals("请输入密码", toast());
        assertEquals(sent, server.requests().size());

        submit(act, "13700000002", "new222");
        TestEnv.waitUntil(() -> "原密码错误".equals(toast()));
        assertFalse(act.isFinishing());

        HttpInterfaceApi api = HttpRetrofitInit.httpInterfaceApi;
        // Port 1 on loopback refuses connections. Replacing the static field makes the activity's
        // next call fail.
        HttpRetrofitInit.httpInterfaceApi = HttpRetrofitInit.getHttpInterfaceApi("http://127.0.0.1:1/");
        try {
            submit(act, "13700000002", "new333");
            // The loading dialog appears as soon as the button is clicked. It must then close once
            // the failure arrives.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            TestEnv.waitUntil(() -> !loading.isShowing());
        } finally {
            // Restored so that later tests sharing the static field reach the fake server again.
            HttpRetrofitInit.httpInterfaceApi = api;
        }
        assertEquals("网络异常，请稍后再试", toast());
        // "stale" is still stored, so a failed request leaves the saved password untouched.
        assertEquals("stale", prefs.getString("UserPass", ""));
        assertFalse(act.isFinishing());
    }

    private static void submit(ChangePwdActivity act, String phone, String pwd) {
        ((EditText) act.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) act.findViewById(R.id.et_new_pwd)).setText(pwd);
        act.findViewById(R.id.tv_change_pwd).performClick();
    }
}
