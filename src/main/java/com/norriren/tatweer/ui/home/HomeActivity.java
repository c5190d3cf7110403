package com.norriren.tatweer.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Response.Template;
import com.norriren.tatweer.data.remote.api.Response.TemplateResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityMainBinding;
import com.norriren.tatweer.ui.announcements.AnnouncementsActivity;
import com.norriren.tatweer.ui.announcements.FeedRepository;
import com.norriren.tatweer.ui.contact.ContactUsActivity;
import com.norriren.tatweer.ui.edit_profile.EditProfileActivity;
import com.norriren.tatweer.ui.feedback.FeedbackActivity;
import com.norriren.tatweer.ui.history.HistoryActivity;
import com.norriren.tatweer.ui.history.OrderRepository;
import com.norriren.tatweer.ui.login.LoginActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ActivityMainBinding binding;
    Intent intent;
    MyPreferences preferences;
    ImageView ivUserImage;
    TextView tvUserName;
    User user;

    @Override
    protected void onResume() {
        super.onResume();
        user = new Gson().fromJson(preferences.getPreference("user"), User.class);
        tvUserName.setText(user.getData().getClient_name());
        if (!user.getData().getImage().isEmpty())
            Picasso.with(this).load(user.getData().getImage()).placeholder(R.drawable.ic_account_circle).error(R.drawable.ic_account_circle).into(ivUserImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        preferences = new MyPreferences(this);
        if (getIntent().hasExtra("notification")) {
            if (getIntent().getStringExtra("notification").equals("announcement")) {
                intent = new Intent(HomeActivity.this, AnnouncementsActivity.class);
                startActivity(intent);
            }
        } else if (getIntent().hasExtra("order_id")) {
            intent = new Intent(HomeActivity.this, FeedbackActivity.class);
            intent.putExtra("order_id", getIntent().getStringExtra("order_id"));
            startActivity(intent);
        }

        user = new Gson().fromJson(preferences.getPreference("user"), User.class);
        binding.navView.setNavigationItemSelectedListener(this);
        View navigationHeader = binding.navView.getHeaderView(0);
        ivUserImage = navigationHeader.findViewById(R.id.iv_userImage);
        tvUserName = navigationHeader.findViewById(R.id.tv_userName);
        setSupportActionBar(binding.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbar, R.string.open_drawer, R.string.close_drawer);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        binding.tvPoweredBy.setOnClickListener(view -> {
            Intent viewer = new Intent(Intent.ACTION_VIEW);
            viewer.setData(Uri.parse("http://vendor.example/"));
            startActivity(viewer);
        });

        new FeedRepository(getApplication()).getUnReadCountLiveByUserId(user.getData().getId())
                .observe(this, integer -> setMenuCounter(R.id.announcements, integer));
        new OrderRepository(getApplication()).getUnReadCountLiveByUserId(user.getData().getId())
                .observe(this, integer -> setMenuCounter(R.id.history, integer));
        getTemplatesAPI();
    }

    private void setMenuCounter(int itemId, int count) {
        TextView view = binding.navView.getMenu().findItem(itemId).getActionView().findViewById(R.id.tv_count);
        view.setText(String.valueOf(count));
        if (count == 0)
            binding.navView.getMenu().findItem(itemId).getActionView().setVisibility(View.GONE);
        else binding.navView.getMenu().findItem(itemId).getActionView().setVisibility(View.VISIBLE);

    }

    private void getTemplatesAPI() {
        binding.loader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService().get_templates(user.getUsername(), user.getPassword())
                .enqueue(new Callback<TemplateResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<TemplateResponse> call, @NonNull Response<TemplateResponse> response) {
                        binding.loader.setVisibility(View.GONE);
                        if (response.body() != null) {
                            ArrayList<Template> templates = response.body().getTemplate();
                            if (templates.size() == 0)
                                binding.tvNoTemplates.setVisibility(View.VISIBLE);
                            else {
                                binding.tvMaintenance.setVisibility(View.VISIBLE);
                                binding.tvCategory.setVisibility(View.VISIBLE);
                                TemplatesAdapter adapter = new TemplatesAdapter(HomeActivity.this, templates);
                                if (templates.size() == 1)
                                    adapter.selectFirstForm();

                                binding.rvTemplates.setNestedScrollingEnabled(false);
                                binding.rvTemplates.setLayoutManager(new GridLayoutManager(HomeActivity.this, 2));
                                binding.rvTemplates.setAdapter(adapter);
                                binding.rvTemplates.setVisibility(View.VISIBLE);
                            }
                        } else
                            Toast.makeText(HomeActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(@NonNull Call<TemplateResponse> call, Throwable throwable) {
                        binding.loader.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        snackbar.setAction(getString(R.string.retry), view -> getTemplatesAPI());
                        snackbar.show();
                    }
                });
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.contact:
                intent = new Intent(HomeActivity.this, ContactUsActivity.class);
                startActivity(intent);
                break;
            case R.id.announcements:
                intent = new Intent(HomeActivity.this, AnnouncementsActivity.class);
                startActivity(intent);
                break;
            case R.id.edit_profile:
                intent = new Intent(HomeActivity.this, EditProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.history:
                intent = new Intent(HomeActivity.this, HistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.confirm))
                        .setMessage(getString(R.string.logoutConfirmMessage))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            preferences.clearPreferences();
                            intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }).setNegativeButton(android.R.string.no, null).show();
                break;
            default:
                break;
        }

        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    @Override
    public void onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        else {
            if (!preferences.getPreference("remember").equals("true"))
                preferences.clearPreferences();
            super.onBackPressed();
        }
    }
}
