/*
 * Tests the edit-profile screen against the fake server's first account, read back through
 * account(), and against the user JSON stored locally, read through stored(). The first test picks
 * an image by answering the picker intent with a small PNG registered in the shadow content
 * resolver, then edits fields and saves. The second feeds one invalid value at a time and then an
 * unchanged form. The third opens the password screen from the options menu and returns a picked
 * location, which saves without a tap on save.
 */
package com.norriren.tatweer.ui.edit_profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norriren.tatweer.AppTestCase;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.ui.edit_password.EditPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends AppTestCase {

    private static User stored() {
        return new Gson().fromJson(new MyPreferences(RuntimeEnvironment.getApplication()).getPreference("user"), User.class);
    }

    private JsonObject account() {
        // Assumes the signed-in demo account is the first entry in the server's accounts array.
        return server.data().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    @Test
    public void savesEditedFieldsAndPickedImage() throws Exception {
        signIn("demo", "demo123");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        assertEquals("Sara Al-Harbi", edit.binding.edName.getText().toString());
        assertEquals("12", edit.binding.edBuilding.getText().toString());
        assertEquals("4", edit.binding.edFlat.getText().toString());

        // The permission is granted first, so tapping the image is expected to start the picker
        // for a result with request code 1.
        shadowOf(edit).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.binding.ivUserImage.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG gives valid image bytes for the content URI that the
        // result points to.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(edit.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        edit.binding.edName.setText("Sara Harbi");
        edit.binding.edFlat.setText("5");
        edit.binding.btnSave.performClick();
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("Sara Harbi", stored().getData().getClient_name());
        // Building and flat are joined with an underscore into street_address1, so building 12 and
        // flat 5 give 12_5.
        assertEquals("12_5", stored().getData().getStreet_address1());
        // Locally the image is a path ending in /images/ plus the file name, while the server
        // keeps only the name profile_57.jpg, which is built from account id 57.
        assertTrue(stored().getData().getImage().endsWith("/images/profile_57.jpg"));
        assertEquals("Sara Harbi", account().get("client_name").getAsString());
        assertEquals("12_5", account().get("street_address1").getAsString());
        assertEquals("profile_57.jpg", account().get("image").getAsString());
    }

    @Test
    public void invalidOrUnchangedProfileIsNotSent() throws Exception {
        signIn("demo", "demo123");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        // Each row holds a field, a bad value and the error expected on that field: an empty name,
        // an email with nothing after the @, and a building containing a comma.
        Object[][] cases = {{edit.binding.edName, "", R.string.request_empty},
                {edit.binding.edEmail, "demo@", R.string.invalid_email},
                {edit.binding.edBuilding, "12,3", R.string.invalid_building}};
        for (Object[] c : cases) {
            EditText field = (EditText) c[0];
            String before = field.getText().toString();
            field.setText((String) c[1]);
            edit.binding.btnSave.performClick();
            assertEquals(edit.getString((int) c[2]), field.getError().toString());
            // The loader staying hidden shows that no save was started.
            assertEquals(View.GONE, edit.binding.loader.getVisibility());
            // Restoring the value keeps only one bad field per pass, so after the loop the form
            // matches what was loaded and the no_changes toast can be checked.
            field.setText(before);
        }
        edit.binding.btnSave.performClick();
        assertEquals(edit.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, edit.binding.loader.getVisibility());
    }

    @Test
    public void menuOpensPasswordScreenAndSavesPickedLocation() throws Exception {
        signIn("demo", "demo123");
        EditProfileActivity edit = launch(EditProfileActivity.class, null);
        shadowOf(edit).clickMenuItem(R.id.edit_password);
        assertEquals(EditPasswordActivity.class.getName(), nextStarted(edit).getComponent().getClassName());

        // The flat is edited before the location is picked, and the server then shows 12_5, so the
        // location save sends the edited fields along with the coordinates.
        edit.binding.edFlat.setText("5");
        shadowOf(edit).clickMenuItem(R.id.edit_location);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // The LatLng comes back under the latLng extra for request code 2, and the doubles 21.5
        // and 39.25 are stored as their string forms.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("latLng", new LatLng(21.5, 39.25)));
        waitFor(edit::isFinishing);
        assertEquals("21.5", stored().getData().getLat());
        assertEquals("39.25", stored().getData().getLng());
        assertEquals("21.5", account().get("lat").getAsString());
        assertEquals("39.25", account().get("lng").getAsString());
        assertEquals("12_5", account().get("street_address1").getAsString());
    }
}
