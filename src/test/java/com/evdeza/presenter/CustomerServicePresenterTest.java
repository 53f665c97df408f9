/*
 * Tests CustomerServicePresenter's send (1010) and list (1011) calls against a signed-in server
 * session. A Recorder view logs each callback as a string, and the test waits on specific entries.
 * A message is sent, an empty one is refused, and the list is fetched twice: once holding the sent
 * text and once with nothing older. The final count shows that no other callbacks fired.
 */
package com.evdeza.presenter;

import android.content.Context;

import com.evdeza.TestEnv;
import com.evdeza.activity.RegisterActivity;
import com.evdeza.bean.MsgBean;
import com.evdeza.httpservice.HttpHelper;
import com.evdeza.view.CustomerServiceView;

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
public class CustomerServicePresenterTest {
    private final List<String> calls = new ArrayList<>();

    /** A message is sent (1010 → sendSuccess) and listed (1011); empty text → server message; nothing older → (true, null). */
    @Test
    public void sendAndListMessages() throws Exception {
        TestEnv.server();
        signIn(null, null);
        String sid = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SessionId", "");
        CustomerServicePresenter p = new CustomerServicePresenter(new Recorder(),
                Robolectric.buildActivity(RegisterActivity.class).setup().get());

        // The text is the only argument that varies between the two sends.
        p.sendMsg(HttpHelper.getSendMsgInfor(sid, "", "充值没到账", 0, "1", 0));
        TestEnv.waitUntil(() -> calls.contains("sendSuccess 1"));
        p.sendMsg(HttpHelper.getSendMsgInfor(sid, "", "", 0, "1", 0));
        // Empty text is refused by the server, whose message reaches showMsg.
        TestEnv.waitUntil(() -> calls.contains("showMsg 消息内容不能为空"));
        p.getMsgList(HttpHelper.getGetMsgInfor(sid, "0", "20"));
        // noList is false and the list's last item carries the text sent above.
        TestEnv.waitUntil(() -> calls.stream().anyMatch(c -> c.startsWith("list false")));
        assertTrue(calls.toString(), calls.stream().anyMatch(c -> c.startsWith("list false") && c.endsWith("充值没到账")));
        p.getMsgList(HttpHelper.getGetMsgInfor(sid, "1", "20"));
        // With "1" instead of "0" the server has nothing older, and the presenter reports noList
        // true with a null list.
        TestEnv.waitUntil(() -> calls.contains("list true null"));
        // Four entries means the presenter made no progress calls in this flow.
        assertEquals(4, calls.size());
    }

    private class Recorder implements CustomerServiceView {
        public void sendSuccess(int code) { calls.add("sendSuccess " + code); }
        public void getMsgListSuccess(boolean noList, List<MsgBean> list) {
            // Only the last message's text is logged; a null list is logged as "null".
            calls.add("list " + noList + " " + (list == null ? "null" : list.get(list.size() - 1).getMsgText()));
        }
        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        public void showMsg(String message) { calls.add("showMsg " + message); }
        public void showBindMobile() { calls.add("showBindMobile"); }
    }
}
