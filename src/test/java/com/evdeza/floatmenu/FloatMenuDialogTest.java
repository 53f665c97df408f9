/*
 * Robolectric tests for the floating menu. Each test shows the float, either through a full auto
 * login or by saving a "floating" setting and asking FloatMenuManage to build and show it on a
 * bare Activity. They then drive the float with synthetic touches on its logo and clicks on panel
 * entries. Results are checked through window attachment (getParent), view visibility, layout x,
 * rotation and the activities started on the application. FloatMenuManage is a shared singleton,
 * so every test destroys it afterwards and resets the static flags that record which pages are
 * open.
 */
package com.evdeza.floatmenu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdeza.TestEnv;
import com.evdeza.activity.OnlineWeixinActivity;
import com.evdeza.activity.R;
import com.evdeza.activity.UserInforActivity;
import com.evdeza.init.FloatMenuManage;
import com.evdeza.util.ActUtil;
import com.evdeza.util.Constant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuDialogTest {
    /**
     * The application and its "user_info" preferences are the same store the SDK reads its
     * settings from, so writes here change what the float shows.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    @After
    public void removeFloat() {
        FloatMenuManage.getInstance().destory(); // can't be removed once the next test has a new window manager
        // These static flags outlive a test in the same JVM; clearing them keeps the once-only
        // page rule checked in entriesOpenTheirPages from leaking into later tests.
        ActUtil.isServiceOpen = ActUtil.isGiftOpen = Constant.OnlineServiceOpen = FloatMenuDialog.isHdOpen = false;
    }

    /** The float as MainActivity builds it, shown with the given "floating" setting. */
    private FloatMenuDialog floatWith(String floating) {
        // commit() rather than apply() makes the write synchronous, so the float built on the next
        // line already sees the digits and the game code "jphg" that later URLs are expected to
        // contain.
        prefs.edit().putString("floating", floating).putString("GameCode", "jphg").commit();
        // initFloatMenu must run before show(); the dialog is read back from the manager
        // afterwards rather than built here.
        FloatMenuManage.getInstance().initFloatMenu(Robolectric.buildActivity(Activity.class).setup().get());
        FloatMenuManage.getInstance().show();
        return FloatMenuManage.getInstance().getmFloatMenuDialog();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both 0 and the meta state is 0; only the action and the
        // coordinates matter to the float's touch handling.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the logo, then the entry in the panel; returns the page started. */
    private Intent open(FloatMenuDialog dialog, int entryId) {
        // A down and an up at the same point with no move in between counts as a tap, which opens
        // the panel; x=5 keeps the touch on the logo at the left edge.
        touch(dialog.logoView, MotionEvent.ACTION_DOWN, 5, 200);
        touch(dialog.logoView, MotionEvent.ACTION_UP, 5, 200);
        // An attached panel has a parent, so this proves the tap opened it before the entry is
        // clicked.
        assertNotNull(dialog.leftView.getParent());
        dialog.leftView.findViewById(entryId).performClick();
        assertNull("the panel closes", dialog.leftView.getParent());
        assertNotNull(dialog.logoView.getParent());
        // Returns null when no activity was started, which is how the repeat-open case is
        // detected.
        return shadowOf(app).getNextStartedActivity();
    }

    /** After login the logo shows; its panel holds the entries named by the digits; "me" opens the user centre. */
    @Test
    public void loginShowsFloatWhoseEntriesFollowTheDigits() throws Exception {
        SdkServer server = TestEnv.server();
        // With "0139", the assertions below show the me, customer-service and close entries, and
        // keep gift, WeChat and event hidden.
        server.settings.floating = "0139";
        TestEnv.autoLogin(server, "fm");

        FloatMenuDialog dialog = FloatMenuManage.getInstance().getmFloatMenuDialog();
        assertNotNull(dialog.logoView.getParent());
        int[] shown = {R.id.ll_left_float_me, R.id.ll_left_float_cs, R.id.iv_left_float_close};
        int[] hidden = {R.id.tv_left_float_gift, R.id.tv_left_float_wx, R.id.ll_left_float_hd};
        for (int id : shown) assertEquals(View.VISIBLE, dialog.leftView.findViewById(id).getVisibility());
        for (int id : hidden) assertEquals(View.GONE, dialog.leftView.findViewById(id).getVisibility());
        // Login itself starts activities, so the queue is emptied to make the next started
        // activity the one opened from the panel.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(UserInforActivity.class.getName(), open(dialog, R.id.ll_left_float_me).getComponent().getClassName());
    }

    /** Customer service, gift, contact and event entries open their pages, each once. */
    @Test
    public void entriesOpenTheirPages() throws Exception {
        TestEnv.server();
        FloatMenuDialog dialog = floatWith("0123469");
        // Pipe-separated event info; the assertions show that 70 and 80 become OrderId "70x80" and
        // that __GAME__ in the URL is replaced by the saved GameCode, giving web_event.asp?g=jphg.
        prefs.edit().putString("eventinfo", "春节活动|FF0000||70|80||web_event.asp?g=__GAME__").commit();
        Intent cs = open(dialog, R.id.ll_left_float_cs);
        // The otherUrl extra tells pages apart: 3 is customer service, 4 is gift and 1 is event.
        assertEquals(3, cs.getIntExtra("otherUrl", 0));
        assertTrue(cs.getStringExtra("CustomInfo").startsWith(Constant.BASE_URL + "web_service.asp?game=jphg"));
        assertEquals(4, open(dialog, R.id.tv_left_float_gift).getIntExtra("otherUrl", 0));
        assertEquals(OnlineWeixinActivity.class.getName(), open(dialog, R.id.tv_left_float_wx).getComponent().getClassName());
        Intent hd = open(dialog, R.id.ll_left_float_hd);
        assertEquals(1, hd.getIntExtra("otherUrl", 0));
        assertEquals("70x80", hd.getStringExtra("OrderId"));
        assertEquals(Constant.BASE_URL + "web_event.asp?g=jphg", hd.getStringExtra("CustomInfo"));
        // Opening the event page clears the unread flag; the default true is used so that a
        // missing key would fail.
        assertFalse(prefs.getBoolean("eventunread", true));
        // The gift page was already opened above and its flag is still set, so no second activity
        // starts.
        assertNull("an open page is not opened again", open(dialog, R.id.tv_left_float_gift));
        prefs.edit().putString("eventinfo", "活动||FF0000").commit(); // no colour for non-VIP users
        // changeEventInfo re-reads "eventinfo", and the first field becomes the panel's event
        // label.
        dialog.changeEventInfo(true);
        assertEquals("活动", ((TextView) dialog.leftView.findViewById(R.id.tv_left_float_hd)).getText().toString());
    }

    /** A drag released on the right half snaps right and half-hides; on the left half, left. */
    @Test
    public void dragSnapsToTheNearerEdge() throws Exception {
        TestEnv.server();
        FloatMenuDialog dialog = floatWith("0");
        View logo = dialog.logoView;
        int width = app.getResources().getDisplayMetrics().widthPixels;
        touch(logo, MotionEvent.ACTION_DOWN, 5, 100);
        // 0.75 of the display width lies right of the midpoint, so the release snaps the logo to
        // the right edge.
        touch(logo, MotionEvent.ACTION_MOVE, width * 0.75f, 150);
        touch(logo, MotionEvent.ACTION_UP, width * 0.75f, 150);
        // Snapped right means x equals the display width minus the logo width, so the whole logo
        // stays on screen.
        assertEquals(width - logo.getWidth(), ((WindowManager.LayoutParams) logo.getLayoutParams()).x);
        // The clock is idled past the delay after which a snapped logo half-hides, shown as a 270°
        // rotation.
        TestEnv.idleFor(3100);
        assertEquals(270f, logo.getRotation(), 0f);
        touch(logo, MotionEvent.ACTION_DOWN, width - 5, 150);
        assertEquals("touch restores the logo", 0f, logo.getRotation(), 0f);
        touch(logo, MotionEvent.ACTION_MOVE, width * 0.25f, 150);
        touch(logo, MotionEvent.ACTION_UP, width * 0.25f, 150);
        // A release at a quarter of the width is on the left half, so x snaps to 0.
        assertEquals(0, ((WindowManager.LayoutParams) logo.getLayoutParams()).x);
    }

    /** The close entry removes the float for good; without "0" no float shows at all. */
    @Test
    public void closeEntryRemovesTheFloat() throws Exception {
        TestEnv.server();
        FloatMenuDialog dialog = floatWith("09");
        touch(dialog.logoView, MotionEvent.ACTION_DOWN, 5, 200);
        touch(dialog.logoView, MotionEvent.ACTION_UP, 5, 200);
        dialog.leftView.findViewById(R.id.iv_left_float_close).performClick();
        // The toast text comes from the close entry.
        assertEquals("需要浮标功能重启游戏即可~~", TestEnv.toast());
        assertNull(dialog.leftView.getParent());
        // resume() normally re-attaches the logo; after close it must stay detached.
        FloatMenuManage.getInstance().resume();
        assertNull(dialog.logoView.getParent());

        FloatMenuManage.getInstance().destory();
        // Without a "0" in the setting, the logo is never attached even after show().
        assertNull(floatWith("123").logoView.getParent());
    }
}
