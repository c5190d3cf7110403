/*
 * Tests the login screen against the fake server. logIn launches a fresh LoginActivity, types both
 * fields and taps login, and snackbar returns the snackbar's text, or null when none is shown. A
 * successful login must start HomeActivity and store the user JSON and the remember flag in
 * MyPreferences. Refused logins, a lost connection, empty fields and the forgot-password dialog
 * all leave the user on this screen.
 */
package com.norriren.tatweer.ui.login;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {
    /**
     * Built from the Robolectric application, so the tests read the same preferences the
     * activities write.
     */
    private final MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());

    private LoginActivity logIn(String username, String password) {
        LoginActivity login = launch(LoginActivity.class, null);
        login.binding.edUsername.setText(username);
        login.binding.edPassword.setText(password);
        login.binding.btnLogin.performClick();
        return login;
    }

    private static String snackbar(LoginActivity login) {
        TextView text = login.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void loginOpensHomeAndStoresUserAndRemember() {
        LoginActivity login = launch(LoginActivity.class, null);
        // The padded username must still sign in as user demo with id 57.
        login.binding.edUsername.setText(" demo ");
        login.binding.edPassword.setText("demo123");
        login.binding.cbRemember.setChecked(true);
        login.binding.btnLogin.performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        String user = preferences.getPreference("user");
        assertTrue(user, user.contains("\"username\":\"demo\"") && user.contains("\"id\":\"57\""));
        assertEquals("true", preferences.getPreference("remember"));
        // The account gets a token field on the server some time after login, so the test waits
        // for it instead of asserting at once.
        waitFor(() -> server.data().getAsJsonArray("accounts").get(0).getAsJsonObject().has("token"));
    }

    @Test
    public void refusedLoginsStayWithoutStoringUser() {
        // A wrong password is reported by a toast while the expired account gets a snackbar, so
        // the two are checked in different ways.
        LoginActivity wrong = logIn("demo", "wrong");
        waitFor(() -> wrong.getString(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity expired = logIn("expired", "expired123");
        waitFor(() -> snackbar(expired) != null);
        assertEquals(expired.getString(R.string.invalid_user), snackbar(expired));
        assertFalse(wrong.isFinishing() || expired.isFinishing());
        assertNull(nextStarted(expired));
        assertFalse(preferences.isExists("user"));
    }

    @Test
    public void noConnectionOffersRetry() {
        // Stopping the server makes the request fail, so the screen offers a retry; restarting it
        // before tapping the snackbar action lets the retry succeed.
        server.stop();
        LoginActivity login = logIn("demo", "demo123");
        waitFor(() -> snackbar(login) != null);
        assertEquals(login.getString(R.string.no_internet_connection), snackbar(login));
        server.start();
        login.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        LoginActivity login = logIn("", "demo123");
        // An empty username is flagged, and a password of only spaces also counts as empty.
        assertEquals(login.getString(R.string.request_empty), login.binding.edUsername.getError());
        login.binding.edUsername.setText("demo");
        login.binding.edPassword.setText("  ");
        login.binding.btnLogin.performClick();
        assertEquals(login.getString(R.string.request_empty), login.binding.edPassword.getError());
        // The hidden loader and the absence of a started activity show that nothing was sent.
        assertEquals(View.GONE, login.binding.loader.getVisibility());
        assertNull(nextStarted(login));
    }

    /**
     * Opens the dialog from the forgot-password link, types the email, taps submit and returns the
     * dialog for further checks.
     */
    private static Dialog forgotPassword(LoginActivity login, String email) {
        login.binding.tvForgetPassword.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_email)).setText(email);
        dialog.findViewById(R.id.btn_submit).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordAnswersByEmail() {
        LoginActivity login = launch(LoginActivity.class, null);
        // A known address closes the dialog and gets password_sent, while an unknown but
        // well-formed address gets the invalid_email toast.
        assertFalse(forgotPassword(login, "demo@example.com").isShowing());
        waitFor(() -> login.getString(R.string.password_sent).equals(ShadowToast.getTextOfLatestToast()));
        forgotPassword(login, "nobody@example.com");
        waitFor(() -> login.getString(R.string.invalid_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordRejectsMalformedOrEmptyEmail() {
        LoginActivity login = launch(LoginActivity.class, null);
        // A malformed address and then a blank one each set an error on the field; the dialog
        // stays open and no toast is shown.
        Dialog dialog = forgotPassword(login, "demo@example");
        EditText email = dialog.findViewById(R.id.ed_email);
        assertEquals(login.getString(R.string.invalid_email), email.getError());
        email.setText(" ");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(login.getString(R.string.request_empty), email.getError());
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
