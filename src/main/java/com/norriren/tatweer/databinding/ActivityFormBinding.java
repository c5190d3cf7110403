/*
 * Exposes the form screen's back button, title text, the ll_form_data linear layout, submit button
 * and progress bar, each found once in the inflated root at construction.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for activity_form.
 */
public class ActivityFormBinding extends BaseBinding {
    public final ImageButton btnBack;
    public final TextView title;
    public final LinearLayout llFormData;
    public final Button btnSubmit;
    public final ProgressBar loader;

    public ActivityFormBinding(DataBindingComponent component, View root) {
        // The base constructor runs first and tags the root with this binding; an id missing from
        // the layout leaves its field null.
        super(component, root);
        btnBack = root.findViewById(R.id.btn_back);
        title = root.findViewById(R.id.title);
        llFormData = root.findViewById(R.id.ll_form_data);
        btnSubmit = root.findViewById(R.id.btn_submit);
        loader = root.findViewById(R.id.loader);
    }
}
