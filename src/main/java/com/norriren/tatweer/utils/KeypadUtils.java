/*
 * Shows or hides the soft keyboard for an activity's window; both methods do nothing when the
 * context is not an Activity.
 */
package com.norriren.tatweer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeypadUtils {


    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            // Marks the window as always hiding the keyboard, so it stays down when the window
            // regains focus, then hides any open keyboard through the decor view's token.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
        // A focused view is needed to attach input to; if there is none, no keyboard is shown.
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
        }
    }
}
