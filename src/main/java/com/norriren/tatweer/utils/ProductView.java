package com.norriren.tatweer.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.DialogHintBinding;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductView extends RelativeLayout {

    private Context context;
    private EditText edQuantity;
    private User user;

    public ProductView(Context context, String info_id, String name, String image, String notes, String cost, String hideIcon) {
        super(context);
        this.context = context;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_product, this);

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(name);
        TextView tvNotes = findViewById(R.id.tv_notes);
        tvNotes.setText(notes);
        TextView tvCost = findViewById(R.id.tv_cost);
        tvCost.setText(cost);

        ImageView ivImage = findViewById(R.id.iv_image);
        if (!image.isEmpty())
            Picasso.with(context).load(image).placeholder(R.drawable.ic_category).error(R.drawable.ic_category).into(ivImage);

        edQuantity = findViewById(R.id.ed_quantity);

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

    public String getQuantity() {
        return edQuantity.getText().toString().trim();
    }

    public void setError() {
        edQuantity.setError(context.getString(R.string.request_empty));
        edQuantity.requestFocus();
    }
}
