package com.norriren.tatweer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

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

public class SpinnerView extends RelativeLayout {

    private Context context;
    private Spinner spinner;
    private User user;
    private String label;
    private ArrayList<String> values = new ArrayList<>();

    public SpinnerView(Context context, String info_id, String hideIcon, String label) {
        super(context);
        this.context = context;
        this.label = label;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_spinner, this);

        TextView tvLabel = findViewById(R.id.tv_label);
        tvLabel.setText(label);
        spinner = findViewById(R.id.spinner);

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> showInfoDialog(info_id));
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    private void showInfoDialog(String info_id) {
        Dialog dialog = new Dialog(context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogHintBinding dialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_hint, null, false);
        dialog.setContentView(dialogHintBinding.getRoot());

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

    /**
     * texts are shown and values are sent; entry k of one matches entry k of the other. Both start
     * with the blank entry "".
     */
    public void setSpinnerItems(ArrayList<String> texts, ArrayList<String> values) {
        this.values = values;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * True while the blank first entry is selected.
     */
    public boolean isEmpty() {
        return spinner.getSelectedItemPosition() <= 0;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The value of the chosen entry.
     */
    public String getSelectedItem() {
        return values.get(spinner.getSelectedItemPosition());
    }
}
