/*
 * Builds a data-entry form at runtime from a template fetched from the server, checks it, and
 * posts the answers back. getForm downloads the template and creates one view for each item,
 * choosing the view type by its tool_id. Each view goes into the layout and into formViews, and
 * its "mand" flag goes into mandatory_fields at the same index. The two lists must stay in step,
 * because checkbox linking and validation read both by that shared index and by the view's tag. On
 * submit, isMandatoryDataSet checks the visible fields, getFormData turns them into JSON, and a
 * successful post is saved as a local order record.
 */
package com.norriren.tatweer.ui.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.database.Order_table;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.Request.FormModel;
import com.norriren.tatweer.data.remote.api.Response.FormResponse;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.ActivityFormBinding;
import com.norriren.tatweer.ui.history.OrderRepository;
import com.norriren.tatweer.utils.MyCheckBox;
import com.norriren.tatweer.utils.MyEditText;
import com.norriren.tatweer.utils.MyFile;
import com.norriren.tatweer.utils.MyVideo;
import com.norriren.tatweer.utils.ProductView;
import com.norriren.tatweer.utils.SignatureView;
import com.norriren.tatweer.utils.SpinnerView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one server-defined form. A failed template fetch shows a retry snackbar and starts a
 * 10-second poll, while file and video picks come back through onActivityResult into the static
 * selectedFile and selectedVideo.
 */
public class TemplateActivity extends AppCompatActivity {


    ActivityFormBinding binding;
    MyPreferences preferences;
    User user;
    /**
     * Every created view in template order, including display-only images and labels. Each view's
     * tag holds its tool_id as an Integer, which later passes compare through toString.
     */
    ArrayList<View> formViews = new ArrayList<>();
    /**
     * Parallel to formViews: entry i is true when template item i had "mand" equal to "1". Each
     * branch from 0 to 10 adds exactly one view and one flag, and default adds neither.
     */
    ArrayList<Boolean> mandatory_fields = new ArrayList<>();
    /**
     * Kept in a field so the retry poll and the snackbar actions can request the same form again.
     */
    String formId;
    /**
     * Set as soon as any template response arrives, even one whose body then fails to parse. The
     * retry poll stops once it is true.
     */
    boolean isDataSet = false;
    /**
     * Read in postFormData as an index into formViews and cast to MyEditText. It is only set by
     * the text, memo, date and time branches, and it is assigned that field's index in formViews.
     */
    int firstInputViewIndex = -1; // Index of first EditText
    /**
     * Created lazily by retry() and cleared of pending callbacks in onDestroy.
     */
    Handler handler;
    /**
     * Held in a field so the retry poll can dismiss the offline notice shown by getForm's failure
     * callback. postFormData uses its own local snackbar instead.
     */
    Snackbar snackbar;


    /**
     * Static so onActivityResult can reach the field that opened the picker. It must point at that
     * view before the result comes back. onDestroy clears them.
     */
    public static MyFile selectedFile;
    public static MyVideo selectedVideo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init binding and preferences
        binding = DataBindingUtil.setContentView(this, R.layout.activity_form);
        preferences = new MyPreferences(this);

        // get user data from preferences
        String userJson = preferences.getPreference("user");
        // getForm and postFormData read this user's username, password and data fields, so it must
        // be loaded before getForm is called below.
        user = new Gson().fromJson(userJson, User.class);

        // setOnclick Listeners for BackButton and SubmitButton
        binding.btnBack.setOnClickListener(view -> onBackPressed());
        // Title and form id come from the launching intent's "form_name" and "form_id" extras. The
        // title text is later stored with the saved order.
        binding.title.setText(getIntent().getStringExtra("form_name"));
        formId = getIntent().getStringExtra("form_id");
        // The click reads field values at the time of the tap. onResponse makes the button visible
        // only after all fields are built.
        binding.btnSubmit.setOnClickListener(view -> postFormData(formId));

