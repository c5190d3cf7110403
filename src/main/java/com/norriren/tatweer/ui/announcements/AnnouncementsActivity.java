/*
 * Shows the signed-in user's announcements in a vertical RecyclerView fed by FeedRepository's live
 * query and swaps in an empty message when there are none. The user is read from the Gson-encoded
 * "user" preference, and its id keys both the query and the read marking done when the screen
 * pauses. A static flag records whether the screen is resumed.
 */
package com.norriren.tatweer.ui.announcements;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.databinding.ActivityAnnouncementsBinding;

/**
 * Lists the signed-in user's announcements, newest first.
 */
public class AnnouncementsActivity extends AppCompatActivity {

    // Read by MyMessagingService: true only while this screen is resumed.
    public static boolean isInForeground = false;

    ActivityAnnouncementsBinding binding;
    FeedRepository repository;
    MyPreferences preferences;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_announcements);

        binding.btnBack.setOnClickListener(view -> onBackPressed());

        preferences = new MyPreferences(this);
        // Requires a stored user with data: with no "user" preference Gson yields null, and the id
        // lookups below then fail.
        user = new Gson().fromJson(preferences.getPreference("user"), User.class);

        binding.rvAnnouncements.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        AnnouncementsAdapter adapter = new AnnouncementsAdapter();
        binding.rvAnnouncements.setAdapter(adapter);

        repository = new FeedRepository(getApplication());
        // Tied to this activity's lifecycle, updates arrive only while it is started and stop once
        // it is destroyed.
        repository.getAllFeedsByUserId(user.getData().getId()).observe(this, feeds -> {
            adapter.submitList(feeds);

            // A null or empty list hides the RecyclerView and shows the message; any rows swap
            // them back.
            if (feeds == null || feeds.size() == 0) {
                binding.tvNoAnnouncements.setVisibility(View.VISIBLE);
                binding.rvAnnouncements.setVisibility(View.GONE);
            } else {
                binding.tvNoAnnouncements.setVisibility(View.GONE);
                binding.rvAnnouncements.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInForeground = false;
        // Leaving the screen marks all of this user's announcements as read.
        repository.setAsReadByUserId(user.getData().getId());
    }
}
