/*
 * Loads a form template by form_id, shows its categories, collects the answers of each finished
 * category and submits them with a picked location. Each finished category returns a JSON array
 * under request code 1; its objects are appended to form_data and the row is marked done.
 * Submitting first needs location permission, then a place from PlacePicker under request code 2,
 * whose result calls postFormData again, and only then posts. A sent form is saved to the local
 * order history and the screen closes. A network failure on loading or sending offers Retry.
 */
package com.norriren.tatweer.ui.template_categories;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.FormModel;
import com.norriren.tatweer.data.remote.api.Response.FormResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityFormCategoriesBinding;
import com.norriren.tatweer.ui.history.OrderRepository;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class TemplateCategoriesActivity extends AppCompatActivity {

    ActivityFormCategoriesBinding binding;
    CategoriesAdapter adapter;
    /**
     * Holds the answers of every finished category in the order they return; it is only appended
     * to, and all of it is posted at once.
     */
    JSONArray form_data = new JSONArray();
    MyPreferences preferences;
    LatLng location;
    User user;
    String form_id, select_client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_form_categories);

        preferences = new MyPreferences(this);
        // Reads the user the splash saved after a valid login.
        user = new Gson().fromJson(preferences.getPreference("user"), User.class);

        binding.btnBack.setOnClickListener(view -> onBackPressed());
        binding.title.setText(getIntent().getStringExtra("form_name"));
        form_id = getIntent().getStringExtra("form_id");
        select_client = getIntent().getStringExtra("select_client");
        binding.btnSubmit.setOnClickListener(view -> postFormData(form_id));

        getCategories(form_id);
    }

    private void getCategories(String form_id) {
        try {
            binding.loader.setVisibility(View.VISIBLE);
            // Sends the stored credentials with form_id; the reply is read as raw JSON and handed
            // whole to CategoriesAdapter.
            RetrofitWebService.getService().get_template_data(user.getUsername(), user.getPassword(), form_id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    binding.loader.setVisibility(View.GONE);
                    try {
                        // On an error status body() is null. The exception is caught, the list
                        // stays hidden and a toast says so, with no retry offered.
                        JSONObject data = new JSONObject(response.body().string());
                        adapter = new CategoriesAdapter(TemplateCategoriesActivity.this, data);
                        binding.rvCategories.setVisibility(View.VISIBLE);
                        binding.rvCategories.setNestedScrollingEnabled(false);
                        binding.rvCategories.setLayoutManager(new LinearLayoutManager(TemplateCategoriesActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Each successful load builds a new adapter, so a Retry gives a fresh list
                        // with no rows marked.
                        binding.rvCategories.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(TemplateCategoriesActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    binding.loader.setVisibility(View.GONE);
                    Snackbar snackbar = Snackbar.make(TemplateCategoriesActivity.this.findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    snackbar.setAction(getString(R.string.retry), view -> getCategories(form_id));
                    snackbar.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postFormData(String form_id) {
        // Asking stops here only when neither fine nor coarse location is granted; either one is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returns without posting, so nothing is sent while permission is pending.
            ActivityCompat.requestPermissions(this, new String[]{
                    ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 1);
            return;
        }

        // The location is picked once and kept, so later submits on this screen reuse it.
        if (location == null) {
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            try {
                // If Play services cannot build the picker, the exception is only logged and
                // nothing is posted.
                startActivityForResult(builder.build(this), 2);
            } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            return;
        }

        String data = form_data.toString();
        // The coordinates go as decimal strings, for example 24.7136 becomes "24.7136", together
        // with all collected answers as one JSON text.
        FormModel formModel = new FormModel(user.getUsername(), user.getPassword(), form_id, user.getData().getId(), String.valueOf(location.latitude), String.valueOf(location.longitude), data);

        binding.loader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService().postFormRaw(formModel).enqueue(new Callback<FormResponse>() {
            @Override
            public void onResponse(Call<FormResponse> call, Response<FormResponse> response) {
                binding.loader.setVisibility(View.GONE);
                try {
                    // Success is the string "true"; a null body throws and is caught below,
                    // showing the same error toast.
                    if (response.body().getTemplate().equals("true")) {
                        // Locale.US keeps the timestamp digits ASCII, for example "2024-05-01
                        // 14:30:00", whatever the device locale is.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Order_table order_table = new Order_table(user.getData().getId(),
                                response.body().getOrder_id(),
                                binding.title.getText().toString(),
                                dateFormat.format(new Date()),
                                binding.title.getText().toString());
                        new OrderRepository(getApplication()).insert(order_table);
                        Toast.makeText(TemplateCategoriesActivity.this, getString(R.string.form_sent), Toast.LENGTH_LONG).show();
                        // Closes the screen once the order is stored.
                        onBackPressed();
                    } else {
                        Toast.makeText(TemplateCategoriesActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException n) {
                    Toast.makeText(TemplateCategoriesActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FormResponse> call, Throwable t) {
                binding.loader.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(TemplateCategoriesActivity.this.findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                snackbar.setAction(getString(R.string.retry), view -> postFormData(form_id));
                snackbar.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled category or place pick changes nothing; a later submit opens the picker
        // again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        JSONArray array = new JSONArray(data.getStringExtra("data"));
                        for (int i = 0; i < array.length(); i++) {
                            form_data.put(array.getJSONObject(i));
                        }
                        Log.d("data", form_data.toString());
                        // Marks the row tapped last, taken from the adapter's current position.
                        adapter.setAsRead();
                        binding.btnSubmit.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Place place = PlacePicker.getPlace(this, data);
                    location = place.getLatLng();
                    // Now that location is set, this call passes the checks and posts the form.
                    postFormData(form_id);
                    break;
            }
        }
    }
}
