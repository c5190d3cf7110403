/*
 * Exposes the feedback screen's rating bar, comment input, submit button and progress bar, each
 * looked up once in the inflated root when the binding is built.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for activity_feedback.
 */
public class ActivityFeedbackBinding extends BaseBinding {
    public final RatingBar rbRating;
    public final EditText edComment;
    public final Button btnSubmit;
    public final ProgressBar loader;

    public ActivityFeedbackBinding(DataBindingComponent component, View root) {
        // Base construction tags the root first; a view id the layout lacks leaves its field null.
        super(component, root);
        rbRating = root.findViewById(R.id.rb_rating);
        edComment = root.findViewById(R.id.ed_comment);
        btnSubmit = root.findViewById(R.id.btn_submit);
        loader = root.findViewById(R.id.loader);
    }
}
