/*
 * Checks where the splash screen sends the user. Without a stored user it opens login after a
 * delay, which back cancels. With a stored user it logs in again against the server, then either
 * goes home and posts a token, or goes back to login with the user removed if rejected. With the
 * server down it shows a retry snackbar and keeps the user.
 */
package com.norriren.tatweer.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.ui.home.HomeActivity;
import com.norriren.tatweer.ui.login.LoginActivity;
import com.norriren.tatweer.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SplashTest extends AppTestCase {

    @Test
    public void withoutUserOpensLoginAfterTwoSeconds() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Idling 1.9 s starts nothing and 0.2 s more starts login, so the delay lies between 1.9
        // and 2.1 s.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(splash));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void backCancelsTheLoginLaunch() {
        SplashActivity splash = launch(SplashActivity.class, null);
        // Three seconds after back, no activity has started, so back must remove the pending
        // launch.
        splash.onBackPressed();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(nextStarted(splash));
    }

    @Test
    public void storedUserLogsInAgainAndPostsToken() throws Exception {
        signIn("demo", "demo123");
        SplashActivity splash = launch(SplashActivity.class, null);
        waitFor(() -> splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The token reaches the server after HomeActivity is started, so it is polled separately
        // on the first seeded account.
        waitFor(() -> server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().has("token"));
    }

    @Test
    public void expiredUserIsSentToLoginWithPreferencesCleared() throws Exception {
        // The expired account is rejected, so the screen shows invalid_user, opens login and
        // deletes the stored user.
        signIn("expired", "expired123");
        SplashActivity splash = launch(SplashActivity.class, null);
        waitFor(() -> splash.isFinishing());
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getString(R.string.invalid_user), ShadowToast.getTextOfLatestToast());
        assertFalse(new MyPreferences(RuntimeEnvironment.getApplication()).isExists("user"));
    }

    @Test
    public void noConnectionOffersRetryAndKeepsUser() throws Exception {
        signIn("demo", "demo123");
        // Stopping the server before launch makes the login call fail; restarting it and tapping
        // the snackbar action retries with the stored user and reaches home.
        server.stop();
        SplashActivity splash = launch(SplashActivity.class, null);
        waitFor(() -> splash.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(splash.getString(R.string.no_internet_connection),
                ((TextView) splash.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertNotNull(new MyPreferences(RuntimeEnvironment.getApplication()).getPreference("user"));
        server.start();
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
