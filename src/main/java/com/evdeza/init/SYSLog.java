/*
 * Writes info-level lines under the tag "LFFSDK" as type_reason, optionally followed by ":" and
 * the text.
 */
package com.evdeza.init;

import android.util.Log;

public class SYSLog {

    public static void sys(String type,int reason){
        Log.i("LFFSDK", type+"_"+reason);
    }
    public static void sys(String type,int reason,String text){
        Log.i("LFFSDK", type+"_"+reason+":"+text);
    }
}
