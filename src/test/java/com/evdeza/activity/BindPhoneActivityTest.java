/*
 * Robolectric tests for the bind-phone screen, run against the in-process SdkServer fake. Each
 * test adds users to the server, signs one in through TestEnv, builds the activity and fills its
 * three fields with fill. It then clicks either the get-code button or the bind button and waits
 * for a toast or for the page to finish. A valid code is read back from the server with
 * lastSmsCode. After the flow, the "user_info" preferences show what the activity saved.
 */
package com.evdeza.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.util.ActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    /**
     * The same preference store the activity writes to. It is read only after a flow has finished.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** SMS code for the new phone (button counts down) → 1006 → "手机绑定成功", prefs bindMobile/Mobile/LoginName, account list, page closes; the request (phone, code) is not logged. */
    @Test
    public void changeBoundPhone() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("bp_ok", "pwd111", "13800000001");
        signIn("bp_ok", "pwd111");
        BindPhoneActivity act = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        TextView getCode = act.findViewById(R.id.tv_get_code);
        // The code field stays empty because only the new phone matters for the code request.
        fill(act, "13800000001", "13800000002", "");
        getCode.performClick();
        TestEnv.waitUntil(() -> "验证码已发送".equals(toast()));
        // "(60S)" right after the send shows that the countdown starts at 60 seconds and that the
        // button stays disabled while it runs.
        assertEquals("(60S)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        // The code is fetched only after the send, so it is the one the server expects for
        // 13800000002.
        fill(act, "13800000001", "13800000002", server.lastSmsCode("13800000002"));
        act.findViewById(R.id.tv_bind_phone).performClick();
        TestEnv.waitUntil(act::isFinishing);
        assertEquals("手机绑定成功", toast());
        assertTrue(prefs.getBoolean("bindMobile", false));
        assertEquals("13800000002", prefs.getString("Mobile", ""));
        assertEquals("13800000002", prefs.getString("LoginName", ""));
        assertEquals("13800000002", ActUtil.getLoginListUser(act).get(0).getUserName());
        assertEquals("pwd111", ActUtil.getLoginListUser(act).get(0).getUserPass());
        // Scans every captured log line. Neither the request's IDCode field nor its NewMobile
        // field may appear in any of them.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("IDCode") || log.msg.contains("NewMobile"));
        }
    }

    /** Empty fields → toasts; another account's phone / wrong code → server message; countdown end re-enables the button. */
    @Test
    public void wrongInputIsRefused() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("bp_bad", "pwd111", "13800000003");
        server.addUser("bp_other", "pwd111", "13800000004");
        signIn("bp_bad", "pwd111");
        BindPhoneActivity act = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        TextView getCode = act.findViewById(R.id.tv_get_code);
        // With the new phone empty, the get-code click is refused on the device. The toast is
        // checked at once, without waiting.
        fill(act, "13800000003", "", "");
        getCode.performClick();
        assertEquals("请输入正确的新手机号", toast());
        // Each row holds old phone, new phone and code. Row 0 lacks the old phone and row 1 lacks
        // the code. tips holds the expected toast at the same index.
        String[][] cases = {{"", "13800000005", "1"}, {"13800000003", "13800000005", ""}};
        String[] tips = {"请输入正确的原手机号", "请输入验证码"};
        for (int i = 0; i < cases.length; i++) {
            fill(act, cases[i][0], cases[i][1], cases[i][2]);
            act.findViewById(R.id.tv_bind_phone).performClick();
            assertEquals(tips[i], toast());
        }

        fill(act, "13800000003", "13800000004", "");
        getCode.performClick();
        // 13800000004 belongs to bp_other, so the server refuses it. The button then stays enabled
        // because no countdown starts.
        TestEnv.waitUntil(() -> "该手机号已被其他账号绑定".equals(toast()));
        assertTrue(getCode.isEnabled());
        fill(act, "13800000003", "13800000005", "");
        getCode.performClick();
        TestEnv.waitUntil(() -> !getCode.isEnabled());
        // Picks a code that cannot match the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        fill(act, "13800000003", "13800000005", server.lastSmsCode("13800000005").equals("111111") ? "222222" : "111111");
        act.findViewById(R.id.tv_bind_phone).performClick();
        TestEnv.waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(act.isFinishing());

        // Advancing 60 seconds of looper time runs the whole countdown, which restores the label
        // and the enabled state.
        TestEnv.idleFor(60_000);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    /**
     * All three fields are set on every call, so text left from an earlier case cannot carry over.
     */
    private static void fill(BindPhoneActivity act, String oldPhone, String newPhone, String code) {
        ((EditText) act.findViewById(R.id.et_old_phone)).setText(oldPhone);
        ((EditText) act.findViewById(R.id.et_new_phone)).setText(newPhone);
        ((EditText) act.findViewById(R.id.et_code)).setText(code);
    }
}
