/*
 * Shows and edits the cached user's profile. onCreate loads the user from the "user" preference,
 * binds it to the form and wires the image picker, save button and toolbar menu. Save validates
 * the fields, rebuilds a UserResponse from the form plus the unchanged id, expiry, image and
 * coordinates, and sends it only if something differs or a new image was chosen. Results come back
 * through onActivityResult: request code 1 stores the picked image as Base64 JPEG in encodedImage
 * for the next save, and code 2 sends the profile at once with the picked coordinates. On a "true"
 * reply the edited data replaces the cached user's data in preferences and the screen closes.
 */
package com.norriren.tatweer.ui.edit_profile;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.UserPost;
import com.norriren.tatweer.data.remote.api.Response.UserResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityEditProfileBinding;
import com.norriren.tatweer.ui.edit_password.EditPasswordActivity;
import com.norriren.tatweer.utils.TextUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {

    ActivityEditProfileBinding binding;
    User user;
    MyPreferences preferences;
    /**
     * Empty means no new image was picked. Set in onActivityResult, read by the save check and
     * sent in the UserPost.
     */
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        binding.btnBack.setOnClickListener(view -> onBackPressed());

        preferences = new MyPreferences(this);
        user = new Gson().fromJson(preferences.getPreference("user")
                , User.class);

        // Hands the cached user to the layout's data binding, which fills the form before any
        // edits.
        binding.setUser(user);

        // The remote image is loaded only when a URL is stored; Picasso falls back to the account
        // icon while loading or on error.
        if(!user.getData().getImage().isEmpty())
            Picasso.with(this)
                .load(user.getData().getImage())
                .placeholder(R.drawable.ic_account_circle)
                .error(R.drawable.ic_account_circle).into(binding.ivUserImage);

        binding.ivUserImage.setOnClickListener(view -> openImagePickerIntent());

        binding.btnSave.setOnClickListener(view -> {
            // Name, email, contact, building, flat and city are required; company, title, state,
            // postal code and country may be empty.
            if (!TextUtils.isDataCompleted(this, binding.edName, binding.edEmail, binding.edContact,binding.edBuilding,binding.edFlat,binding.edCity))
                return;

            if (!TextUtils.isValidEmail(this, binding.edEmail))
                return;

            // '_' joins building and flat into one value, so it is rejected here. For example,
            // building "12" and flat "4" become "12_4", but building "1_2" would give "1_2_4". A
            // comma is rejected as well.
            if(binding.edBuilding.getText().toString().trim().indexOf(',') >= 0
                    || binding.edBuilding.getText().toString().trim().indexOf('_') >= 0) {
                binding.edBuilding.setError(getString(R.string.invalid_building));
                return;
            }

            // Building and flat are stored together, separated by "_"
            UserResponse editedUser = new UserResponse(user.getData().getId()
                    , user.getData().getExpire()
                    , user.getData().getExpire_date()
                    , binding.edName.getText().toString().trim()
                    , binding.edCompany.getText().toString().trim()
                    , binding.edEmail.getText().toString().trim()
                    , binding.edContact.getText().toString().trim()
                    , binding.edBuilding.getText().toString().trim()+"_"+binding.edFlat.getText().toString().trim()
                    , binding.edCity.getText().toString().trim()
                    , binding.edState.getText().toString().trim()
                    , binding.edPostal.getText().toString().trim()
                    , binding.edCountry.getText().toString().trim()
                    , user.getData().getImage()
                    , binding.edTitle.getText().toString().trim()
                    ,user.getData().getLat()
                    ,user.getData().getLng()
                    ,"1" );

            // Without a new image, a form that equals the cached data by UserResponse.equals sends
            // no request and shows a no-changes toast.
            if (user.getData().equals(editedUser) && encodedImage.isEmpty())
                Toast.makeText(this, getString(R.string.no_changes), Toast.LENGTH_SHORT).show();
             else
                callEditProfileAPI(editedUser);

        });

        // The toolbar serves as the action bar with both the home and up affordances turned off;
        // requireNonNull throws if no action bar was set.
        setSupportActionBar(binding.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Replaces the overflow icon for the menu inflated in onCreateOptionsMenu.
        binding.toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_settings_menu));
    }

    private void callEditProfileAPI(UserResponse editedUser) {
        // Credentials come from the cached user, the image is encodedImage (empty when none was
        // picked), and the address is the combined building_flat string.
        UserPost userPost = new UserPost(user.getUsername()
                ,user.getPassword()
                ,editedUser.getClient_name()
                ,editedUser.getTitle()
                ,editedUser.getCompany()
                ,editedUser.getEmail()
                ,editedUser.getPhone()
                ,encodedImage
                ,editedUser.getStreet_address1()
                ,editedUser.getCity()
                ,editedUser.getState()
                ,editedUser.getPostal()
                ,editedUser.getCountry()
                ,editedUser.getLat()
                ,editedUser.getLng()
                ,"");


        // Shown for the request and hidden in both callbacks.
        binding.loader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService().edit_profile(userPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                binding.loader.setVisibility(View.GONE);

                try {
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // Success only when "Data" is the literal "true"; a missing key throws
                        // JSONException and shows the error toast.
                        if (jsonObject.getString("Data").equals("true")) {

                            Toast.makeText(EditProfileActivity.this, getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();

                            // When the server returns an image URL it becomes the stored image;
                            // otherwise the previous URL is kept.
                            if(jsonObject.has("image") && !jsonObject.getString("image").isEmpty()){
                                editedUser.setImage(jsonObject.getString("image"));
                            }else{
                                editedUser.setImage(user.getData().getImage());
                            }

                            // Persisting the updated user lets other screens that read the "user"
                            // preference see the new profile.
                            user.setData(editedUser);
                            preferences.setPreference("user", new Gson().toJson(user));
                            onBackPressed();

                        } else
                            Toast.makeText(EditProfileActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(EditProfileActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditProfileActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                binding.loader.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Retry resends the same editedUser, with encodedImage as it stands when tapped.
                snackbar.setAction(getString(R.string.retry), view -> callEditProfileAPI(editedUser));
                snackbar.show();
            }
        });
    }


    private void openImagePickerIntent() {
        // Without storage permission the picker is not opened here; it opens from
        // onRequestPermissionsResult once permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);

        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // A denial, or an empty result from a cancelled request, leaves the picker closed.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePickerIntent();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker, 2 is the place picker
        if (resultCode == RESULT_OK && requestCode == 1) {

            Uri imageUri = data.getData();
            try {
                // The chosen image is decoded at full size and recompressed as JPEG at quality 100
                // before encoding.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] bytesOfImage = stream.toByteArray();

                // The preview is loaded from the picked URI, not from the recompressed bitmap.
                Picasso.with(this)
                        .load(imageUri)
                        .placeholder(R.drawable.ic_account_circle)
                        .error(R.drawable.ic_account_circle).into(binding.ivUserImage);

                // Base64.DEFAULT wraps lines in the output. encodedImage changes only after
                // decoding succeeds, so an IOException keeps any earlier pick.
                encodedImage = Base64.encodeToString(bytesOfImage, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
            }
        }

        // A picked place sends the profile straight away, skipping field validation and the
        // no-changes check, and uses the current form text with the new coordinates.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Place place = PlacePicker.getPlace(this, data);

            // Coordinates are stored as decimal strings, so a latitude of 24.5 is sent as "24.5".
            UserResponse editedUser = new UserResponse(user.getData().getId()
                    , user.getData().getExpire()
                    , user.getData().getExpire_date()
                    , binding.edName.getText().toString().trim()
                    , binding.edCompany.getText().toString().trim()
                    , binding.edEmail.getText().toString().trim()
                    , binding.edContact.getText().toString().trim()
                    , binding.edBuilding.getText().toString().trim()+"_"+binding.edFlat.getText().toString().trim()
                    , binding.edCity.getText().toString().trim()
                    , binding.edState.getText().toString().trim()
                    , binding.edPostal.getText().toString().trim()
                    , binding.edCountry.getText().toString().trim()
                    , user.getData().getImage()
                    , binding.edTitle.getText().toString().trim()
                    , String.valueOf(place.getLatLng().latitude)
                    , String.valueOf(place.getLatLng().longitude)
                    , "1");

            // Any image picked earlier is also sent, because callEditProfileAPI includes
            // encodedImage.
            callEditProfileAPI(editedUser);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_prodile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_location:
                // If Play services is unavailable or needs repair, the stack trace is printed, no
                // picker opens, and the item still counts as handled.
                PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                try {
                    startActivityForResult(intentBuilder.build(this), 2);
                } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.edit_password:
                // Password changes are handled by EditPasswordActivity, which saves the updated
                // user to the same "user" preference.
                startActivity(new Intent(EditProfileActivity.this, EditPasswordActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
