package com.norriren.tatweer.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DialogUtils {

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
            DialogUtils.prev = c;

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            if (showTime) {
                textView.setText(format.format(c.getTime()).concat(" "));
                timePicker(context, textView);

            } else
                textView.setText(format.format(c.getTime()).concat(" 00:00:00"));
        }, year, month, day);

        if (minPrev)
            datePickerDialog.getDatePicker().setMinDate(prev.getTimeInMillis());
        if (minCurrent)
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        if (maxPrev)
            datePickerDialog.getDatePicker().setMaxDate(prev.getTimeInMillis() + 30 * 24 * 60 * 60 * 1000L);
        datePickerDialog.show();
    }

    private static void timePicker(Context context, TextView textView) {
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
            textView.setText(textView.getText().toString().concat(TextUtils.arCharToEng(time)));
        }, 0, 0, true);
        timePickerDialog.show();
    }
}
