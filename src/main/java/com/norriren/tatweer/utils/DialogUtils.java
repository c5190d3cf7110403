/*
 * Date and time pickers that write into a TextView, plus a dialog that fetches a form field's hint
 * from the web service. The date picker can chain into the time picker, so one TextView ends up
 * holding a yyyy-MM-dd date, a space and an HH:mm:00 time. It also keeps the last picked date in a
 * static, so a later call can bound its range by that date. The hint dialog reads the user stored
 * in preferences for the request credentials and shows a loader until the call completes.
 */
package com.norriren.tatweer.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogUtils {

    /**
     * Calendar of the most recently picked date, shared by every datePicker call in the process;
     * it stays null until a date is first picked, and until then minPrev and maxPrev have no
     * effect.
     */
    private static Calendar prev;

    public static void datePicker(Context context, TextView textView, boolean minCurrent, boolean minPrev, boolean maxPrev, boolean showTime) {

        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year1, month1, dayOfMonth) -> {
            c.set(Calendar.YEAR, year1);
            c.set(Calendar.MONTH, month1);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Stores this call's Calendar object itself, so a later picker with minPrev or maxPrev
            // is bounded by the date chosen here.
            DialogUtils.prev = c;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            if (showTime) {
                // The trailing space lets timePicker append its time, so the final text is the
                // date, a space and HH:mm:00.
                textView.setText(format.format(c.getTime()).concat(" "));
                timePicker(context, textView);

            } else
                textView.setText(format.format(c.getTime()).concat(" 00:00:00"));
        }, year, month, day);

        if (minPrev && prev != null)
            datePickerDialog.getDatePicker().setMinDate(prev.getTimeInMillis());
        // This check runs after minPrev, so when both flags are set the current moment replaces
        // the previous date as the minimum.
        if (minCurrent)
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        if (maxPrev && prev != null)
            datePickerDialog.getDatePicker().setMaxDate(prev.getTimeInMillis() + 30 * 24 * 60 * 60 * 1000L);
        datePickerDialog.show();
    }

    private static void timePicker(Context context, TextView textView) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            String time = "";
            // Hour and minute are zero-padded and seconds are fixed at 00, so 9:05 becomes
            // "09:05:00"; the dialog opens at 00:00 in 24-hour mode.
            if (hourOfDay < 10)
                time = time.concat("0" + hourOfDay + ":");
            else
                time = time.concat(hourOfDay + ":");

            if (minute < 10)
                time = time.concat("0" + minute + ":00");
            else
                time = time.concat(minute + ":00");
            textView.setText(textView.getText().toString().concat(TextUtils.arCharToEng(time)));
        }, 0, 0, true);
        timePickerDialog.show();
    }

    /**
     * The hint dialog of a form field's info icon, as MyEditText, MyCheckBox and MyFile show it:
     * the field's hint text from the server, for the signed-in user.
     */
    public static void showHintDialog(Context context, String info_id) {
        User user = new Gson().fromJson(new MyPreferences(context).getPreference("user"), User.class);
        Dialog dialog = new Dialog(context, R.style.WideDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogHintBinding dialogHintBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_hint, null, false);
        dialog.setContentView(dialogHintBinding.getRoot());

        // The request runs asynchronously; the dialog is shown straight away with its loader, and
        // these callbacks replace the loader with the hint or an error.
        RetrofitWebService.getService().getHint(user.getUsername(), user.getPassword(), info_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialogHintBinding.tvLoading.setVisibility(View.GONE);
                dialogHintBinding.loader.setVisibility(View.GONE);
                try {
                    // A null body, as on an error response, throws NullPointerException and lands
                    // in the catch, as do unreadable or non-JSON content and a missing hint key;
                    // each of these shows the connection error text.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The hint is rendered as HTML in the WebView, with an empty base URL.
                    dialogHintBinding.wvInfo.loadDataWithBaseURL("", jsonObject.getString("hint"), "text/html", "UTF-8", "");
                } catch (JSONException | IOException | NullPointerException e) {
                    e.printStackTrace();
                    dialogHintBinding.tvLoading.setText(context.getString(R.string.error_in_connection));
                    dialogHintBinding.tvLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // In this case the loading label stays visible and now shows the no-connection
                // text.
                dialogHintBinding.tvLoading.setText(context.getString(R.string.no_internet_connection));
                dialogHintBinding.loader.setVisibility(View.GONE);
            }
        });
        dialog.show();
    }
}
