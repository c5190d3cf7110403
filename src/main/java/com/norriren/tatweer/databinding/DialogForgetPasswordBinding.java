/*
 * Exposes the forgotten-password dialog's close image, email input and submit button, each looked
 * up once in the inflated root when the binding is built.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for dialog_forget_password.
 */
public class DialogForgetPasswordBinding extends BaseBinding {
    public final ImageView ivClose;
    public final EditText edEmail;
    public final Button btnSubmit;

    public DialogForgetPasswordBinding(DataBindingComponent component, View root) {
        // Base construction tags root first; an absent id leaves its field null.
        super(component, root);
        ivClose = root.findViewById(R.id.iv_close);
        edEmail = root.findViewById(R.id.ed_email);
        btnSubmit = root.findViewById(R.id.btn_submit);
    }
}
