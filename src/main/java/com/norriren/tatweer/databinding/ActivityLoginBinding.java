/*
 * Exposes the login screen's user name and password inputs, remember checkbox, login button,
 * register and forgotten-password text views, and progress bar, each found once in the inflated
 * root at construction.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;

/**
 * Binding for activity_login.
 */
public class ActivityLoginBinding extends BaseBinding {
    public final EditText edUsername;
    public final EditText edPassword;
    public final CheckBox cbRemember;
    public final Button btnLogin;
    public final TextView tvRegister;
    public final TextView tvForgetPassword;
    public final ProgressBar loader;

    public ActivityLoginBinding(DataBindingComponent component, View root) {
        // The base constructor tags root with this binding before these lookups; a view id the
        // layout lacks leaves its final field null for good.
        super(component, root);
        edUsername = root.findViewById(R.id.ed_username);
        edPassword = root.findViewById(R.id.ed_password);
        cbRemember = root.findViewById(R.id.cb_remember);
        btnLogin = root.findViewById(R.id.btn_login);
        tvRegister = root.findViewById(R.id.tv_register);
        tvForgetPassword = root.findViewById(R.id.tv_forget_password);
        loader = root.findViewById(R.id.loader);
    }
}
