/*
 * Drives the app as one JUnit test under Robolectric so it can be started from a plain JVM. run
 * builds MainActivity, then polls twenty times. Each round it waits, advances the main looper,
 * builds every activity the app queued and prints the newest dialog if it is new. print and
 * collect turn a view tree into its visible texts.
 */
package com.garverex.game.jphg;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on this machine: Robolectric plays the device. It boots the app from the
 * manifest (GameSdkApp, then the launcher MainActivity), runs the main looper, starts the
 * activities the app asks for, and prints each screen that comes up (activity or dialog, with its
 * visible texts). The SDK talks to the stand-in server at Constant.BASE_URL (localhost:8080).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Prints the stack trace of each failure, then exits with 0 only when every test passed, so a
     * script can read the outcome from the exit code.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        print("activity " + main.getClass().getSimpleName(), main.getWindow().getDecorView());
        // Last dialog already printed, so a dialog that stays the latest over many rounds is
        // printed only once.
        Dialog shown = null;
        // Each round sleeps 250 ms of real time and advances 500 ms of looper time, so twenty
        // rounds give about 5 s of wall time and 10 s of main-thread time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(250); // network replies come on the IO threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next;
            // Each call removes the intent it returns, so the loop drains every activity started
            // in the round, including ones started by activities built inside it.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // An intent without a component cannot be turned into an activity class, so it is
                // only printed.
                if (next.getComponent() == null) {
                    System.out.println("== intent " + next);
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity act = Robolectric.buildActivity(cls, next).setup().get();
                print("activity " + cls.getSimpleName(), act.getWindow().getDecorView());
            }
            // Only the newest dialog is examined, so if two open in one round, only the later one
            // is printed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
            }
        }
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title);
        for (String t : texts) {
            System.out.println("   " + t);
        }
    }

    /**
     * Walks depth first in child order, and a view that is not shown ends the walk for its whole
     * subtree. An empty TextView adds nothing, while an empty EditText adds its hint in brackets.
     */
    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) {
                texts.add(tv.getText().toString());
            } else if (v instanceof EditText && tv.getHint() != null) {
                texts.add("[" + tv.getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
