package com.norriren.tatweer.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.norriren.tatweer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextUtils {

    /**
     * Sets the empty-field error on the first empty field (after trimming) and focuses it.
     */
    public static boolean isDataCompleted(Context context, EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().isEmpty()) {
                editText.setError(context.getString(R.string.request_empty));
                editText.requestFocus();
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(Context context, EditText editText) {
        if (!Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches()) {
            editText.setError(context.getString(R.string.invalid_email));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * A password needs at least 6 characters.
     */
    public static boolean isValidPassword(Context context, EditText editText) {
        if (editText.getText().toString().trim().length() < 6) {
            editText.setError(context.getString(R.string.invalid_password));
            editText.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Shows a stored "yyyy-MM-dd HH:mm:ss" date relative to now, such as "5 minutes ago". A date
     * that does not parse is returned as it is.
     */
    public static String getDurationTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            long time = format.parse(date).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Replaces Arabic-Indic and Eastern Arabic (Persian) digits with ASCII digits.
     */
    public static String arCharToEng(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= '\u0660' && c <= '\u0669')
                builder.append((char) ('0' + (c - '\u0660')));
            else if (c >= '\u06F0' && c <= '\u06F9')
                builder.append((char) ('0' + (c - '\u06F0')));
            else
                builder.append(c);
        }
        return builder.toString();
    }
}
