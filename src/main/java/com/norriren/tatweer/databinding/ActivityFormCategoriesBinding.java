/*
 * Exposes the category screen's back button, title, category list, submit button and progress bar,
 * each looked up once in the inflated root at construction.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.norriren.tatweer.R;

/**
 * Binding for activity_form_categories.
 */
public class ActivityFormCategoriesBinding extends BaseBinding {
    public final ImageButton btnBack;
    public final TextView title;
    public final RecyclerView rvCategories;
    public final Button btnSubmit;
    public final ProgressBar loader;

    public ActivityFormCategoriesBinding(DataBindingComponent component, View root) {
        // Tagging the root happens in the base constructor before the lookups; any id absent from
        // the layout leaves that field null.
        super(component, root);
        btnBack = root.findViewById(R.id.btn_back);
        title = root.findViewById(R.id.title);
        rvCategories = root.findViewById(R.id.rv_categories);
        btnSubmit = root.findViewById(R.id.btn_submit);
        loader = root.findViewById(R.id.loader);
    }
}
