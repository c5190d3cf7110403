/*
 * Drives the registration screen reached from the login screen's register link and checks three
 * outcomes against the test server: a new account is stored and can then sign in, a username
 * already in the server's accounts is refused while the screen stays open, and each invalid field
 * shows its own error with no request sent. filledForm is the shared starting point, a form where
 * every field passes validation, which each test then alters.
 */
package com.norriren.tatweer.ui.register;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class RegisterTest extends AppTestCase {

    /**
     * Reaches the screen through the intent the login screen started, so the register link is
     * covered too; since every field is filled with a passing value, a test that breaks one field
     * sees only that field's failure.
     */
    private RegisterActivity filledForm(String username) {
        LoginActivity login = launch(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = launch(RegisterActivity.class, nextStarted(login));
        register.binding.edUsername.setText(username);
        register.binding.edPassword.setText("secret1");
        register.binding.edPasswordConfirm.setText("secret1");
        register.binding.edName.setText("Lina Saad");
        register.binding.edEmail.setText("lina@example.com");
        register.binding.edContact.setText("+966500000000");
        register.binding.edBuilding.setText("9");
        register.binding.edFlat.setText("3");
        register.binding.edCity.setText("Dammam");
        return register;
    }

    @Test
    public void newAccountCanLogIn() throws Exception {
        RegisterActivity register = filledForm("lina");
        register.binding.btnRegister.performClick();
        waitFor(register::isFinishing);
        assertEquals(register.getString(R.string.register_done), ShadowToast.getTextOfLatestToast());
        // Index 2 is the new account because the seed holds two accounts, as the refused-username
        // test asserts; building 9 and flat 3 are stored together as the street address 9_3.
        JsonObject account = server.data().getAsJsonArray("accounts").get(2).getAsJsonObject();
        assertEquals("9_3", account.get("street_address1").getAsString());
        assertEquals("1", signIn("lina", "secret1").getData().getValid());
    }

    @Test
    public void takenUsernameIsRefused() {
        RegisterActivity register = filledForm("demo");
        register.binding.btnRegister.performClick();
        // The refusal arrives later as a toast, so the test waits for that exact text; afterwards
        // the screen must still be open and the account count must still be the seed's two.
        waitFor(() -> register.getString(R.string.username_taken).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(2, server.data().getAsJsonArray("accounts").size());
    }

    /**
     * Validation runs synchronously on the click: the error must already sit on the given field,
     * and the loader still being GONE shows that no request was started.
     */
    private static void assertRefused(RegisterActivity register, EditText field, int error) {
        register.binding.btnRegister.performClick();
        assertEquals(register.getString(error), field.getError());
        assertEquals(View.GONE, register.binding.loader.getVisibility());
    }

    @Test
    public void invalidFieldsShowTheirErrorAndSendNothing() {
        RegisterActivity register = filledForm("lina");
        register.binding.edCity.setText(" ");
        assertRefused(register, register.binding.edCity, R.string.request_empty);
        // Each broken field is restored before the next one is broken, so every step has exactly
        // one invalid field.
        register.binding.edCity.setText("Dammam");
        register.binding.edEmail.setText("lina@");
        assertRefused(register, register.binding.edEmail, R.string.invalid_email);
        register.binding.edEmail.setText("lina@example.com");
        register.binding.edPassword.setText("short");
        assertRefused(register, register.binding.edPassword, R.string.invalid_password);
        register.binding.edPassword.setText("secret2");
        // The password now differs from its confirmation, so the mismatch error lands on the
        // confirmation field rather than the password field.
        assertRefused(register, register.binding.edPasswordConfirm, R.string.password_not_match);
        register.binding.edPassword.setText("secret1");
        register.binding.edBuilding.setText("9,10");
        assertRefused(register, register.binding.edBuilding, R.string.invalid_building);
        // With no toast at all after the whole sequence, none of the refused clicks produced a
        // server answer.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
