/*
 * Shows the contact-us layout through data binding; its only behaviour is the back button, which
 * runs the normal back handling and so leaves this screen.
 */
package com.norriren.tatweer.ui.contact;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.norriren.tatweer.R;
import com.norriren.tatweer.databinding.ActivityContactUsBinding;

public class ContactUsActivity extends AppCompatActivity {

    ActivityContactUsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_us);

        binding.btnBack.setOnClickListener(view -> onBackPressed());
    }
}
