/*
 * Tests CouponPresenter's coupon list (1014) against the server. A signed-in session gets its
 * coupons, which the Recorder view flattens into one string. A session id the server doesn't know
 * gets its error message. The test waits for each callback by counting entries and then checks the
 * whole log.
 */
package com.evdeza.presenter;

import android.content.Context;

import com.evdeza.TestEnv;
import com.evdeza.activity.RegisterActivity;
import com.evdeza.bean.CouponBean;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.CouponView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.evdeza.TestEnv.signIn;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CouponPresenterTest {
    /**
     * Entries are added by the Recorder; the waits count them.
     */
    private final List<String> calls = new ArrayList<>();

    /** Coupon list (1014) reaches the view; an expired session gets the server's message. */
    @Test
    public void listCoupons() throws Exception {
        TestEnv.server();
        signIn(null, null);
        String sid = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SessionId", "");
        CouponPresenter p = new CouponPresenter(new Recorder(), Robolectric.buildActivity(RegisterActivity.class).setup().get());
        // The session id comes from the sign-in stored in preferences.
        p.getCouponList(HttpHelper.getCouponList(sid, "1"));
        // A single entry is expected because the log records no progress calls, as the final
        // assertion confirms.
        TestEnv.waitUntil(() -> calls.size() == 1);
        // "gone" is not a session the server knows, so the reply is its session-expired message.
        p.getCouponList(HttpHelper.getCouponList("gone", "1"));
        TestEnv.waitUntil(() -> calls.size() == 2);
        assertEquals("[coupons 满30减5 5 2099-12-31,满98减15 15 2099-12-31, showMsg 会话已失效，请重新进入游戏]", calls.toString());
    }

    private class Recorder implements CouponView {
        public void getCouponListSuccess(CouponBean bean) {
            // The first coupon gets the "coupons " prefix and each later one a comma, so two
            // coupons give "coupons 满30减5 5 2099-12-31,满98减15 15 2099-12-31".
            StringBuilder sb = new StringBuilder();
            for (CouponBean.Coupon c : bean.getCoupons()) {
                sb.append(sb.length() > 0 ? "," : "coupons ").append(c.getTitle()).append(' ').append(c.getAmount()).append(' ').append(c.getEndTime());
            }
            calls.add(sb.toString());
        }
        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        public void showMsg(String message) { calls.add("showMsg " + message); }
        public void showBindMobile() { calls.add("showBindMobile"); }
    }
}
