// Stand-in for the Toutiao AppLog analytics SDK: logs what it is told and keeps a small record
// of it in RECORD ("init:...", "resume", "pause", "register:...", "level:...", "purchase:...",
// "event:..."); nothing is sent anywhere.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {
    private static final String TAG = "TeaAgent";

    /** What the app reported, oldest first. */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<String>());

    public static void init(TeaConfig config) {
        record("init:" + config.appName + "/" + config.channel + "/" + config.aid);
    }

    public static void onResume(Context context) {
        record("resume");
    }

    public static void onPause(Context context) {
        record("pause");
    }

    /** Logs one line and adds it to RECORD. */
    public static void record(String line) {
        Log.i(TAG, line);
        RECORD.add(line);
    }
}
