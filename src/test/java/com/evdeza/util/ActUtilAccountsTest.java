/*
 * Tests the saved-account list that ActUtil keeps in the "user_info" preferences under
 * "LoginUser". It covers what getLoginListUser returns for bad or emptied data, the order and size
 * limit SaveLoginUser keeps, and how removeLoginUser affects the remembered login fields
 * LoginName, UserPass and UserType. The expected lists are worked through by hand.
 */
package com.evdeza.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.evdeza.TestEnv;
import com.evdeza.bean.LoginUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActUtilAccountsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Saved accounts: newest first, a saved name moves to the front with its new password, at most 100 kept. */
    @Test
    public void saveKeepsNewestFirstAndAtMostHundred() throws Exception {
        TestEnv.server();
        // A stored value not in list form makes getLoginListUser return null, not an empty list.
        prefs.edit().putString("LoginUser", "not a list").commit();
        assertNull(ActUtil.getLoginListUser(app));
        ActUtil.SaveLoginUser(app, "ab", "p1");
        ActUtil.SaveLoginUser(app, "abc", "p2");
        // Saving "ab" again moves it ahead of "abc" and swaps p1 for p3, leaving two entries
        // rather than three.
        ActUtil.SaveLoginUser(app, "ab", "p3");
        List<LoginUser> list = ActUtil.getLoginListUser(app);
        assertEquals(2, list.size());
        assertEquals("ab", list.get(0).getUserName());
        assertEquals("p3", list.get(0).getUserPass());
        assertEquals("abc", list.get(1).getUserName());
        // Compared with >= because two saves can fall in the same millisecond.
        assertTrue(list.get(0).getTime() >= list.get(1).getTime());

        // Two earlier entries plus 105 new names make 107; only the newest 100 stay, u104 down to
        // u5, so u0 to u4, "ab" and "abc" are dropped.
        for (int i = 0; i < 105; i++) {
            ActUtil.SaveLoginUser(app, "u" + i, "pw");
        }
        list = ActUtil.getLoginListUser(app);
        assertEquals(100, list.size());
        assertEquals("u104", list.get(0).getUserName());
        assertEquals("u5", list.get(99).getUserName());
    }

    /** Removing an account clears the remembered login only when it is that account; the last removal empties the list. */
    @Test
    public void removeClearsRememberedLoginOnlyForItsName() throws Exception {
        TestEnv.server();
        TestEnv.saveLogin("ab", "p1");
        ActUtil.SaveLoginUser(app, "ab", "p1");
        ActUtil.SaveLoginUser(app, "abc", "p2");

        // Read once and reused for both removals; at first index 0 is "abc", the newest.
        List<LoginUser> list = ActUtil.getLoginListUser(app);
        // Removing "abc" returns false and leaves LoginName alone, because the remembered login is
        // "ab".
        assertFalse(ActUtil.removeLoginUser(app, list, 0));
        assertEquals("ab", prefs.getString("LoginName", ""));
        assertEquals(1, ActUtil.getLoginListUser(app).size());
        assertEquals("ab", ActUtil.getLoginListUser(app).get(0).getUserName());

        // This removal takes "ab", the remembered account, so true comes back and the name,
        // password and type fall back to "", "" and 0.
        assertTrue(ActUtil.removeLoginUser(app, list, 0));
        assertEquals("", prefs.getString("LoginName", "x"));
        assertEquals("", prefs.getString("UserPass", "x"));
        assertEquals(0, prefs.getInt("UserType", 1));
        // Once the last entry is gone, the list reads back as null, the same as for the bad value
        // above.
        assertNull(ActUtil.getLoginListUser(app));
    }
}
