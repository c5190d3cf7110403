/*
 * RecyclerView adapter that diffs each submitted Feed list against the previous one, matching rows
 * by id and rebinding only those whose title, body or date changed. Each row inflates
 * item_announcement and caches its three text views in a holder.
 */
package com.norriren.tatweer.ui.announcements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.database.Feed;
import com.norriren.tatweer.utils.TextUtils;

import java.util.Objects;

/**
 * Shows each announcement's title, body and age.
 */
public class AnnouncementsAdapter extends ListAdapter<Feed, AnnouncementsAdapter.FeedHolder> {

    private static DiffUtil.ItemCallback<Feed> diffCallback = new DiffUtil.ItemCallback<Feed>() {
        @Override
        public boolean areItemsTheSame(@NonNull Feed oldItem, @NonNull Feed newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Feed oldItem, @NonNull Feed newItem) {
            // read and image_url are left out, so marking announcements read does not rebind rows;
            // Objects.equals also treats two nulls as equal.
            return Objects.equals(oldItem.getTitle(), newItem.getTitle()) &&
                    Objects.equals(oldItem.getBody(), newItem.getBody()) &&
                    Objects.equals(oldItem.getDate(), newItem.getDate());
        }
    };

    public AnnouncementsAdapter() {
        // ListAdapter computes the diff off the main thread and then applies the changes.
        super(diffCallback);
    }

    @NonNull
    @Override
    public FeedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false);
        return new FeedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedHolder holder, int position) {
        Feed feed = getItem(position);

        holder.tvTitle.setText(feed.getTitle());
        holder.tvBody.setText(feed.getBody());
        // The stored date string is passed unchanged to TextUtils.getDurationTime for display.
        holder.tvDate.setText(TextUtils.getDurationTime(feed.getDate()));
    }

    /**
     * Finding the views once here avoids a lookup on every bind.
     */
    class FeedHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvBody;
        private TextView tvDate;

        FeedHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvBody = itemView.findViewById(R.id.tv_body);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
