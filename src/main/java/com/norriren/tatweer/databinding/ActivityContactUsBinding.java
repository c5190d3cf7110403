/*
 * Exposes the contact screen's back button, looked up once in the inflated root when the binding
 * is built; a missing id leaves it null.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for activity_contact_us.
 */
public class ActivityContactUsBinding extends BaseBinding {
    public final ImageButton btnBack;

    public ActivityContactUsBinding(DataBindingComponent component, View root) {
        super(component, root);
        btnBack = root.findViewById(R.id.btn_back);
    }
}
