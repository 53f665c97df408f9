// Stand-in for the Toutiao AppLog analytics SDK: standard events, logged and kept in TeaAgent.RECORD.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {
    public static void setRegister(String method, boolean success) {
        TeaAgent.record("register:" + method + "/" + success);
    }

    public static void setUpdateLevel(int level) {
        TeaAgent.record("level:" + level);
    }

    public static void setPurchase(String type, String name, String id, int num, String channel,
                                   String currency, boolean success, int amount) {
        TeaAgent.record("purchase:" + type + "/" + name + "/" + id + "/" + num + "/" + channel
                + "/" + currency + "/" + success + "/" + amount);
    }
}