        // get form data to create its components
        getForm(formId);
    }

    /**
     * Fetches the template for formId and builds the form views inside the Retrofit callback,
     * which Retrofit runs on the main thread on Android, so views can be added directly.
     */
    private void getForm(String formId) {

        try {
            // The loader is hidden again in both onResponse and onFailure.
            binding.loader.setVisibility(View.VISIBLE);

            // retrofit call to get form data
            RetrofitWebService.getService().get_template_data(user.getUsername(), user.getPassword(), formId).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    binding.loader.setVisibility(View.GONE);
                    try {
                        // Set before parsing, so even a reply that can't be parsed ends the retry
                        // poll.
                        isDataSet = true;

                        // make response to JsonObject
                        JSONObject object = new JSONObject(response.body().string());

                        // get JsonArray from JsonObject with key "template_item"
                        JSONArray template = object.getJSONArray("template_item");

                        // layout parameters for image and text views
                        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        editTextParams.setMargins(0, 0, 0, 10);

                        // Any exception on one item ends the loop. The items built so far stay on
                        // screen, but the submit button is not shown and the checkbox links are
                        // not made.
                        for (int i = 0; i < template.length(); i++) {
                            // tool_id picks the view type. A value outside 0 to 10 falls to
                            // default and gets no entry in either list. A non-numeric tool_id
                            // throws NumberFormatException.
                            switch (Integer.parseInt(template.getJSONObject(i).getString("tool_id"))) {
                                case 0:
                                    // create text MyEditText
                                    MyEditText text = new MyEditText(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), "text", template.getJSONObject(i).getString("hint"));
                                    // The template item id becomes the Android view id, which
                                    // getFormData sends back as "id". The tag stores the tool_id
                                    // so later passes can switch on it.
                                    text.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    text.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(text);
                                    // add text to formView array
                                    formViews.add(text);
                                    // set mandatory field flag
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    // set firstInputViewIndex if being -1 (first entry)
                                    if (firstInputViewIndex == -1) {
                                        // Example: if a label (8) and a spinner (2) come before
                                        // the first text field, formViews has size 3 at this
                                        // point, so the index recorded is 2.
                                        firstInputViewIndex = formViews.size() - 1;
                                    }
                                    break;
                                case 1:
                                    // create memo MyEditText
                                    MyEditText memo = new MyEditText(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), "memo", template.getJSONObject(i).getString("hint"));
                                    memo.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    memo.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(memo);
                                    formViews.add(memo);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    if (firstInputViewIndex == -1) {
                                        firstInputViewIndex = formViews.size() - 1;
                                    }
                                    break;
                                case 2:
                                    // create SpinnerView
                                    SpinnerView spinnerView = new SpinnerView(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("hint"), template.getJSONObject(i).getString("label"));
                                    spinnerView.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    spinnerView.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    // Both lists start with an empty entry at position 0, so the
                                    // first choice is blank and each text stays at the same index
                                    // as its value.
                                    ArrayList<String> textArrayList = new ArrayList<>();
                                    textArrayList.add("");
                                    ArrayList<String> valueArrayList = new ArrayList<>();
                                    valueArrayList.add("");
                                    // template_combobox is read again for each spinner. A missing
                                    // array throws JSONException, which ends building.
                                    JSONArray comboArray = object.getJSONArray("template_combobox");
                                    // Options belong to this spinner when their "parent" string
                                    // equals its item id. Example: with option parents 12, 12 and
                                    // 15 and a spinner id of 12, the spinner shows a blank entry
                                    // and then the two texts of the options whose parent is 12.
                                    for (int j = 0; j < comboArray.length(); j++) {
                                        if (comboArray.getJSONObject(j).getString("parent").equals(template.getJSONObject(i).getString("id"))) {
                                            textArrayList.add(comboArray.getJSONObject(j).getString("text"));
                                            valueArrayList.add(comboArray.getJSONObject(j).getString("value"));
                                        }
                                    }
                                    spinnerView.setSpinnerItems(textArrayList, valueArrayList);

                                    binding.llFormData.addView(spinnerView);
                                    formViews.add(spinnerView);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    break;
                                case 3:
                                    // create MyCheckBox
                                    MyCheckBox checkBox = new MyCheckBox(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), template.getJSONObject(i).getString("hint"));
                                    checkBox.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    checkBox.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(checkBox);
                                    formViews.add(checkBox);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    break;
                                case 4:
                                    // create ProductView
                                    JSONObject productJson = new JSONObject();
                                    JSONArray productArray = object.getJSONArray("template_productbox");
                                    for (int j = 0; j < productArray.length(); j++) {
                                        if (productArray.getJSONObject(j).getString("parent").equals(template.getJSONObject(i).getString("id"))) {
                                            productJson = productArray.getJSONObject(j);
                                            // Only the first product whose parent matches is used.
                                            break;
                                        }
                                    }

                                    // The product's name, image, notes and cost come from the
                                    // matched product entry, and only the hint comes from the
                                    // template item.
                                    ProductView productView = new ProductView(TemplateActivity.this, template.getJSONObject(i).getString("id"), productJson.getString("name"), productJson.getString("image"), productJson.getString("notes"), productJson.getString("cost"), template.getJSONObject(i).getString("hint"));
                                    productView.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    productView.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(productView);
                                    formViews.add(productView);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));

                                    break;

                                case 5:
                                    // create SignatureView
                                    SignatureView signatureView = new SignatureView(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("hint"));
                                    signatureView.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    signatureView.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(signatureView);
                                    formViews.add(signatureView);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));

                                    break;
                                case 6:
                                    // create ImageView
                                    ImageView img = new ImageView(TemplateActivity.this);
                                    img.setLayoutParams(editTextParams);
                                    img.setPadding(10, 10, 10, 10);
                                    // set bordered background for image view
                                    img.setBackground(getDrawable(R.drawable.white_bordered_shape));
                                    img.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    img.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    // The first image entry whose parent matches is loaded
                                    // asynchronously by Picasso. With no match, the bordered box
                                    // stays empty.
                                    JSONArray imageArray = object.getJSONArray("template_imagebox");
                                    for (int j = 0; j < imageArray.length(); j++) {
                                        if (imageArray.getJSONObject(j).getString("parent").equals(template.getJSONObject(i).getString("id"))) {
                                            // load image in image view using Picasso library
                                            Picasso.with(TemplateActivity.this).load(imageArray.getJSONObject(j).getString("value")).into(img);
                                            break;
                                        }
                                    }

                                    // Images and labels are still added to both lists so that
                                    // indices stay aligned, although validation and serialisation
                                    // have no case for tags 6 and 8.
                                    formViews.add(img);
                                    binding.llFormData.addView(img);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    break;
                                case 7:
                                    MyFile file = new MyFile(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), template.getJSONObject(i).getString("hint"));
                                    file.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    file.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    // Attachment fields do not set firstInputViewIndex; only text,
                                    // memo, date and time fields can supply the saved order's
                                    // text.
                                    formViews.add(file);
                                    binding.llFormData.addView(file);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));

                                    break;
                                case 8:
                                    // create simple text view
                                    TextView textView = new TextView(TemplateActivity.this);
                                    textView.setLayoutParams(editTextParams);
                                    textView.setGravity(Gravity.CENTER);
                                    textView.setTextColor(getResources().getColor(R.color.colorPrimary));
                                    textView.setText(template.getJSONObject(i).getString("label"));
                                    textView.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    textView.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    formViews.add(textView);
                                    binding.llFormData.addView(textView);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    break;
                                case 9:
                                    // create date MyEditText
                                    MyEditText dateEditText = new MyEditText(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), "date", template.getJSONObject(i).getString("hint"));
                                    dateEditText.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    dateEditText.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(dateEditText);
                                    formViews.add(dateEditText);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    // Date fields can also be the first input whose text is stored
                                    // with the saved order.
                                    if (firstInputViewIndex == -1) {
                                        firstInputViewIndex = formViews.size() - 1;
                                    }
                                    break;
                                case 10:
                                    // create time MyEditText
                                    MyEditText timeEditText = new MyEditText(TemplateActivity.this, template.getJSONObject(i).getString("id"), template.getJSONObject(i).getString("label"), "time", template.getJSONObject(i).getString("hint"));
                                    timeEditText.setId(Integer.parseInt(template.getJSONObject(i).getString("id")));
                                    timeEditText.setTag(Integer.parseInt(template.getJSONObject(i).getString("tool_id")));

                                    binding.llFormData.addView(timeEditText);
                                    formViews.add(timeEditText);
                                    mandatory_fields.add(template.getJSONObject(i).getString("mand").equals("1"));
                                    // Same rule for time fields: only the first text-like field in
                                    // template order is recorded.
                                    if (firstInputViewIndex == -1) {
                                        firstInputViewIndex = formViews.size() - 1;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Reached only when every item was built without an exception.
                        binding.btnSubmit.setVisibility(View.VISIBLE);

                        // Linking needs the complete formViews list, so it runs after the loop.
                        prepareCheckBoxRelatedViews();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                    // The snackbar stays until the user taps retry or the poll dismisses it once
                    // the device is online.
                    binding.loader.setVisibility(View.GONE);

                    snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection,

                            Snackbar.LENGTH_INDEFINITE);

                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                    // Tapping retry calls getForm straight away. If that fails too, another
                    // snackbar is shown and retry() is called again.
                    snackbar.setAction(getString(R.string.retry), view -> getForm(formId));

                    snackbar.show();

                    Log.e("Failure", t.getMessage());

                    // Starts the 10-second poll that reloads the form once the device is back
                    // online.
                    retry();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives each mandatory checkbox the views that follow it, up to the next mandatory checkbox.
     * Example: with tags [3 mandatory, 0, 3 optional, 3 mandatory, 9], the first checkbox gets
     * views 1 and 2, and the second gets view 4. An optional checkbox is added like any other
     * view, and views before the first mandatory checkbox belong to none.
     */
    private void prepareCheckBoxRelatedViews() {

        // each mandatory checkbox controls the views up to the next mandatory checkbox
        for (int i = 0; i < formViews.size(); i++) {
            // Tags were set as Integer, so toString yields the tool_id digits; for example, 3
            // becomes "3".
            if (formViews.get(i).getTag().toString().equals("3") && mandatory_fields.get(i)) {
                for (int j = i + 1; j < formViews.size(); j++) {
                    if (!formViews.get(j).getTag().toString().equals("3") || !mandatory_fields.get(j)) {
                        ((MyCheckBox) formViews.get(i)).addRelatedView(formViews.get(j));
                    } else
                        break;
                }
            }
        }
    }

    /**
     * Walks the fields in order and stops at the first unfilled mandatory one, marking it with
     * setError or a toast, so the user sees one problem per tap. Views that are not VISIBLE are
     * skipped whatever their flag. Tags 3, 6 and 8 have no case, so those fields never block
     * submission.
     */
    private boolean isMandatoryDataSet() {
        for (int i = 0; i < formViews.size(); i++)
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
                        // A spinner counts as unfilled through SpinnerView.isEmpty, and its label
                        // is put into the required-field toast.
                        if (mandatory_fields.get(i) && ((SpinnerView) formViews.get(i)).isEmpty()) {
                            Toast.makeText(this, String.format(getString(R.string.spinner_required), ((SpinnerView) formViews.get(i)).getLabel()), Toast.LENGTH_SHORT).show();
                            return false;
                        }

                        break;
                    case "4":
                        // A mandatory product is unfilled when its quantity text is empty.
                        if (mandatory_fields.get(i) && ((ProductView) formViews.get(i)).getQuantity().isEmpty()) {
                            ((ProductView) formViews.get(i)).setError();
                            return false;
                        }
                        break;
                    case "5":
                        // A signature is checked through SignatureView.isEmpty and reported by
                        // toast, because the view has no setError here.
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
        // True when no visible mandatory field failed, which includes an empty form.
        return true;
    }

    /**
     * Serialises every field as {id, tool_id, value, exet}, with tool_id as a string and exet
     * always empty. Attachments add whatever MyFile.getFile() returns, and one that can't be read
     * throws IOException. Tags 6 and 8 have no case and are left out.
     */
    private String getFormData() throws JSONException, IOException {
        // create array for form data
        JSONArray formData = new JSONArray();
        // determining which type of view should be added
        // and different form values for each type
        for (int i = 0; i < formViews.size(); i++) {
            // simple param type
            JSONObject simpleType = new JSONObject();

            // Every case except attachments builds the same four keys. The tag is read again as a
            // string so "tool_id" matches the value received from the template.
            switch (formViews.get(i).getTag().toString()) {
                // EditText
                case "0":
                    // id: from view id
                    simpleType.put("id", formViews.get(i).getId());
                    // from EditText tag
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    // from input EditText
                    simpleType.put("value", ((MyEditText) formViews.get(i)).getText());
                    // Empty string
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // memo
                case "1":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    simpleType.put("value", ((MyEditText) formViews.get(i)).getText());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // combobox
                case "2":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    simpleType.put("value", ((SpinnerView) formViews.get(i)).getSelectedItem());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // checkbox
                case "3":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    // Sent as the string "true" or "false", not as a JSON boolean.
                    simpleType.put("value", ((MyCheckBox) formViews.get(i)).isChecked() + "");
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // productbox
                case "4":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    simpleType.put("value", ((ProductView) formViews.get(i)).getQuantity());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // signature
                case "5":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    // The signature goes out as whatever base64 text SignatureView produces.
                    simpleType.put("value", ((SignatureView) formViews.get(i)).getBase64Signature());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // Attachment
                case "7":
                    formData.put(((MyFile) formViews.get(i)).getFile());
                    break;
                // date
                case "9":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    simpleType.put("value", ((MyEditText) formViews.get(i)).getText());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
                // time
                case "10":
                    simpleType.put("id", formViews.get(i).getId());
                    simpleType.put("tool_id", formViews.get(i).getTag().toString());
                    simpleType.put("value", ((MyEditText) formViews.get(i)).getText());
                    simpleType.put("exet", "");
                    formData.put(simpleType);
                    break;
            }

        }
        // One JSON array string, which becomes the form parameter of FormModel.
        return formData.toString();
    }

    /**
     * Validation comes first. If it fails, nothing is sent and the failing field has already been
     * marked.
     */
    private void postFormData(String formId) {
        if (isMandatoryDataSet()) {

            // If serialising fails, the request is still posted, with an empty form parameter. An
            // attachment that can't be read stops the send instead.
            String formParam = "";
            try {

                // set form data to form data param
                formParam = getFormData();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
                return;
            }

            // Besides the serialised fields, the request carries the user's credentials, the form
            // id, the user data id, and its lat and lng.
            FormModel data = new FormModel(user.getUsername(), user.getPassword(), formId,
                    user.getData().getId(), user.getData().getLat(), user.getData().getLng(), formParam);

            binding.loader.setVisibility(View.VISIBLE);

            // The post runs asynchronously, and the loader stays visible until one of the
            // callbacks hides it.
            RetrofitWebService.getService().postFormRaw(data).enqueue(new Callback<FormResponse>() {
                @Override
                public void onResponse(Call<FormResponse> call, Response<FormResponse> response) {
                    binding.loader.setVisibility(View.GONE);

                    try {
                        // due to the response of the server (true or false)
                        if (response.body().getTemplate().equals("true")) {

                            // A fixed US locale keeps the stored timestamp in ASCII digits
                            // whatever the device language.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                            // The saved order holds the user data id, the server's order id, the
                            // form title, the send time, and the text of the first text, memo,
                            // date or time field, or "" when the form has none.
                            Order_table newOrder = new Order_table(user.getData().getId(),
                                    response.body().getOrder_id(),
                                    binding.title.getText().toString(),
                                    dateFormat.format(new Date()),
                                    firstInputViewIndex == -1 ? "" : ((MyEditText) formViews.get(firstInputViewIndex)).getText());
                            OrderRepository orderRepository = new OrderRepository(getApplication());
                            // The local record is written only after the server confirms, so
                            // failed sends leave no history entry.
                            orderRepository.insert(newOrder);

                            // Display toast and return user
                            Toast.makeText(TemplateActivity.this, getString(R.string.form_sent), Toast.LENGTH_LONG).show();
                            // Leaves the form once the record has been handed to the repository.
                            onBackPressed();
                        } else
                            Toast.makeText(TemplateActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                        // Catches the NullPointerException from a missing body or a missing
                        // template value.
                        Toast.makeText(TemplateActivity.this, getString(R.string.error_in_connection), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<FormResponse> call, Throwable t) {
                    binding.loader.setVisibility(View.GONE);

                    // A local snackbar. Unlike the template fetch, a failed send starts no poll
                    // and is resent only when the user taps retry.
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.no_internet_connection, Snackbar.LENGTH_INDEFINITE);
                    snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    // Retry calls postFormData again, which validates and serialises the current
                    // field values a second time.
                    snackbar.setAction(getString(R.string.retry), view -> postFormData(formId));
                    snackbar.show();

                }
            });
        }
    }

    /**
     * Polls every 10 seconds until a template response arrives. When the device is online it
     * dismisses the snackbar and asks again; otherwise it schedules itself again. Every call
     * posts on the same handler, so onDestroy drops all pending retries.
     */
    private void retry() {
        if (handler == null)
            handler = new Handler();
        // isDataSet is checked when the Runnable fires, so a response that arrived in the meantime
        // ends the poll without another request.
        handler.postDelayed(() -> {
            Log.e("retry", "retrying");
            if (!isDataSet) {
                if (isOnline()) {
                    // This is the field set by getForm's failure callback, which runs before every
                    // call to retry().
                    snackbar.dismiss();
                    // If this fetch fails too, its failure callback shows a new snackbar and calls
                    // retry() again, so polling goes on.
                    getForm(formId);
                } else {
                    retry();
                }
            }
        }, 10 * 1000 /*10 sec*/);
    }

    /**
     * True only when there is an active network and it reports itself connected. It returns false
     * when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 delivers a picked file to selectedFile, and request code 4 delivers a
        // picked video to selectedVideo.
        switch (requestCode) {
            case 3:
                if (resultCode == RESULT_OK) {
                    try {
                        // If the picker returns no Intent, data.getData() throws. The catch then
                        // logs the error and shows the invalid-file toast.
                        String path = getRealPathFromURI(data.getData());
                        Log.e("File", "File Path: " + path);
                        // pass the selected path to the file view
                        selectedFile.setFile(path);
                        // Toast to display file name
                        String fileName = path.substring(path.lastIndexOf('/') + 1);
                        Toast.makeText(this, fileName + " File Selected", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("File", e.getMessage());
                        Toast.makeText(this, getString(R.string.invalid_file), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            case 4:
                if (resultCode == RESULT_OK) {
                    try {
                        String path = getRealPathFromURI(data.getData());
                        Log.e("File", "File Path: " + path);
                        // pass the selected path to the video view
                        selectedVideo.setVideo(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("File", e.getMessage());
                        Toast.makeText(this, getString(R.string.invalid_video), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
        }
    }


    /**
     * Resolves a content Uri to a file path through the DATA column of its first row. With no
     * cursor it falls back to the Uri's own path. An empty result or a missing column throws, the
     * cursor is still closed, and the caller's catch handles it.
     */
    private String getRealPathFromURI(Uri contentUri) {
        String filePath;
        // Try to get the actual file path from the Uri
        @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) {
            // With no cursor, the Uri's own path is used as it stands.
            filePath = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();

                // DATA is the media store's file-path column, and the path is read from the first
                // row only.
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

                filePath = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }

        return filePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request codes 1 and 2 reach the toast below. Any other code returns at once.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                }
                break;
            case 2:
                break;
            default:
                return;
        }
        // When the first permission was granted, the user is asked to tap again, because this
        // method does not resume the action that asked for it.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            Toast.makeText(this, getString(R.string.click_again), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Dropping every queued callback stops the retry poll, so it can't call getForm after the
        // activity is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        selectedFile = null;
        selectedVideo = null;
        super.onDestroy();
    }
}
