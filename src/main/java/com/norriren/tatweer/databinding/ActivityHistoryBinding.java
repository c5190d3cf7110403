/*
 * Exposes the history screen's back button, order list and no-orders message, looked up once in
 * the inflated root when built; an absent id leaves its field null.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;

/**
 * Binding for activity_history.
 */
public class ActivityHistoryBinding extends BaseBinding {
    public final ImageButton btnBack;
    public final RecyclerView rvHistory;
    public final TextView tvNoOrders;

    public ActivityHistoryBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Lookups run after the base constructor has tagged root.
        btnBack = root.findViewById(R.id.btn_back);
        rvHistory = root.findViewById(R.id.rv_history);
        tvNoOrders = root.findViewById(R.id.tv_no_orders);
    }
}
