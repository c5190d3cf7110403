/*
 * Walks the app from its launcher screen. open builds and sets up the activity an Intent names,
 * lets the main looper run, and prints the visible texts that collect gathers from the view tree.
 * start then follows each newly started activity for up to three steps, and fills in the login
 * once, on the first screen that has a login button. Every wait has a fixed bound, so the walk
 * ends when a screen starts nothing in time.
 */
package com.norriren.tatweer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's app start, kept out of the plain test run: does the host's start-up step, launches
 * the manifest's launcher activity against the running backend and prints each screen that opens.
 * With -Dlogin=user:password it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norriren.tatweer.firebaseinitprovider");
        // The package manager's launch intent names the activity marked as launcher in the
        // manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        String login = System.getProperty("login", "");
        for (int step = 0; step < 3 && screen != null; step++) {
            // split with limit 2 keeps later colons in the password, so "u:pa:ss" gives "u" and
            // "pa:ss".
            if (login.contains(":") && screen.findViewById(R.id.btn_login) != null) {
                ((EditText) screen.findViewById(R.id.ed_username)).setText(login.split(":", 2)[0]);
                ((EditText) screen.findViewById(R.id.ed_password)).setText(login.split(":", 2)[1]);
                screen.findViewById(R.id.btn_login).performClick();
                login = "";
            }
            Intent next = null;
            // Runs up to 300 rounds, each moving the looper clock 100 ms and sleeping 10 ms, so
            // replies from background threads can post their results. This allows at most about 30
            // s of looper time.
            for (int i = 0; i < 300 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = next == null ? null : open(next);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        StringBuilder shown = new StringBuilder();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + shown);
        return activity;
    }

    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field falls back to its hint, so blank EditTexts still show what they ask
            // for.
            CharSequence value = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (value != null && value.length() > 0)
                shown.append("  ").append(view.getClass().getSimpleName()).append(": ").append(value).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), shown);
        }
    }
}
