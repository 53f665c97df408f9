/*
 * Plain JUnit checks, with no Android runner, of two LFFCommon helpers. chkStr is the regex test
 * that ActUtil relies on. getTimeString turns a past time in milliseconds into a "how long ago"
 * label. Time cases sit just inside the edges of each band, measured from the current time.
 */
package com.evdeza.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LFFCommonTest {

    /** chkStr: null is "", find() (anchors make whole-string checks), case-insensitive; as ActUtil's URL and list checks use it. */
    @Test
    public void chkStrMatchesLikeTheCallersExpect() {
        // null is matched as "", so "^$" matches and a pattern that needs digits does not.
        assertTrue(LFFCommon.chkStr(null, "^$"));
        assertFalse(LFFCommon.chkStr(null, "^\\d{1,9}$"));
        // Unanchored \d+ is found inside "v12x", while the anchored form that must cover the whole
        // string fails.
        assertTrue(LFFCommon.chkStr("v12x", "\\d+"));
        assertFalse(LFFCommon.chkStr("v12x", "^\\d+$"));
        assertTrue(LFFCommon.chkStr("HTTP://host/a", "^\\w{1,10}\\:.+$"));
        assertFalse(LFFCommon.chkStr("game.asp?game=x", "^\\w{1,10}\\:.+$"));
        // "t." matches "T\." and "TRUE" matches "true", so case is ignored both ways.
        assertTrue(LFFCommon.chkStr("t.TRUE", "^T\\.(true|false)$"));
        assertTrue(LFFCommon.chkStr("a|p|1,b|q|2", ActUtil.LoginUserExcode));
        // An entry with only two '|' parts fails the saved-account pattern.
        assertFalse(LFFCommon.chkStr("a|p|1,b|q", ActUtil.LoginUserExcode));
    }

    /** getTimeString: seconds, minutes, hours, days up to 60 days, then the date; no time → null. */
    @Test
    public void timeStringByAge() {
        // now is read before the calls and getTimeString reads the clock again, so each case keeps
        // a margin: 5 s plus 400 ms still reads as 5 seconds, and 90 s reads as 1 minute.
        long now = System.currentTimeMillis();
        long sec = 1000, min = 60 * sec, hour = 60 * min, day = 24 * hour;
        assertNull(LFFCommon.getTimeString(0));
        // Zero and negative times both count as no time and give null.
        assertNull(LFFCommon.getTimeString(-5));
        assertEquals("5秒前", LFFCommon.getTimeString(now - 5 * sec - 400));
        assertEquals("1分钟前", LFFCommon.getTimeString(now - 90 * sec));
        assertEquals("59分钟前", LFFCommon.getTimeString(now - 59 * min - 30 * sec));
        assertEquals("2小时前", LFFCommon.getTimeString(now - 2 * hour - 30 * sec));
        assertEquals("3天前", LFFCommon.getTimeString(now - 3 * day - hour));
        assertEquals("59天前", LFFCommon.getTimeString(now - 59 * day - hour));
        // 61 days is past the 60-day limit, so the date is expected in yyyy-MM-dd in the default
        // time zone.
        long old = now - 61 * day;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), LFFCommon.getTimeString(old));
    }
}
