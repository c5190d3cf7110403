/*
 * Exposes the profile editor's views, found once in the inflated root at construction, and copies
 * a stored user's details into its text fields through setUser. Each text field gets one value
 * from the user's data, except the first street address line, which fills the full address field
 * and is also split into the building and flat inputs. The class only writes to the fields and
 * never reads edits back.
 */
package com.norriren.tatweer.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.remote.api.Response.UserResponse;

/**
 * Binding for activity_edit_profile.
 */
public class ActivityEditProfileBinding extends BaseBinding {
    public final Toolbar toolbar;
    public final ImageButton btnBack;
    public final ImageView ivUserImage;
    public final EditText edName;
    public final EditText edTitle;
    public final EditText edCompany;
    public final EditText edEmail;
    public final EditText edContact;
    public final EditText edBuilding;
    public final EditText edFlat;
    public final EditText edAddress;
    public final EditText edCity;
    public final EditText edState;
    public final EditText edPostal;
    public final EditText edCountry;
    public final Button btnSave;
    public final ProgressBar loader;

    public ActivityEditProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = root.findViewById(R.id.toolbar);
        btnBack = root.findViewById(R.id.btn_back);
        ivUserImage = root.findViewById(R.id.iv_user_image);
        edName = root.findViewById(R.id.ed_name);
        edTitle = root.findViewById(R.id.ed_title);
        edCompany = root.findViewById(R.id.ed_company);
        edEmail = root.findViewById(R.id.ed_email);
        edContact = root.findViewById(R.id.ed_contact);
        edBuilding = root.findViewById(R.id.ed_building);
        edFlat = root.findViewById(R.id.ed_flat);
        edAddress = root.findViewById(R.id.ed_address);
        edCity = root.findViewById(R.id.ed_city);
        edState = root.findViewById(R.id.ed_state);
        edPostal = root.findViewById(R.id.ed_postal);
        edCountry = root.findViewById(R.id.ed_country);
        btnSave = root.findViewById(R.id.btn_save);
        loader = root.findViewById(R.id.loader);
    }

    /**
     * Fills the fields from the user's data. Building and flat are the parts of street_address1
     * around its first "_", so saving untouched fields rebuilds the same address.
     */
    public void setUser(User user) {
        // user and its data must be non-null, or the first setText call fails with a
        // NullPointerException.
        UserResponse data = user.getData();
        edName.setText(data.getClient_name());
        edTitle.setText(data.getTitle());
        edCompany.setText(data.getCompany());
        edEmail.setText(data.getEmail());
        edContact.setText(data.getPhone());
        edCity.setText(data.getCity());
        edState.setText(data.getState());
        edPostal.setText(data.getPostal());
        edCountry.setText(data.getCountry());

        String address = data.getStreet_address1();
        edAddress.setText(address);
        // A null address is given -1, the same as having no separator, so it takes the no-split
        // branch instead of being dereferenced.
        int split = address == null ? -1 : address.indexOf('_');
        // Only the first separator splits: 12_4B_x gives building 12 and flat 4B_x, while Main St
        // with no separator goes wholly into building.
        edBuilding.setText(split < 0 ? address : address.substring(0, split));
        // With no separator or a null address the flat field is cleared to empty.
        edFlat.setText(split < 0 ? "" : address.substring(split + 1));
    }
}
