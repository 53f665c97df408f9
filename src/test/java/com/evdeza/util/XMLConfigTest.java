/*
 * Checks XMLConfig.setApiUrlByXML, which sets the static Constant.BASE_URL from the channelCode
 * field, written here by reflection on a config built from the application. Each case first resets
 * BASE_URL to a marker, so a marker left unchanged shows that the code was turned down. The
 * finally block points BASE_URL back at the test server for later tests.
 */
package com.evdeza.util;

import com.evdeza.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sdkserver.SdkServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XMLConfigTest {

    /** channelCode "scheme.host.N[.port]" picks the API address; other forms leave BASE_URL alone. */
    @Test
    public void apiUrlFromChannelCode() throws Exception {
        SdkServer server = TestEnv.server();
        XMLConfig cfg = new XMLConfig(RuntimeEnvironment.getApplication());
        Field code = XMLConfig.class.getDeclaredField("channelCode");
        code.setAccessible(true);
        // Rows are {channelCode, expected BASE_URL}: "1", the empty string, index 12 and a
        // non-number index are turned down; "s" gives https and "h" gives http; a fourth number
        // becomes the port, but 123456, above 65535, is left out; indexes 7 and 0 give the same
        // host.
        String[][] cases = {
                {"1", "http://before/"}, {"", "http://before/"}, {"h.pay.12", "http://before/"}, {"h.pay.x", "http://before/"},
                {"s.pay.2", "https://pay.api-c.example/"}, {"h.pay.3", "http://pay.api-d.example/"},
                {"h.pay.7", "http://pay.api-a.example/"}, {"h.pay.1.8080", "http://pay.api-b.example:8080/"},
                {"h.pay.0.123456", "http://pay.api-a.example/"}};
        try {
            for (String[] c : cases) {
                Constant.BASE_URL = "http://before/";
                code.set(cfg, c[0]);
                cfg.setApiUrlByXML();
                assertEquals(c[0], c[1], Constant.BASE_URL);
            }
        } finally {
            Constant.BASE_URL = server.baseUrl();
        }
    }
}
