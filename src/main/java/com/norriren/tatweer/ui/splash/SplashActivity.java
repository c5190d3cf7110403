/*
 * Checks for a saved user at startup and sends the user either to login or, after the server
 * confirms the saved credentials, to home. Without a saved user, a delayed task on handler opens
 * login after 2000 ms. With one, callLoginApi replays the stored username and password, and the
 * reply decides whether home opens or everything stored is cleared and login opens. On a valid
 * login, callTokenAPI posts the messaging token in the background. Network failures keep the
 * stored user and offer Retry on an indefinite snackbar.
 */
package com.norriren.tatweer.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.Token;
import com.norriren.tatweer.data.remote.api.Response.LoginResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.ui.home.HomeActivity;
import com.norriren.tatweer.ui.login.LoginActivity;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    MyPreferences preferences;
    /**
     * Created with the activity, so its tasks run on the main thread; onBackPressed and onDestroy
     * both empty it.
     */
    Handler handler = new Handler();
    Intent intent;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = new MyPreferences(this);

        // The "user" value is a Gson JSON of User, written below after a valid login.
        if (preferences.isExists("user")) {
            intent = new Intent(this, HomeActivity.class);
            user = new Gson().fromJson(preferences.getPreference("user"), User.class);
            callLoginApi();
        } else {
            intent = new Intent(this, LoginActivity.class);
            // The delay keeps the splash on screen before login opens; finish removes it from the
            // back stack.
            handler.postDelayed(() -> {
                startActivity(intent);
                finish();
            }, 2000);
        }
    }

    private void callLoginApi() {
        RetrofitWebService.getService()
                .login(user.getUsername(), user.getPassword(), "828")
                .enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                        if (response.body() != null) {
                            // Rebuilds the user from the first login record and carries over the
                            // stored username and password, so the token post and the saved JSON
                            // still hold them.
                            user = new User(response.body().getLogin().get(0), user.getUsername(), user.getPassword());

                            if (user.getData().getValid().equals("1")) {
                                // Runs before the preference write and uses the user rebuilt just
                                // above.
                                callTokenAPI();
                                preferences.setPreference("user", new Gson().toJson(user));
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            } else {
                                Toast.makeText(SplashActivity.this, getString(R.string.invalid_user), Toast.LENGTH_SHORT).show();
                                // With the preferences wiped, the next start finds no user and
                                // goes to login.
                                preferences.clearPreferences();
                                intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        } else if (response.code() >= 500) {
                            // A server error says nothing of the password: the stored user stays,
                            // and Retry sends the same login again.
                            onFailure(call, new IOException(response.message()));
                            // Skips the finish below so the splash stays alive and its snackbar
                            // can offer Retry.
                            return;
                        } else {
                            // Any other reply without a body, such as a 4xx status, is taken as
                            // rejected credentials.
                            Toast.makeText(SplashActivity.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                            preferences.clearPreferences();
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        // Runs after every other response branch, so the splash never stays behind
                        // the next screen.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<LoginResponse> call, Throwable t) {
                        // An IOException means the network or the server failed. Stored
                        // credentials are kept, and Retry sends the same login again. Any other
                        // throwable is treated like bad credentials and clears preferences.
                        if (t instanceof IOException) {
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                            // Retry reuses the same user object, so it repeats exactly the failed
                            // request.
                            snackbar.setAction(getString(R.string.retry), view -> callLoginApi());
                            snackbar.show();
                        } else {
                            Toast.makeText(SplashActivity.this, getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                            preferences.clearPreferences();
                            intent = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }

    private void callTokenAPI() {
        // The username, password and device messaging token go in one request body.
        final Token token = new Token(user.getUsername(), user.getPassword(),
                FirebaseInstanceId.getInstance().getToken());

        RetrofitWebService.getService()
                .postToken(token)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Home is open by now and the splash is gone, so there is no screen to offer
                        // Retry on; the next start posts the token again.
                        if (isFinishing()) return;
                        Snackbar snackbar = Snackbar.make(SplashActivity.this.findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setAction(getString(R.string.retry), view -> callTokenAPI());
                        snackbar.show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Drops the pending login launch so leaving the splash with back opens nothing 2000 ms
        // later.
        handler.removeCallbacksAndMessages(null);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed before the 2000 ms pass, as on rotation, opens nothing; the one that
        // replaces it posts its own launch.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
