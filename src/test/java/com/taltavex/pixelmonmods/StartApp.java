package com.taltavex.pixelmonmods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import configserver.ConfigServer;

/**
 * Starts the app as Android does, with Robolectric as its host: starts the config server stand-in,
 * launches the launcher activity, runs the main looper while the app works, starts each activity
 * that the app asks for and prints what each screen and dialog shows, until the app waits for the
 * user. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // Runs this class through JUnit so that Robolectric builds its Android sandbox. A plain
        // main would have no sandbox.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Exits with 1 on any failure, so scripts can tell that the run failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ConfigServer.start();
        Activity screen = show(new Intent().setClassName("com.taltavex.pixelmonmods",
                SplashActivity.class.getName()));
        Dialog dialog = null;
        long quietSince = System.currentTimeMillis();
        // The app waits for the user once nothing new has shown for 3 s.
        while (System.currentTimeMillis() - quietSince < 3000) {
            // The real sleep lets the app's threads work. idleFor then moves looper time by the
            // same 50 ms, so posted timers fire.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // Only the newest screen is watched for further starts. Earlier screens stay
                // created.
                screen = show(next);
                quietSince = System.currentTimeMillis();
            }
            // A dialog prints once, when it first shows.
            if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView());
                quietSince = System.currentTimeMillis();
            }
        }
        System.out.println("== The app waits for the user.");
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // Needs an intent that names an Activity class. asSubclass throws for any other class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work that onCreate and onResume posted before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /** Prints the text of each shown TextView, buttons in brackets. */
    private static void print(View view) {
        // A hidden view hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            // Button extends TextView, so buttons pass the check above and get brackets.
            System.out.println("   " + (view instanceof Button ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
