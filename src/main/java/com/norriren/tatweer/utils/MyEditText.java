/*
 * A form field made of an EditText and an info icon, whose behaviour depends on a type string.
 * Memo fields get at least seven lines, date and time fields block typing and open a picker on
 * tap, and any other type stays a plain text input. The pickers write their result straight into
 * the EditText, which getText reads back, and setError marks the field as empty. The icon fetches
 * the field's HTML hint from the web service, using the user stored in preferences at
 * construction.
 */
package com.norriren.tatweer.utils;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.google.gson.Gson;
import com.norriren.tatweer.R;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;
import com.norriren.tatweer.databinding.DialogHintBinding;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyEditText extends RelativeLayout {

    private Context context;
    private EditText edText;
    private User user;

    public MyEditText(Context context, String info_id, String text_hint, String type, String hideIcon) {
        super(context);
        this.context = context;
        MyPreferences preferences = new MyPreferences(context);
        String user_json = preferences.getPreference("user");
        user = new Gson().fromJson(user_json, User.class);

        inflate(context, R.layout.item_date_time, this);

        edText = findViewById(R.id.ed_value);
        edText.setHint(text_hint);

        // type must be non-null, because switching on a null String throws NullPointerException;
        // values that match no case keep the layout's default input type.
        switch (type) {
            case "memo":
                edText.setMinLines(7);
                break;

            case "date":
                // TYPE_NULL stops the soft keyboard from opening, so the value can come only from
                // the picker.
                edText.setInputType(InputType.TYPE_NULL);
                edText.setOnClickListener(view -> {
                    showDatePicker();
                });
                break;

            case "time":
                edText.setInputType(InputType.TYPE_NULL);
                edText.setOnClickListener(view -> {
                    showTimePicker();
                });
                break;
        }

        ImageView iv_info = findViewById(R.id.iv_info);
        iv_info.setOnClickListener(v -> {
            showInfoDialog(info_id);
        });
        // hideIcon must be non-null; only the exact string "1" hides the icon.
        if (hideIcon.equals("1"))
            iv_info.setVisibility(GONE);
    }

    private void showDatePicker() {
        // The picker always opens on today's date, not on any date already in the field.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year1, month1, dayOfMonth) -> {
            c.set(Calendar.YEAR, year1);
            c.set(Calendar.MONTH, month1);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // SimpleDateFormat(String) uses the default locale; the text is year, month and day
            // separated by slashes, with month and day zero-padded.
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            edText.setText(format.format(c.getTime()));
        }, year, month, day);
        datePickerDialog.show();
    }

    private void showTimePicker() {
        // Opens at 00:00 in 24-hour mode; hour and minute are zero-padded and seconds are fixed at
        // 00, so 14:07 becomes "14:07:00".
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            String time = "";
            if (hourOfDay < 10)
                time = time.concat("0" + hourOfDay + ":");
            else
                time = time.concat(hourOfDay + ":");

            if (minute < 10)
                time = time.concat("0" + minute + ":00");
            else
                time = time.concat(minute + ":00");
            edText.setText(time);
        }, 0, 0, true);
        timePickerDialog.show();
    }

    private void showInfoDialog(String info_id) {
        Dialog dialog = new Dialog(context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogHintBinding dialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_hint, null, false);
        dialog.setContentView(dialogHintBinding.getRoot());

        // The request runs asynchronously. A null body, non-JSON content or a missing hint key
        // shows the connection error text, and a failed call leaves the loading label up with the
        // no-connection text.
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

    public String getText() {
        // Returns the raw text, which is empty when nothing was entered or picked.
        return edText.getText().toString();
    }

    public void setError() {
        // Shows the request_empty message on the field and moves focus to it.
        edText.setError(context.getString(R.string.request_empty));
        edText.requestFocus();
    }
}
