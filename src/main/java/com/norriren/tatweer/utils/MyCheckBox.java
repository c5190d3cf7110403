/*
 * A form field made of a labelled checkbox and an info icon. Views registered with addRelatedView
 * start hidden and follow the checkbox: checking it shows them all, and unchecking it hides them
 * all again. The icon opens a dialog that fetches the field's HTML hint from the web service,
 * using the user stored in preferences when the field was built.
 */
package com.norriren.tatweer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.DialogHintBinding;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCheckBox extends RelativeLayout {

    private Context context;
    private AppCompatCheckBox checkBox;
    private User user;
    /**
     * Views whose visibility follows the checkbox; they are added only through addRelatedView.
     */
    private ArrayList<View> related_views = new ArrayList<>();

    public MyCheckBox(Context context, String info_id, String value, String hideIcon) {
        super(context);
        this.context = context;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        // The user is read once here, so the hint request later uses the credentials stored at
        // construction time.
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_check_box, this);
        checkBox = findViewById(R.id.checkbox);
        checkBox.setText(value);
        // Fires on every change, including programmatic setChecked calls, and switches all related
        // views together.
        checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (checkBox.isChecked())
                showRelatedViews();
            else
                hideRelatedViews();
        });
        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> showInfoDialog(info_id));
        // hideIcon must be non-null; only the exact string "1" hides the icon, and any other value
        // leaves it shown.
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    private void showInfoDialog(String info_id) {
        Dialog dialog = new Dialog(context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogHintBinding dialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_hint, null, false);
        dialog.setContentView(dialogHintBinding.getRoot());

        // The dialog shows its loader at once. A null body, bad JSON or a missing hint key falls
        // into the catch and shows the connection error text, while a failed call keeps the
        // loading label and shows the no-connection text.
        RetrofitWebService.getService().getHint(user.getUsername(), user.getPassword(), info_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHintBinding.tvLoading.setVisibility(GONE);
                dialogHintBinding.loader.setVisibility(GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    dialogHintBinding.wvInfo.loadDataWithBaseURL("", jsonObject.getString("hint"), "text/html", "UTF-8", "");
                } catch (JSONException | IOException | NullPointerException e) {
                    e.printStackTrace();
                    dialogHintBinding.tvLoading.setText(context.getString(R.string.error_in_connection));
                    dialogHintBinding.tvLoading.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialogHintBinding.tvLoading.setText(context.getString(R.string.no_internet_connection));
                dialogHintBinding.loader.setVisibility(GONE);
            }
        });
        dialog.show();
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void addRelatedView(View view) {
        related_views.add(view);
        // The view is hidden when registered, whatever the current state, so a view added while
        // the box is already checked stays hidden until the box is toggled.
        view.setVisibility(GONE);
    }

    private void showRelatedViews() {
        for (int i = 0; i < related_views.size(); i++) {
            related_views.get(i).setVisibility(VISIBLE);
        }
    }

    private void hideRelatedViews() {
        for (int i = 0; i < related_views.size(); i++) {
            related_views.get(i).setVisibility(GONE);
        }
    }
}
