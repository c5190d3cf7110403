/*
 * Exposes the registration screen's views, found once in the inflated root at construction:
 * account inputs for user name, password and its confirmation, profile inputs like the profile
 * editor's but without a combined address field, and register and back buttons plus a progress
 * bar.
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
 * Binding for activity_register.
 */
public class ActivityRegisterBinding extends BaseBinding {
    public final EditText edUsername;
    public final EditText edPassword;
    public final EditText edPasswordConfirm;
    public final EditText edName;
    public final EditText edTitle;
    public final EditText edCompany;
    public final EditText edEmail;
    public final EditText edContact;
    public final EditText edBuilding;
    public final EditText edFlat;
    public final EditText edCity;
    public final EditText edState;
    public final EditText edPostal;
    public final EditText edCountry;
    public final Button btnRegister;
    public final ImageButton btnBack;
    public final ProgressBar loader;

    public ActivityRegisterBinding(DataBindingComponent component, View root) {
        // The base constructor tags root with this binding before any lookup runs; a missing id
        // leaves its field null.
        super(component, root);
        edUsername = root.findViewById(R.id.ed_username);
        edPassword = root.findViewById(R.id.ed_password);
        // Nothing here compares the two password fields; the binding only holds them.
        edPasswordConfirm = root.findViewById(R.id.ed_password_confirm);
        edName = root.findViewById(R.id.ed_name);
        edTitle = root.findViewById(R.id.ed_title);
        edCompany = root.findViewById(R.id.ed_company);
        edEmail = root.findViewById(R.id.ed_email);
        edContact = root.findViewById(R.id.ed_contact);
        // Building and flat are separate inputs here, whereas the profile editor derives them by
        // splitting one address line at its first underscore.
        edBuilding = root.findViewById(R.id.ed_building);
        edFlat = root.findViewById(R.id.ed_flat);
        edCity = root.findViewById(R.id.ed_city);
        edState = root.findViewById(R.id.ed_state);
        edPostal = root.findViewById(R.id.ed_postal);
        edCountry = root.findViewById(R.id.ed_country);
        btnRegister = root.findViewById(R.id.btn_register);
        btnBack = root.findViewById(R.id.btn_back);
        loader = root.findViewById(R.id.loader);
    }
}
