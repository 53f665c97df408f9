// Stand-in for the Toutiao AppLog analytics SDK: custom events, logged and kept in TeaAgent.RECORD.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        TeaAgent.record("event:" + event + " " + params);
    }
}
