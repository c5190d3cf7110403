/*
 * Checks a sign-up form and sends it to the register endpoint. The click handler runs its checks
 * in a fixed order: required fields, email format, password length, matching confirmation, then
 * the building text. The first failure puts an error on its field, focuses it and stops. When all
 * checks pass, the trimmed fields go into a UserPost and callRegisterApi sends it asynchronously,
 * showing the loader until a callback hides it. A Data value of "true" closes the screen, any
 * other answer reports the username as taken, and a failed call offers a retry with the same
 * UserPost.
 */
package com.norriren.tatweer.ui.register;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.remote.api.Request.UserPost;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityRegisterBinding;
import com.norriren.tatweer.utils.TextUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    ActivityRegisterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register);
        // Keeps the soft keyboard closed when the screen opens, even though the form is full of
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        binding.btnBack.setOnClickListener(view -> onBackPressed());

        binding.btnRegister.setOnClickListener(view -> {
            // Title, company, state, postal code and country are not checked here, so they may be
            // sent as empty strings.
            if (!TextUtils.isDataCompleted(this, binding.edUsername, binding.edPassword, binding.edPasswordConfirm
                    , binding.edName, binding.edEmail, binding.edContact, binding.edBuilding, binding.edFlat, binding.edCity))
                return;

            if (!TextUtils.isValidEmail(this, binding.edEmail))
                return;

            if (!TextUtils.isValidPassword(this, binding.edPassword))
                return;

            // Compares untrimmed text, so "abc123 " and "abc123" count as different here.
            if (!binding.edPassword.getText().toString().equals(binding.edPasswordConfirm.getText().toString())) {
                binding.edPasswordConfirm.setError(getString(R.string.password_not_match));
                binding.edPasswordConfirm.requestFocus();
                return;
            }

            // Only the building is checked. With no "_" in it, the first "_" of the joined value
            // always marks where the flat starts, as in building "12" and flat "4" giving "12_4".
            if (binding.edBuilding.getText().toString().trim().indexOf(',') >= 0
                    || binding.edBuilding.getText().toString().trim().indexOf('_') >= 0) {
                binding.edBuilding.setError(getString(R.string.invalid_building));
                binding.edBuilding.requestFocus();
                return;
            }

            // Building and flat are stored together, separated by "_"
            UserPost userPost = new UserPost(binding.edUsername.getText().toString().trim()
                    , binding.edPassword.getText().toString().trim()
                    , binding.edName.getText().toString().trim()
                    , binding.edTitle.getText().toString().trim()
                    , binding.edCompany.getText().toString().trim()
                    , binding.edEmail.getText().toString().trim()
                    , binding.edContact.getText().toString().trim()
                    , ""
                    , binding.edBuilding.getText().toString().trim() + "_" + binding.edFlat.getText().toString().trim()
                    , binding.edCity.getText().toString().trim()
                    , binding.edState.getText().toString().trim()
                    , binding.edPostal.getText().toString().trim()
                    , binding.edCountry.getText().toString().trim()
                    , ""
                    , ""
                    , "828");

            callRegisterApi(userPost);
        });
    }

    private void callRegisterApi(UserPost userPost) {
        binding.loader.setVisibility(View.VISIBLE);
        // Both callbacks hide the loader first, so it never stays up after an answer or a failure.
        RetrofitWebService.getService().register(userPost).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                binding.loader.setVisibility(View.GONE);
                try {
                    // Retrofit leaves body() null for an unsuccessful HTTP status, which is
                    // reported here as a connection error.
                    if (response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // A reply without "Data" throws JSONException and ends in the
                        // connection-error toast below.
                        if (jsonObject.getString("Data").equals("true")) {
                            Toast.makeText(RegisterActivity.this, getString(R.string.register_done), Toast.LENGTH_LONG).show();
                            finish();
                        } else
                            Toast.makeText(RegisterActivity.this, getString(R.string.username_taken), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(RegisterActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, Throwable throwable) {
                binding.loader.setVisibility(View.GONE);
                // The indefinite snackbar stays until dismissed; its retry calls callRegisterApi
                // again, which shows the loader before sending.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                snackbar.setAction(getString(R.string.retry), view -> callRegisterApi(userPost));
                snackbar.show();
            }
        });
    }
}
