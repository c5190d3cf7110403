/*
 * Exposes the hint dialog's loading text, progress bar and web view, each found once in the
 * inflated root at construction; a missing id leaves its field null.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for dialog_hint.
 */
public class DialogHintBinding extends BaseBinding {
    public final TextView tvLoading;
    public final ProgressBar loader;
    public final WebView wvInfo;

    public DialogHintBinding(DataBindingComponent component, View root) {
        super(component, root);
        tvLoading = root.findViewById(R.id.tv_loading);
        loader = root.findViewById(R.id.loader);
        wvInfo = root.findViewById(R.id.wv_info);
    }
}
