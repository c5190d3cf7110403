/*
 * Exposes the main screen's drawer, toolbar, navigation view, template list, progress bar and its
 * text views for powered-by, no templates, maintenance and category, each found once in the
 * inflated root when the binding is built.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.norriren.tatweer.R;

/**
 * Binding for activity_main.
 */
public class ActivityMainBinding extends BaseBinding {
    public final DrawerLayout drawerLayout;
    public final Toolbar toolbar;
    public final TextView tvPoweredBy;
    public final ProgressBar loader;
    public final TextView tvNoTemplates;
    public final TextView tvMaintenance;
    public final TextView tvCategory;
    public final RecyclerView rvTemplates;
    public final NavigationView navView;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        // The base constructor tags root first; every lookup then searches root and below it, so
        // drawer_layout is found only if it is root itself or inside it.
        super(component, root);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        toolbar = root.findViewById(R.id.toolbar);
        tvPoweredBy = root.findViewById(R.id.tv_powered_by);
        loader = root.findViewById(R.id.loader);
        tvNoTemplates = root.findViewById(R.id.tv_no_templates);
        tvMaintenance = root.findViewById(R.id.tv_maintenance);
        tvCategory = root.findViewById(R.id.tv_category);
        rvTemplates = root.findViewById(R.id.rv_templates);
        navView = root.findViewById(R.id.nav_view);
    }
}
