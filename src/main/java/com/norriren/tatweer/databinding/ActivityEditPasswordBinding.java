/*
 * Exposes the password screen's back button, the old, new and confirmation password inputs, the
 * save button and a progress bar, each found once in the inflated root at construction.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for activity_edit_password.
 */
public class ActivityEditPasswordBinding extends BaseBinding {
    public final ImageButton btnBack;
    public final EditText edOldPassword;
    public final EditText edNewPassword;
    public final EditText edPasswordConfirm;
    public final Button btnSave;
    public final ProgressBar loader;

    public ActivityEditPasswordBinding(DataBindingComponent component, View root) {
        // The base constructor tags the root with this binding first; lookups search below root
        // and leave a field null if its id is absent.
        super(component, root);
        btnBack = root.findViewById(R.id.btn_back);
        edOldPassword = root.findViewById(R.id.ed_old_password);
        edNewPassword = root.findViewById(R.id.ed_new_password);
        edPasswordConfirm = root.findViewById(R.id.ed_password_confirm);
        btnSave = root.findViewById(R.id.btn_save);
        loader = root.findViewById(R.id.loader);
    }
}
