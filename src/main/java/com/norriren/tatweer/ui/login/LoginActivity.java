package com.norriren.tatweer.ui.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.ForgetPassword;
import com.norriren.tatweer.data.remote.api.Request.Token;
import com.norriren.tatweer.data.remote.api.Response.LoginResponse;
import com.norriren.tatweer.data.remote.api.Response.UserResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityLoginBinding;
import com.norriren.tatweer.databinding.DialogForgetPasswordBinding;
import com.norriren.tatweer.ui.home.HomeActivity;
import com.norriren.tatweer.ui.register.RegisterActivity;
import com.norriren.tatweer.utils.TextUtils;

import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    ActivityLoginBinding binding;
    MyPreferences preferences;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferences = new MyPreferences(this);

        binding.tvRegister.setOnClickListener(
                view -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));

        binding.btnLogin.setOnClickListener(view -> {
            if (TextUtils.isDataCompleted(this, binding.edUsername, binding.edPassword))
                callLoginApi();
        });

        binding.tvForgetPassword.setOnClickListener(view -> showForgetPasswordDialog());
    }

    private void showForgetPasswordDialog() {
        Dialog dialog = new Dialog(this, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogForgetPasswordBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_forget_password, null, false);
        dialog.setContentView(binding.getRoot());
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        binding.ivClose.setOnClickListener(view -> dialog.cancel());

        binding.btnSubmit.setOnClickListener(view -> {
            if (TextUtils.isDataCompleted(this, binding.edEmail) && TextUtils.isValidEmail(this, binding.edEmail)) {
                callForgetPasswordAPI(binding.edEmail.getText().toString().trim());
                dialog.cancel();
            }
        });

        dialog.show();
    }

    private void callForgetPasswordAPI(String email) {
        ForgetPassword forgetPassword = new ForgetPassword(email);
        Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_LONG).show();
        RetrofitWebService.getService().forgetPassword(forgetPassword)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        binding.loader.setVisibility(View.GONE);
                        try {
                            if (response.body() != null) {
                                JSONObject object = new JSONObject(response.body().string());
                                if (object.getString("password").equals("true"))
                                    Toast.makeText(LoginActivity.this, getString(R.string.password_sent), Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(LoginActivity.this, getString(R.string.invalid_email), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(LoginActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                        } catch (NullPointerException npe) {
                            Toast.makeText(LoginActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(LoginActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable throwable) {
                        binding.loader.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setAction(getString(R.string.retry), view -> callForgetPasswordAPI(email));
                        snackbar.show();
                    }
                });
    }

    private void callLoginApi() {
        binding.loader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService()
                .login(binding.edUsername.getText().toString().trim(), binding.edPassword.getText().toString().trim(), "828")
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        binding.loader.setVisibility(View.GONE);
                        if (response.body() != null && response.isSuccessful()) {
                            UserResponse userResponse = response.body().getLogin().get(0);
                            String username = binding.edUsername.getText().toString().trim(), password = binding.edPassword.getText().toString().trim();
                            user = new User(userResponse, username, password);
                            if (user.getData().getValid().equals("1")) {
                                callTokenAPI();
                                preferences.setPreference("user", new Gson().toJson(user));
                                preferences.setPreference("remember", String.valueOf(binding.cbRemember.isChecked()));
                                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                                finish();
                            } else {
                                Snackbar.make(findViewById(android.R.id.content), R.string.invalid_user, Snackbar.LENGTH_SHORT).show();
                            }
                        } else if (response.code() >= 500)
                            onFailure(call, new IOException(response.message()));
                        else
                            Toast.makeText(LoginActivity.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, Throwable throwable) {
                        binding.loader.setVisibility(View.GONE);
                        if (throwable instanceof IOException) {
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            snackbar.setAction(getString(R.string.retry), view -> binding.btnLogin.performClick());
                            snackbar.show();
                        } else
                            Toast.makeText(LoginActivity.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void callTokenAPI() {
        Token token = new Token(user.getUsername(), user.getPassword(), FirebaseInstanceId.getInstance().getToken());
        RetrofitWebService.getService().postToken(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, Throwable throwable) {
                        // Home is open by now and login is gone, so there is no screen to offer
                        // Retry on; the next start posts the token again.
                        if (isFinishing()) return;
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setAction(getString(R.string.retry), view -> callTokenAPI());
                        snackbar.show();
                    }
                });
    }
}
