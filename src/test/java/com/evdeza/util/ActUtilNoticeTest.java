/*
 * Tests ActUtil.showNoticeDialogByDelayed, which shows NoticeDialog popups for NoticeBean notices
 * over a plain activity. The third argument picks the kind. With 0, the start-up kind, the
 * callback runs at once while the dialog waits out the notice's delay in seconds. With 2, the
 * heartbeat kind, dialogs are limited by count and by id. open() counts the NoticeDialogs still
 * showing, and TestEnv.idleFor moves main-looper time forward in milliseconds.
 */
package com.evdeza.util;

import android.app.Activity;
import android.app.Dialog;

import com.evdeza.TestEnv;
import com.evdeza.activity.R;
import com.evdeza.bean.NoticeBean;
import com.evdeza.dailog.NoticeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ActUtilNoticeTest {

    /**
     * Title and content follow from the id; delayeds is the delay in seconds, and "关闭" is the
     * close button's label.
     */
    private static NoticeBean notice(long id, int delayeds) {
        NoticeBean b = new NoticeBean();
        b.setId(id);
        b.setTitle("公告" + id);
        b.setContent("内容" + id);
        b.setBtnCancel("关闭");
        b.setDelayeds(delayeds);
        return b;
    }

    private static List<NoticeDialog> open() {
        List<NoticeDialog> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs lists every dialog shown in the test, including dismissed ones, so
            // only those still showing are counted.
            if (d instanceof NoticeDialog && d.isShowing()) l.add((NoticeDialog) d);
        }
        return l;
    }

    /** A delayed start-up notice lets the caller go on at once and shows after its seconds. */
    @Test
    public void delayedNoticeShowsLaterAndCallerGoesOn() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int[] goOn = new int[1];
        ActUtil.showNoticeDialogByDelayed(act, notice(1, 5), 0, () -> goOn[0]++);
        // The callback has already run once before any time passes, so the caller is not held up
        // by the delay.
        assertEquals(1, goOn[0]);
        assertEquals(0, open().size());
        // 4900 ms is still short of the 5-second delay; the extra 200 ms below brings it to 5100,
        // past it.
        TestEnv.idleFor(4900);
        assertEquals(0, open().size());
        TestEnv.idleFor(200);
        assertEquals(1, open().size());
    }

    /** Heartbeat notices: at most 8 open and an id is shown once; the start-up kind is exempt. */
    @Test
    public void heartbeatNoticeLimits() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // Nine heartbeat notices, ids 101 to 109, with no delay; the ninth gets no dialog because
        // 8 are already open.
        for (int i = 1; i <= 9; i++) {
            ActUtil.showNoticeDialogByDelayed(act, notice(100 + i, 0), 2, null);
        }
        assertEquals(8, open().size());
        open().get(0).findViewById(R.id.btn_close).performClick();
        // Id 101 was already shown, so asking for it again adds nothing and the count stays at 7.
        ActUtil.showNoticeDialogByDelayed(act, notice(101, 0), 2, null);
        assertEquals("a shown id does not come back", 7, open().size());
        // 109 was turned away only for the count and never shown, so it opens now and the count is
        // back to 8.
        ActUtil.showNoticeDialogByDelayed(act, notice(109, 0), 2, null);
        assertEquals(8, open().size());
        // The same id 101 as a start-up notice opens a ninth dialog.
        ActUtil.showNoticeDialogByDelayed(act, notice(101, 0), 0, null);
        assertEquals("the start-up notice is not limited by ids or count", 9, open().size());
    }
}
