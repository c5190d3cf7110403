/*
 * Builds a data-entry form at runtime from a JSON description carried in the launching intent,
 * then checks the required entries and hands all entries back to the caller as a JSON array
 * string. onCreate parses the "data" extra and passes it to setFormViews. That method creates one
 * view per item, appends it to the layout and records it in formViews, with a matching required
 * flag at the same index in mandatory_fields. Each view's id holds the item id and its tag holds
 * the tool_id. On save, returnData runs isMandatoryDataSet and then getFormData over those same
 * two lists by index. It sets the result and closes the screen. onActivityResult routes picker
 * results into the static selectedFile and selectedVideo holders, which onDestroy clears.
 */
package com.norriren.tatweer.ui.category_template;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.norriren.tatweer.R;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.databinding.ActivityFormBinding;
import com.norriren.tatweer.utils.MyCheckBox;
import com.norriren.tatweer.utils.MyEditText;
import com.norriren.tatweer.utils.MyFile;
import com.norriren.tatweer.utils.MyVideo;
import com.norriren.tatweer.utils.ProductView;
import com.norriren.tatweer.utils.SignatureView;
import com.norriren.tatweer.utils.SpinnerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen whose content comes entirely from intent extras: "category_name" sets the heading and
 * "data" describes the fields.
 */
public class CategoryTemplateActivity extends AppCompatActivity {

    /**
     * Binding for activity_form, giving access to the heading, the back and submit buttons, and
     * the llFormData container that receives every generated field.
     */
    ActivityFormBinding binding;

    /**
     * Parallel to mandatory_fields: every handled tool_id in setFormViews appends to both lists,
     * so index i in each refers to the same form item. An unrecognised tool_id adds to neither
     * list, so the two stay aligned.
     */
    ArrayList<View> formViews = new ArrayList<>();
    /**
     * True only when the item's "mand" value is exactly the string "1"; "true", 1 written as text
     * "01", or any other value counts as optional.
     */
    ArrayList<Boolean> mandatory_fields = new ArrayList<>();

    /**
     * onActivityResult writes the picked path into whichever instance these reference. Within this
     * class they are only read there and cleared in onDestroy.
     */
    public static MyFile selectedFile;
    public static MyVideo selectedVideo;

    MyPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding must exist before setFormViews runs, because every generated view is added
        // to binding.llFormData.
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_form);
        preferences = new MyPreferences(CategoryTemplateActivity.this);

        binding.btnBack.setOnClickListener(v -> {
            onBackPressed();
        });
        binding.title.setText(getIntent().getStringExtra("category_name"));

        binding.btnSubmit.setText(getString(R.string.save));
        binding.btnSubmit.setOnClickListener(view -> {
            returnData();
        });

        // A JSONException anywhere in building stops the loop at that item. Views added before it
        // stay on screen, but the submit button reveal and the checkbox grouping at the end of
        // setFormViews are skipped.
        try {
            JSONObject formFields = new JSONObject(getIntent().getStringExtra("data"));
            setFormViews(formFields);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Validation runs first. On failure the offending field has already been flagged or a toast
     * shown, and nothing is returned, so the screen stays open.
     */
    private void returnData() {
        if (isMandatoryDataSet()) {
            Intent intent = new Intent();
            try {
                intent.putExtra("data", getFormData());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                // An attachment that can't be read keeps the screen open.
                Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
                return;
            }
            // This still runs if getFormData threw a JSONException. In that case the result is RESULT_OK with no
            // "data" extra. setResult has to come before the activity finishes for the caller to
            // receive it.
            setResult(RESULT_OK, intent);

            // Closes the screen through the normal back handling, the same path the back button
            // uses. The result set just above travels back with it.
            onBackPressed();
        }
    }

    /*
     *
     * Programatically set the form fields depending on the data received
     *
     * */
    private void setFormViews(JSONObject data) throws JSONException {

        // Chooses the item array by whether the intent carries a "data" extra. On the onCreate
        // path that extra was just parsed, so "category_items" is read. getJSONArray throws
        // JSONException if the chosen key is missing or not an array.
        JSONArray form_items;
        if (!getIntent().hasExtra("data")) {
            form_items = data.getJSONArray("template_item");
        } else {
            form_items = data.getJSONArray("category_items");
        }

        // Used only by the plain image and text views built here; the custom field views keep
        // their own layout. The bottom margin of 10 is in pixels, not dp.
        LinearLayout.LayoutParams margin_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        margin_params.setMargins(0, 0, 0, 10);

        // "tool_id" must be a decimal integer string, and it picks the kind of view. A value
        // outside 0 to 10 matches no case and produces no view.
        for (int i = 0; i < form_items.length(); i++) {
            switch (Integer.parseInt(form_items.getJSONObject(i).getString("tool_id"))) {
                case 0:

                    // The id and tool_id strings are parsed to int for setId and setTag. Later
                    // code compares tag.toString() with "0" to "10", so a tool_id written "09"
                    // parses to 9, becomes tag "9", and still matches the date field checks.
                    MyEditText myEditText = new MyEditText(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), "text", form_items.getJSONObject(i).getString("hint"));
                    myEditText.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    myEditText.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(myEditText);
                    formViews.add(myEditText);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));

                    break;
                case 1:
                    MyEditText memoEditText = new MyEditText(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), "memo", form_items.getJSONObject(i).getString("hint"));
                    memoEditText.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    memoEditText.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(memoEditText);
                    formViews.add(memoEditText);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));

                    break;
                case 2:
                    // Spinner choices are the template_combobox entries whose "parent" string
                    // equals this item's id string. The comparison is on text, so a parent of "07"
                    // does not match an id of "7".
                    SpinnerView spinnerView = new SpinnerView(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("hint"), form_items.getJSONObject(i).getString("label"));
                    spinnerView.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    spinnerView.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));

                    // Index 0 of both lists is an empty text and value pair, so the spinner starts
                    // on a blank choice ahead of the real options.
                    ArrayList<String> texts = new ArrayList<>();
                    texts.add("");
                    ArrayList<String> values = new ArrayList<>();
                    values.add("");
                    JSONArray spinnerItems = data.getJSONArray("template_combobox");

                    for (int j = 0; j < spinnerItems.length(); j++) {
                        if (spinnerItems.getJSONObject(j).getString("parent").equals(form_items.getJSONObject(i).getString("id"))) {
                            texts.add(spinnerItems.getJSONObject(j).getString("text"));
                            values.add(spinnerItems.getJSONObject(j).getString("value"));
                        }
                    }

                    spinnerView.setSpinnerItems(texts, values);
                    binding.llFormData.addView(spinnerView);
                    formViews.add(spinnerView);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 3:
                    MyCheckBox myCheckBox = new MyCheckBox(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), form_items.getJSONObject(i).getString("hint"));
                    myCheckBox.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    myCheckBox.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(myCheckBox);
                    formViews.add(myCheckBox);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 4:
                    // Starts as an empty object and is replaced by the first template_productbox
                    // entry whose parent matches. With no match, productbox.getString("name")
                    // throws JSONException and building stops at this item.
                    JSONObject productbox = new JSONObject();
                    JSONArray productboxes = data.getJSONArray("template_productbox");
                    for (int j = 0; j < productboxes.length(); j++) {
                        if (productboxes.getJSONObject(j).getString("parent").equals(form_items.getJSONObject(i).getString("id"))) {
                            productbox = productboxes.getJSONObject(j);
                            break;
                        }
                    }
                    ProductView productView = new ProductView(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), productbox.getString("name"), productbox.getString("image"), productbox.getString("notes"), productbox.getString("cost"), form_items.getJSONObject(i).getString("hint"));
                    productView.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    productView.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(productView);
                    formViews.add(productView);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 5:
                    SignatureView signatureView = new SignatureView(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("hint"));
                    signatureView.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    signatureView.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(signatureView);
                    formViews.add(signatureView);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 6:
                    // Display-only image. Picasso loads the "value" of the first matching
                    // template_imagebox entry asynchronously. With no match the view stays empty.
                    ImageView imageView = new ImageView(CategoryTemplateActivity.this);
                    imageView.setLayoutParams(margin_params);
                    imageView.setPadding(10, 10, 10, 10);
                    imageView.setBackground(getDrawable(R.drawable.white_bordered_shape));
                    imageView.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    imageView.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));

                    JSONArray image_items = data.getJSONArray("template_imagebox");
                    for (int j = 0; j < image_items.length(); j++) {
                        if (image_items.getJSONObject(j).getString("parent").equals(form_items.getJSONObject(i).getString("id"))) {
                            Picasso.with(this).load(image_items.getJSONObject(j).getString("value")).into(imageView);
                            break;
                        }
                    }

                    // Tag 6 views are kept in the lists so indexes line up, but no validation or
                    // data case handles them.
                    formViews.add(imageView);
                    binding.llFormData.addView(imageView);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 7:
                    // File picker field. Its selected path arrives later through onActivityResult
                    // request code 3 via the static selectedFile holder.
                    MyFile myFile = new MyFile(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), form_items.getJSONObject(i).getString("hint"));
                    myFile.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    myFile.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    formViews.add(myFile);
                    binding.llFormData.addView(myFile);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 8:
                    // Heading text taken from the item's label, centred in the primary colour.
                    // Like tag 6 it is shown only and never submitted.
                    TextView textView = new TextView(CategoryTemplateActivity.this);
                    textView.setLayoutParams(margin_params);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                    textView.setText(form_items.getJSONObject(i).getString("label"));
                    textView.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    textView.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    formViews.add(textView);
                    binding.llFormData.addView(textView);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 9:
                    // Same MyEditText class as tool_ids 0 and 1, created in "date" mode; tool_id
                    // 10 below uses "time" mode.
                    MyEditText dateEditText = new MyEditText(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), "date", form_items.getJSONObject(i).getString("hint"));
                    dateEditText.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    dateEditText.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(dateEditText);
                    formViews.add(dateEditText);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
                case 10:
                    MyEditText timeEditText = new MyEditText(CategoryTemplateActivity.this, form_items.getJSONObject(i).getString("id"), form_items.getJSONObject(i).getString("label"), "time", form_items.getJSONObject(i).getString("hint"));
                    timeEditText.setId(Integer.parseInt(form_items.getJSONObject(i).getString("id")));
                    timeEditText.setTag(Integer.parseInt(form_items.getJSONObject(i).getString("tool_id")));
                    binding.llFormData.addView(timeEditText);
                    formViews.add(timeEditText);
                    mandatory_fields.add(form_items.getJSONObject(i).getString("mand").equals("1"));
                    break;
            }
        }

        // Revealed only after every item was built. A parse failure earlier leaves the button as
        // the layout defines it.
        binding.btnSubmit.setVisibility(View.VISIBLE);

        // Must run after the loop, because grouping looks ahead to views later in the list.
        prepareCheckBoxRelatedViews();
    }

    /*
     *
     * Attach the views following a mandatory check box, up to the next mandatory check box, as its related views
     * */
    private void prepareCheckBoxRelatedViews() {
        // Each required checkbox (tag 3 with its flag true) owns every following view up to the
        // next required checkbox or the end of the list. For example, with tags [3 required, 0, 2,
        // 3 required, 0], the first checkbox gets views 1 and 2 and the second gets view 4.
        // Optional checkboxes are neither owners nor boundaries, so they are grouped under the
        // required checkbox before them.
        for (int i = 0; i < formViews.size(); i++) {
            // getTag() is the Integer set in setFormViews, so toString() yields "3" for
            // checkboxes.
            if (formViews.get(i).getTag().toString().equals("3") && mandatory_fields.get(i)) {
                for (int j = i + 1; j < formViews.size(); j++) {
                    if (formViews.get(j).getTag().toString().equals("3") && mandatory_fields.get(j)) {
                        break;
                    }
                    ((MyCheckBox) formViews.get(i)).addRelatedView(formViews.get(j));
                }
            }
        }
    }

    /*
     *
     * Check if the mandatory fields are entered correctly
     * */
    private boolean isMandatoryDataSet() {
        // Walks the fields in form order and stops at the first visible required field that is
        // empty, flagging just that one. Invisible views are skipped, including related views a
        // checkbox has hidden. Tags 3, 6 and 8 have no case and never block saving.
        for (int i = 0; i < formViews.size(); i++) {
            if (formViews.get(i).getVisibility() == View.VISIBLE) {
                switch (formViews.get(i).getTag().toString()) {
                    case "0":
                        if (mandatory_fields.get(i) && ((MyEditText) formViews.get(i)).getText().isEmpty()) {
                            ((MyEditText) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                    case "1":
                        if (mandatory_fields.get(i) && ((MyEditText) formViews.get(i)).getText().isEmpty()) {
                            ((MyEditText) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                    case "2":
                        // The spinner_required string is a format pattern. The field's label is
                        // inserted into it so the toast names the missing choice.
                        if (mandatory_fields.get(i) && ((SpinnerView) formViews.get(i)).isEmpty()) {
                            Toast.makeText(this, String.format(getString(R.string.spinner_required), ((SpinnerView) formViews.get(i)).getLabel()), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case "4":
                        // For a product field, only an empty quantity string fails. Any non-empty
                        // text passes here.
                        if (mandatory_fields.get(i) && ((ProductView) formViews.get(i)).getQuantity().isEmpty()) {
                            ((ProductView) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                    case "5":
                        if (mandatory_fields.get(i) && ((SignatureView) formViews.get(i)).isEmpty()) {
                            Toast.makeText(this, getString(R.string.signature_required), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case "7":
                        if (mandatory_fields.get(i) && ((MyFile) formViews.get(i)).isSet()) {
                            Toast.makeText(this, String.format(getString(R.string.file_required), ((MyFile) formViews.get(i)).getLabel()), Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        break;
                    case "9":
                        if (mandatory_fields.get(i) && ((MyEditText) formViews.get(i)).getText().isEmpty()) {
                            ((MyEditText) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                    case "10":
                        if (mandatory_fields.get(i) && ((MyEditText) formViews.get(i)).getText().isEmpty()) {
                            ((MyEditText) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                }
            }
        }
        return true;
    }

    /*
     *
     * Construct a JSON array with the data from the form
     * */
    private String getFormData() throws JSONException, IOException {
        // Produces one JSON object per submittable field, in form order. For example, a text field
        // with id 12 holding "abc" becomes {"id":12,"tool_id":"0","value":"abc","exet":""}. The id
        // goes in as a number and tool_id as a string. Tags 6 and 8 produce nothing.
        JSONArray formData = new JSONArray();
        for (int i = 0; i < formViews.size(); i++) {
            JSONObject data = new JSONObject();
            switch (formViews.get(i).getTag().toString()) {
                case "0":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((MyEditText) formViews.get(i)).getText());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "1":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((MyEditText) formViews.get(i)).getText());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "2":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((SpinnerView) formViews.get(i)).getSelectedItem());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "3":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    // Stored as the string "true" or "false", not as a JSON boolean.
                    data.put("value", String.valueOf(((MyCheckBox) formViews.get(i)).isChecked()));
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "4":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((ProductView) formViews.get(i)).getQuantity());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "5":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((SignatureView) formViews.get(i)).getBase64Signature());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "7": {
                    // Appends whatever getFile returns as the array element, without the id,
                    // tool_id, value and exet wrapper built for the other fields. An IOException
                    // from it ends getFormData and reaches returnData.
                    formData.put(((MyFile) formViews.get(i)).getFile());
                    break;
                }
                case "9":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((MyEditText) formViews.get(i)).getText());
                    data.put("exet", "");
                    formData.put(data);
                    break;
                case "10":
                    data.put("id", formViews.get(i).getId());
                    data.put("tool_id", formViews.get(i).getTag().toString());
                    data.put("value", ((MyEditText) formViews.get(i)).getText());
                    data.put("exet", "");
                    formData.put(data);
                    break;
            }
        }
        // The caller receives this text as the "data" extra of the result intent.
        return formData.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 delivers a chosen file and 4 a chosen video. Any other code is ignored. A
        // cancelled pick leaves the holders unchanged.
        switch (requestCode) {
            case 3: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Every step sits inside the try, so a null result intent, an unresolvable
                        // path or a missing holder ends in the invalid_file toast instead of
                        // updating the field.
                        String selectedImagePath = getRealPathFromURI(data.getData());
                        Log.e("File", "File Path: " + selectedImagePath);
                        selectedFile.setFile(selectedImagePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("File", e.getMessage());
                        Toast.makeText(CategoryTemplateActivity.this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 4: {
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected video
                    try {
                        Uri selectedVideoUri = data.getData();
                        // Same path resolution as for files. A failure here shows invalid_video
                        // instead.
                        String selectedVideoPath = getRealPathFromURI(selectedVideoUri);
                        Log.e("File", "File Path: " + selectedVideoPath);
                        selectedVideo.setVideo(selectedVideoPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("File", e.getMessage());
                        Toast.makeText(CategoryTemplateActivity.this, getString(R.string.invalid_video), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            try {
                // The boolean result is not checked. On an empty cursor the getString below
                // throws, and the caller's catch reports it.
                cursor.moveToFirst();
                // MediaStore.Images.Media.DATA is the shared "_data" column name, so this also
                // works for video URIs. If the column is absent the index is -1, getString throws,
                // the cursor is still closed, and the caller's catch handles it.
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 retries the save once both of the first two permissions are granted.
        // Codes 2 and 3 only ask the user to tap the control again, which then runs with the
        // permission in place.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    returnData();
                }
                break;
            }
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CategoryTemplateActivity.this, getString(R.string.click_again), Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(CategoryTemplateActivity.this, getString(R.string.click_again), Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    protected void onDestroy() {
        // The static picker fields would otherwise keep this screen's views alive.
        selectedFile = null;
        selectedVideo = null;
        super.onDestroy();
    }
}
