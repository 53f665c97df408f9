/*
 * Tests three ActUtil helpers that read the "user_info" preferences: ReplacParameterUrl fills
 * placeholders in links, getKflbSize picks a size pair from the kflbsize setting, and
 * startActivityByText turns a "class?key=value" string into a started intent. Expected values are
 * worked examples. Started intents are read back from the application's shadow, and the error text
 * through TestEnv.toast.
 */
package com.evdeza.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evdeza.TestEnv;
import com.evdeza.activity.TouristRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.evdeza.TestEnv.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);

    /** Relative links get BASE_URL, absolute ones don't; &amp; and each placeholder are replaced (AreaId defaults to "0"). */
    @Test
    public void replacParameterUrl() throws Exception {
        TestEnv.server();
        // Gives the placeholders their values: __GAME__ from GameCode, __UID__ from PlayerId,
        // __CC__ from SessionId; AreaId is left unset for now.
        prefs.edit().putString("GameCode", "jphg").putString("PlayerId", "10001").putString("SessionId", "s1").commit();
        // The link has no scheme, so BASE_URL goes in front; "&amp;" becomes "&" and the unset
        // __AID__ becomes 0.
        assertEquals(Constant.BASE_URL + "a.asp?g=jphg&a=0&u=10001&c=s1",
                ActUtil.ReplacParameterUrl(app, "a.asp?g=__GAME__&amp;a=__AID__&u=__UID__&c=__CC__"));
        prefs.edit().putString("AreaId", "7").commit();
        // A link with a scheme keeps its host; only __AID__ is filled, now with 7.
        assertEquals("https://h.example/x?a=7", ActUtil.ReplacParameterUrl(app, "https://h.example/x?a=__AID__"));
        String gg = ActUtil.ReplacParameterUrl(app, "tel:__GG__");
        // __GG__ becomes a run of at least ten digits whose value varies, so only the shape is
        // checked.
        assertTrue(gg, gg.matches("tel:\\d{10,}"));
    }

    /** kflbsize "w x h" triples: mode 0 the first pair, 1 the second, 2 the third; bad format, too few pairs or out of 10-100 → null. */
    @Test
    public void getKflbSizeModes() throws Exception {
        TestEnv.server();
        // Six numbers form three pairs: 85x80, 70x60 and 50x40.
        prefs.edit().putString("kflbsize", "85x80x70x60x50x40").commit();
        assertEquals("85x80", ActUtil.getKflbSize(app, 0));
        assertEquals("70x60", ActUtil.getKflbSize(app, 1));
        assertEquals("50x40", ActUtil.getKflbSize(app, 2));
        // Mode 9 is outside 0 to 2 and gets the first pair, the same as mode 0.
        assertEquals("85x80", ActUtil.getKflbSize(app, 9));
        prefs.edit().putString("kflbsize", "85x80x70x60").commit();
        // Only two pairs, so mode 2 has nothing to pick and gets null.
        assertNull(ActUtil.getKflbSize(app, 2));
        prefs.edit().putString("kflbsize", "85x80x9x60").commit();
        // Mode 1 picks "9x60", and 9 is below the 10 to 100 range, so null.
        assertNull(ActUtil.getKflbSize(app, 1));
        prefs.edit().putString("kflbsize", "20").commit(); // the server's default: too short
        assertNull(ActUtil.getKflbSize(app, 0));
    }

    /** "class?k=v&..." → the class (or android.intent.action.*) started with typed extras I./L./D./B./T., data U., plain strings; unknown class → toast. */
    @Test
    public void startActivityByTextParsesParameters() throws Exception {
        TestEnv.server();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get(); // callers pass their activity
        // The query holds one of each form: I. int, L. long, D. double, B. byte, T. boolean, a
        // plain string, an int that does not parse, a value with a second '=', an empty key, and
        // U. for the data.
        ActUtil.startActivityByText(act, TouristRegisterActivity.class.getName()
                + "?EnterType=I.2&big=L.5&d=D.3&b=B.4&ok=T.true&name=abc&odd=I.x&bad=a=b&=x&u=U.http://h/p");
        Intent in = shadowOf(app).getNextStartedActivity();
        assertEquals(TouristRegisterActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(2, in.getIntExtra("EnterType", 0));
        assertEquals(5L, in.getLongExtra("big", 0));
        assertEquals(3.0, in.getDoubleExtra("d", 0), 0);
        assertEquals(4, in.getByteExtra("b", (byte) 0));
        assertTrue(in.getBooleanExtra("ok", false));
        assertEquals("abc", in.getStringExtra("name"));
        // "I.x" does not parse as an int, so it is kept as the plain string.
        assertEquals("I.x", in.getStringExtra("odd"));
        // The pair with two '=' signs is dropped instead of being split, and the U. value becomes
        // the intent's data, not an extra.
        assertTrue(!in.hasExtra("bad") && !in.hasExtra("u"));
        assertEquals("http://h/p", in.getDataString());

        // A name under android.intent.action. becomes the intent's action instead of a class to
        // start.
        ActUtil.startActivityByText(act, "android.intent.action.VIEW?u=U.http://h/q");
        in = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, in.getAction());
        assertEquals("http://h/q", in.getDataString());

        ActUtil.startActivityByText(act, "com.nowhere.NoSuchActivity");
        // An unknown class starts nothing and only the toast appears.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("链接设置错误，无法打开", toast());
    }
}
