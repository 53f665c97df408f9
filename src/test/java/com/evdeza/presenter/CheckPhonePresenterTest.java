/*
 * Tests CheckPhonePresenter against the server, with a Recorder view that logs each callback as a
 * string. A user with a phone is added and signed in. The test then requests an SMS code (1002)
 * for a good and a bad number and checks codes (1007) that are wrong and right. Each step clears
 * the log, waits for the expected number of entries and compares the exact sequence.
 */
package com.evdeza.presenter;

import android.content.Context;

import com.evdeza.TestEnv;
import com.evdeza.activity.RegisterActivity;
import com.evdeza.bean.SDK_ForgetPwd;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.CheckPhoneView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.signIn;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CheckPhonePresenterTest {
    /**
     * Filled by the Recorder from the presenter's callbacks and read by the waits; it is cleared
     * between steps so each assertion sees only one request.
     */
    private final List<String> calls = new ArrayList<>();

    /** SMS code for a registered phone (1002) → getCodeSuccss; bad phone → server message; code check (1007): wrong → message, right → checkCodeSuccess. */
    @Test
    public void codeRequestAndCheck() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("chk_user", "pwd111", "13400000001");
        // The session id the server issued at sign-in is read from preferences and passed in every
        // request.
        signIn(null, null);
        String sid = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SessionId", "");
        // The RegisterActivity only supplies a context; the Recorder receives the results.
        CheckPhonePresenter p = new CheckPhonePresenter(new Recorder(), Robolectric.buildActivity(RegisterActivity.class).setup().get());

        p.getPhoneCode(HttpHelper.getPhoneCode("1", "", "13400000001", sid));
        TestEnv.waitUntil(() -> calls.contains("getCodeSuccss"));
        // The exact sequence is pinned, including the second hideProgress, so any change to when
        // progress is shown or hidden fails here.
        assertEquals("[showProgress, hideProgress, getCodeSuccss, hideProgress]", calls.toString());
        calls.clear();
        // A seven-digit number is rejected and the server's message reaches showMsg.
        p.getPhoneCode(HttpHelper.getPhoneCode("1", "", "1340000", sid));
        // There is no named success call to wait for, so the wait counts four entries.
        TestEnv.waitUntil(() -> calls.size() == 4);
        assertEquals("[showProgress, hideProgress, showMsg 请输入正确的手机号码, hideProgress]", calls.toString());

        calls.clear();
        // "000000" is not the code that was sent, so the check fails with the server's message.
        p.checkPhoneCode(new SDK_ForgetPwd(sid, "13400000001", "000000", null));
        TestEnv.waitUntil(() -> calls.size() == 3);
        assertEquals("1007", TestEnv.lastRequest(server)[0]);
        assertEquals("[showProgress, hideProgress, showMsg 验证码错误]", calls.toString());
        calls.clear();
        // lastSmsCode returns the code the server sent for this phone in the first step.
        p.checkPhoneCode(new SDK_ForgetPwd(sid, "13400000001", server.lastSmsCode("13400000001"), null));
        TestEnv.waitUntil(() -> calls.size() == 3);
        assertEquals("[showProgress, hideProgress, checkCodeSuccess]", calls.toString());
    }

    /**
     * Records only; showBindMobile is never expected in these sequences.
     */
    private class Recorder implements CheckPhoneView {
        public void getCodeSuccss() { calls.add("getCodeSuccss"); }
        public void checkCodeSuccess() { calls.add("checkCodeSuccess"); }
        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        public void showMsg(String message) { calls.add("showMsg " + message); }
        public void showBindMobile() { calls.add("showBindMobile"); }
    }
}
