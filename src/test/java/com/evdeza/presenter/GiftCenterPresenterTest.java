/*
 * Drives GiftCenterPresenter against TestEnv's test server, with a signed-in user and a
 * UserInforActivity already built, and feeds it request bodies from HttpHelper that carry the
 * stored session id. A Recorder view turns each callback into a string in the shared calls list.
 * Each test waits on that list's size or content and then compares the order of the callbacks.
 * showMsg and showBindMobile also go on to the real screen, so the toast and the started activity
 * can be checked.
 */
package com.evdeza.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evdeza.TestEnv;
import com.evdeza.activity.R;
import com.evdeza.activity.TouristRegisterActivity;
import com.evdeza.activity.UserInforActivity;
import com.evdeza.bean.GiftCode;
import com.evdeza.bean.GiftList;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.GiftCenterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.text;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftCenterPresenterTest {
    /**
     * Shared by the Recorder and the test methods; callbacks can arrive after the request call
     * returns, which is why each check first polls with waitUntil.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The same preferences file signIn writes, read here for the SessionId that every request body
     * needs.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    /**
     * Set by presenter() before the Recorder exists; Recorder's showMsg and showBindMobile
     * dereference it.
     */
    private UserInforActivity screen;

    /** Gift list (1012) and receiving a gift (1013 → its code); unknown gift → server message only, progress hidden. */
    @Test
    public void listAndReceiveGifts() throws Exception {
        TestEnv.server().addUser("gift_bound", "pwd111", "13500000001");
        GiftCenterPresenter p = presenter("gift_bound");
        String sid = prefs.getString("SessionId", "");
        p.getGiftList(HttpHelper.getGiftList(sid, "1"));
        // The first recorded call must be the list itself, so the list request records no progress
        // callbacks before it.
        TestEnv.waitUntil(() -> !calls.isEmpty());
        assertEquals("gifts 新手礼包,每日礼包", calls.remove(0));
        p.receiveGift(HttpHelper.getReceiveGift(sid, "1"));
        // Three calls: progress shown, progress hidden, then the result, so hideProgress always
        // comes before success here.
        TestEnv.waitUntil(() -> calls.size() == 3);
        assertEquals("[showProgress, hideProgress]", calls.subList(0, 2).toString());
        // The server makes a new code each time, so only its shape is matched; the message
        // argument prints the real value on failure.
        assertTrue(calls.get(2), calls.get(2).matches("gift 1 LB\\w+"));
        // Cleared so that the second request's three calls are counted from zero.
        calls.clear();
        p.receiveGift(HttpHelper.getReceiveGift(sid, "9"));
        TestEnv.waitUntil(() -> calls.size() == 3);
        assertEquals("[showProgress, hideProgress, showMsg 礼包不存在]", calls.toString());
    }

    /** Account without phone → -5 → message, then showBindMobile (BaseActivity's) opens TouristRegisterActivity on bind phone. */
    @Test
    public void receiveWithoutPhoneAsksToBindIt() throws Exception {
        TestEnv.server().addUser("gift_free", "pwd111", null);
        GiftCenterPresenter p = presenter("gift_free");
        // presenter() signed in gift_free, so this session belongs to the account added with a
        // null phone.
        p.receiveGift(HttpHelper.getReceiveGift(prefs.getString("SessionId", ""), "1"));
        // Waits for the last expected callback, so the whole sequence is present before it is
        // compared.
        TestEnv.waitUntil(() -> calls.contains("showBindMobile"));
        assertEquals("[showProgress, hideProgress, showMsg 领取礼包需要先绑定手机, showBindMobile]", calls.toString());
        assertEquals("领取礼包需要先绑定手机", toast());
        // Built from the intent the screen queued, to prove the started page is the phone-binding
        // one by its title.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TouristRegisterActivity bind = Robolectric.buildActivity(TouristRegisterActivity.class, next).setup().get();
        assertEquals("绑定手机", text(bind, R.id.tv_title));
    }

    /**
     * Signs in first so prefs hold the session id; the presenter gets the Recorder as its view and
     * the activity as its second argument.
     */
    private GiftCenterPresenter presenter(String user) throws Exception {
        signIn(user, "pwd111");
        screen = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        return new GiftCenterPresenter(new Recorder(), screen);
    }

    /** Records the calls; showMsg and showBindMobile go on to the screen's own (BaseActivity) ones. */
    private class Recorder implements GiftCenterView {
        public void getGiftListSuccess(GiftList list) {
            StringBuilder sb = new StringBuilder("gifts ");
            // A comma goes in only once sb is longer than the 6-character "gifts " prefix: two
            // titles A and B give "gifts A,B".
            for (GiftList.Gift g : list.getGifts()) sb.append(sb.length() > 6 ? "," : "").append(g.getTitle());
            calls.add(sb.toString());
        }
        public void receiveGiftSuccess(GiftCode code) { calls.add("gift " + code.getGiftID() + " " + code.getCode()); }
        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        public void showMsg(String message) { calls.add("showMsg " + message); screen.showMsg(message); }
        public void showBindMobile() { calls.add("showBindMobile"); screen.showBindMobile(); }
    }
}
