// Stand-in for the Toutiao AppLog analytics SDK: the config TeaConfigBuilder builds.
package com.ss.android.common.applog;

public class TeaConfig {
    final String appName;
    final String channel;
    final int aid;

    TeaConfig(String appName, String channel, int aid) {
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
