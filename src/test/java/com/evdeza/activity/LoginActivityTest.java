/*
 * Tests the login page that MainActivity opens. openLogin starts main through TestEnv and returns
 * that page, and main is kept so gameUrl(main) can check the WebView. Requests are counted by code
 * with count: 1004 for login attempts and 1001 for init. The saved-accounts test writes the
 * "LoginUser" preference directly before opening the page. It then drives the dropdown list, picks
 * an entry and deletes entries with long presses.
 */
package com.evdeza.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evdeza.TestEnv;
import com.evdeza.bean.LoginUser;
import com.evdeza.util.ActUtil;
import com.garverex.game.jphg.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import sdkserver.SdkServer;

import static com.evdeza.TestEnv.count;
import static com.evdeza.TestEnv.gameUrl;
import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Right password → the game URL, with the new player's id, loads in MainActivity's WebView; account in history. */
    @Test
    public void rightPasswordLoadsGameAndSavesAccount() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("loginok", "pw123456", "13800000101");
        LoginActivity login = openLogin();
        fill(login, "loginok", "pw123456");
        login.findViewById(R.id.btn_login).performClick();
        TestEnv.waitUntil(() -> gameUrl(main) != null);

        // The expected URL is the server base plus game.asp with the game name, the playerid and
        // the session in cc, compared exactly.
        String session = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("SessionId", "");
        String playerId = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("PlayerId", "");
        assertFalse(playerId.isEmpty());
        assertEquals(server.baseUrl() + "game.asp?game=jphg&playerid=" + playerId + "&cc=" + session, gameUrl(main));
        assertTrue(login.isFinishing());
        List<LoginUser> saved = ActUtil.getLoginListUser(app);
        assertEquals("loginok", saved.get(0).getUserName());
        assertEquals("pw123456", saved.get(0).getUserPass());
    }

    /** Empty fields → toasts, no request; wrong password → the server's message; nothing loaded or saved. */
    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        SdkServer server = TestEnv.server();
        server.addUser("loginbad", "right123", "13800000102");
        LoginActivity login = openLogin();
        View button = login.findViewById(R.id.btn_login);
        // Baseline login count. It shows that local refusals send no 1004 request.
        int logins = count(server, "1004");

        fill(login, "", "x");
        button.performClick();
        assertEquals("请输入手机号或账号", toast());
        // A single space counts as an empty password.
        fill(login, "loginbad", " ");
        button.performClick();
        assertEquals("请输入密码", toast());
        assertEquals(logins, count(server, "1004"));

        fill(login, "loginbad", "wrong123");
        button.performClick();
        TestEnv.waitUntil(() -> "密码错误".equals(toast()));
        // The wrong password costs exactly one login request.
        assertEquals(logins + 1, count(server, "1004"));
        assertNull(gameUrl(main));
        // No account was saved, so the history is still null.
        assertNull(ActUtil.getLoginListUser(app));
        assertFalse(login.isFinishing());
    }

    /** Back key on the login page → it closes and againLogin opens the login page again. */
    @Test
    public void backKeyShowsLoginAgain() throws Exception {
        TestEnv.server();
        LoginActivity login = openLogin();
        // Sends the back key straight to onKeyDown instead of going through the activity's
        // dispatch.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // The page closes and starts LoginActivity again instead of leaving the login step.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Saved accounts list toggles, a pick fills the fields, long-press deletes; the last one deleted → a new init. */
    @Test
    public void savedAccountsPickAndDelete() throws Exception {
        SdkServer server = TestEnv.server();
        // amy is 120000 ms, or two minutes, older than now, which gives the "2分钟前" label checked
        // below.
        long now = System.currentTimeMillis();
        // Entries are separated by commas. Each entry is name, password and timestamp in
        // milliseconds, joined by '|'.
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("LoginUser", "bob|pwb123|" + now + ",amy|pwa123|" + (now - 120000)).commit();
        LoginActivity login = openLogin();
        ListView list = login.findViewById(R.id.lv_user_select);
        View toggle = login.findViewById(R.id.iv_user_select);

        toggle.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // bob, stored first and newest, is item 0, so amy is item 1.
        assertEquals("amy | 2分钟前", list.getAdapter().getItem(1));
        toggle.performClick();
        assertEquals(View.GONE, list.getVisibility());
        toggle.performClick();
        // Picking an entry copies its name and password into the fields and hides the list.
        shadowOf(list).performItemClick(1);
        assertEquals("amy", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("pwa123", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        // Deleting one of two accounts leaves the page open with a single entry.
        longPressAndConfirm(list, 1, "删除账号amy？");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bob", ActUtil.getLoginListUser(app).get(0).getUserName());
        assertEquals(1, ActUtil.getLoginListUser(app).size());
        assertFalse(login.isFinishing());

        // Baseline init count. It shows that deleting the last account sends one new 1001 request.
        int inits = count(server, "1001");
        longPressAndConfirm(list, 0, "删除账号bob？");
        assertNull(ActUtil.getLoginListUser(app));
        // With no accounts left, the adapter shows one placeholder item.
        assertEquals("账号已清空", list.getAdapter().getItem(0));
        assertTrue(login.isFinishing());
        // Waits for the new start with peek, without taking the Intent, so getNextStartedActivity
        // can read it below.
        TestEnv.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(inits + 1, count(server, "1001"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void longPressAndConfirm(ListView list, int position, String question) {
        // Calls the long-click listener directly with a null view and the position reused as the
        // id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "确定"
        // Runs the pending main-looper tasks, so the deletion is applied before the caller's
        // checks.
        TestEnv.idleFor(0);
    }

    private LoginActivity openLogin() throws Exception {
        main = TestEnv.startMain();
        return TestEnv.loginPage();
    }

    private static void fill(LoginActivity login, String name, String pwd) {
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(pwd);
    }
}
