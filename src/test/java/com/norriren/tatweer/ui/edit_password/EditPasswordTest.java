/*
 * Exercises the password change form. fill types the three fields and taps save, and
 * storedPassword reads the password back from the user JSON kept in MyPreferences under "user". A
 * valid change must finish the screen, update the stored copy and work for the next sign-in. Each
 * invalid input must set an error on the matching field and leave both the stored and the server
 * password as they were.
 */
package com.norriren.tatweer.ui.edit_password;

import com.google.gson.Gson;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditPasswordTest extends AppTestCase {

    /**
     * Gson returns null for a null string, so this throws if no user is stored, which is why each
     * test signs in first.
     */
    private static String storedPassword() {
        return new Gson().fromJson(new MyPreferences(RuntimeEnvironment.getApplication()).getPreference("user"),
                User.class).getPassword();
    }

    private static void fill(EditPasswordActivity a, String old, String fresh, String confirm) {
        a.binding.edOldPassword.setText(old);
        a.binding.edNewPassword.setText(fresh);
        a.binding.edPasswordConfirm.setText(confirm);
        a.binding.btnSave.performClick();
    }

    @Test
    public void changeIsStoredAndAcceptedByServer() throws Exception {
        signIn("demo", "demo123");
        EditPasswordActivity edit = launch(EditPasswordActivity.class, null);
        fill(edit, "demo123", "secret9", "secret9");
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.password_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("secret9", storedPassword());
        assertEquals("57", signIn("demo", "secret9").getData().getId());
    }

    @Test
    public void wrongOldShortOrMismatchedPasswordIsNotSent() throws Exception {
        signIn("demo", "demo123");
        EditPasswordActivity edit = launch(EditPasswordActivity.class, null);
        // Each call breaks one rule while the other fields are valid: an old password one
        // character off, a three-character new password, and a confirmation that differs in its
        // last character.
        fill(edit, "demo124", "secret9", "secret9");
        assertEquals(edit.getString(R.string.wrong_password), edit.binding.edOldPassword.getError().toString());
        fill(edit, "demo123", "abc", "abc");
        assertEquals(edit.getString(R.string.invalid_password), edit.binding.edNewPassword.getError().toString());
        fill(edit, "demo123", "secret9", "secret8");
        assertEquals(edit.getString(R.string.password_not_match), edit.binding.edPasswordConfirm.getError().toString());
        // the server still takes the old password
        assertTrue(RetrofitWebService.getService().login("demo", "demo123", "828").execute().isSuccessful());
        assertFalse(edit.isFinishing());
        assertEquals("demo123", storedPassword());
    }
}
