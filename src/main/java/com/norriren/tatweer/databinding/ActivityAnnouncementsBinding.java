/*
 * Finds the back button, announcement list and empty-list message in the inflated root once, when
 * built, and exposes them as final fields.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;

/**
 * Binding for activity_announcements.
 */
public class ActivityAnnouncementsBinding extends BaseBinding {
    public final ImageButton btnBack;
    public final RecyclerView rvAnnouncements;
    public final TextView tvNoAnnouncements;

    public ActivityAnnouncementsBinding(DataBindingComponent component, View root) {
        super(component, root);
        // findViewById returns null for an id the layout lacks, and the final field then stays
        // null.
        btnBack = root.findViewById(R.id.btn_back);
        rvAnnouncements = root.findViewById(R.id.rv_announcements);
        tvNoAnnouncements = root.findViewById(R.id.tv_no_announcements);
    }
}
