/*
 * Collects a star rating and an optional comment for one order and posts them to the remote rating
 * service. onCreate reads the order id from the launching intent and the stored user from
 * preferences, then wires the submit button. callRatingAPI builds the request from the user's
 * credentials and the current widget values and enqueues it. The response callback shows a toast
 * and closes the screen when the server's status field reads true; a transport failure instead
 * shows a persistent snackbar whose retry action reruns the same call.
 */
package com.norriren.tatweer.ui.feedback;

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
import com.norriren.tatweer.data.remote.api.Request.Rating;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityFeedbackBinding;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    ActivityFeedbackBinding binding;
    MyPreferences preferences;
    /**
     * Order id passed by the caller under the "order_id" extra; null if the extra is absent.
     */
    String order_id;
    /**
     * Parsed from the JSON stored under the "user" preference key; its username and password go
     * out with each rating.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback);
        // Keeps the keyboard hidden when the window gains focus, even though the screen holds a
        // comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferences = new MyPreferences(this);
        order_id = getIntent().getStringExtra("order_id");
        if (preferences.isExists("user")) {
            user = new Gson().fromJson(preferences.getPreference("user"), User.class);
        } else {
            // Leaves the screen when no user is stored; the rest of onCreate still runs after this
            // call.
            onBackPressed();
        }

        binding.btnSubmit.setOnClickListener(view -> {
            // The rating bar reports 0 when no star is chosen, so that value blocks submission.
            if (binding.rbRating.getRating() == 0) {
                Toast.makeText(this, getString(R.string.please_select_stars), Toast.LENGTH_SHORT).show();
            } else {
                callRatingAPI();
            }
        });

    }

    private void callRatingAPI() {
        binding.loader.setVisibility(View.VISIBLE);
        // The rating is sent as text: four full stars gives the float 4.0, which String.valueOf
        // turns into "4.0". The comment is trimmed, so a blank entry is sent as an empty string.
        Rating ratingBody = new Rating(user.getUsername(), user.getPassword(), order_id,
                String.valueOf(binding.rbRating.getRating()), binding.edComment.getText().toString().trim());

        RetrofitWebService.getService().submitRate(ratingBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                binding.loader.setVisibility(View.GONE);
                try {
                    // Retrofit leaves the body null for unsuccessful HTTP codes, so those fall
                    // through to the generic error toast.
                    if (response.body() != null) {
                        // string() consumes the body stream, so the body is read exactly once
                        // here.
                        JSONObject responseObject = new JSONObject(response.body().string());
                        // A missing status key makes getString throw JSONException, which the
                        // catch below turns into the error toast.
                        if (responseObject.getString("status").equalsIgnoreCase("true")) {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.feedback_sent), Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        } else {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(FeedbackActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                    Toast.makeText(FeedbackActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                binding.loader.setVisibility(View.GONE);

                // LENGTH_INDEFINITE keeps the message on screen until the user taps retry or it is
                // dismissed.
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), R.string.no_internet_connection
                                , Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                // Retry rebuilds the request, so it picks up any rating or comment edited since
                // the failed attempt.
                snackbar.setAction(getString(R.string.retry), v -> {
                    callRatingAPI();
                });
                snackbar.show();
            }
        });
    }

}
