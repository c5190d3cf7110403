/*
 * Lets the signed-in user change their password. onCreate reads the cached user from the "user"
 * preference as JSON and wires the buttons. Save runs the field checks in order and stops at the
 * first failure; only when all pass does callEditPasswordApi post the change. On a "true" reply
 * the new password is written into the cached user and saved back to preferences, and the screen
 * closes.
 */
package com.norriren.tatweer.ui.edit_password;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.EditPassword;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityEditPasswordBinding;
import com.norriren.tatweer.utils.TextUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPasswordActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and shared with the Retrofit callback, which updates and re-saves it
     * after a successful change.
     */
    ActivityEditPasswordBinding binding;
    MyPreferences preferences;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferences = new MyPreferences(this);
        // The user comes from the "user" preference as JSON; every later check and request reads
        // its username and password, so it must parse to a non-null User.
        user = new Gson().fromJson(preferences.getPreference("user")
                , User.class);


        binding.btnBack.setOnClickListener(view -> onBackPressed());

        binding.btnSave.setOnClickListener(view -> {
            if(!TextUtils.isDataCompleted(this,binding.edOldPassword,binding.edNewPassword,binding.edPasswordConfirm))
                return;

            // The old password is checked locally against the cached user before any network call,
            // so a mismatch never reaches the server.
            if (!user.getPassword().equals(binding.edOldPassword.getText().toString())) {
                binding.edOldPassword.setError(getString(R.string.wrong_password));
                binding.edOldPassword.requestFocus();
                return;
            }

            if (!TextUtils.isValidPassword(this,binding.edNewPassword))
                return;

            // The confirmation must match the new password exactly, compared as raw text.
            if(!binding.edNewPassword.getText().toString().equals( binding.edPasswordConfirm.getText().toString())){
                binding.edPasswordConfirm.setError(getString(R.string.password_not_match));
                binding.edPasswordConfirm.requestFocus();
                return;
            }

            callEditPasswordApi();
        });
    }

    private void callEditPasswordApi() {
        // Username comes from the cached user; both passwords are sent trimmed.
        EditPassword request = new EditPassword(user.getUsername()
                                                , binding.edOldPassword.getText().toString().trim()
                                                , binding.edNewPassword.getText().toString().trim());

        RetrofitWebService.getService().editPassword(request).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                binding.loader.setVisibility(View.GONE);
                try {
                    if (response.body() != null) {
                        // An OkHttp ResponseBody can be read only once, so the string is parsed
                        // straight into a JSONObject.
                        JSONObject jsonObject = new JSONObject( response.body().string());
                        // A missing "password" key throws JSONException and falls to the catch
                        // below, which shows the same connection-error toast.
                        String status = jsonObject.getString("password");

                        // Only the literal string "true" counts as success; "false" or any other
                        // value shows the error toast.
                        if(status.equals("true")){
                            // The cached copy gets the trimmed new password so later old-password
                            // checks compare against it.
                            user.setPassword(binding.edNewPassword.getText().toString().trim());
                            preferences.setPreference("user",new Gson().toJson(user));
                            Toast.makeText(EditPasswordActivity.this, getString(R.string.password_updated), Toast.LENGTH_LONG).show();
                            onBackPressed();
                        }

                        else
                            Toast.makeText(EditPasswordActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(EditPasswordActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                } catch (NullPointerException n){
                    // A null from any step inside the try is reported as a connection error rather
                    // than crashing the callback.
                    Toast.makeText(EditPasswordActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(EditPasswordActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called on network-level failure, not on an error reply from the server.
                binding.loader.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Retry calls callEditPasswordApi again, which rebuilds the request from whatever
                // the fields hold when the action is tapped.
                snackbar.setAction(getString(R.string.retry), view -> callEditPasswordApi());
                snackbar.show();
            }
        });
    }
}
