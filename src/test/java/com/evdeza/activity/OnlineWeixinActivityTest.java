/*
 * Tests the contact page. After signing in, the page shows WeChat, QQ, QQ group, phone and service
 * hours from the init settings the fake server supplies. A long press on each of the two TextViews
 * puts a shorter text on the clipboard and shows a toast.
 */
package com.evdeza.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.evdeza.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.TestEnv.signIn;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OnlineWeixinActivityTest {

    /** Contact page shows WeChat/QQ and QQ group/phone/service time from the init settings; long-press copies each. */
    @Test
    public void showsContactsAndCopiesThem() throws Exception {
        TestEnv.server();
        signIn(null, null);
        OnlineWeixinActivity act = Robolectric.buildActivity(OnlineWeixinActivity.class).setup().get();
        TextView contact = act.findViewById(R.id.tv_contact_infor);
        TextView weixin = act.findViewById(R.id.tv_weixin_qqgroup);
        assertEquals("QQ群：100000001　客服电话：400-000-0000\n09:00-22:00", contact.getText().toString());
        assertEquals("客服微信:h5game_kf　客服QQ：800000001", weixin.getText().toString());

        ClipboardManager cb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is joined with " / " and leaves out the service hours that the view
        // shows.
        contact.performLongClick();
        assertEquals("QQ群:100000001 / 电话:400-000-0000", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪贴板", toast());
        // The second view shows a different toast from the first.
        weixin.performLongClick();
        assertEquals("客服微信:h5game_kf / QQ:800000001", cb.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文字已经复制到剪贴板", toast());
    }
}
