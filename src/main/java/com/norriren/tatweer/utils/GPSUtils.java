/*
 * Checks that the GPS provider is on and, if it is not, offers to open the system location
 * settings.
 */
package com.norriren.tatweer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.norriren.tatweer.R;

public class GPSUtils {

    public static boolean isGPSEnabled(Activity activity) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        // The dialog is asynchronous, so false is returned at once; OK opens location settings
        // with request code 9, and the result comes back to the activity's onActivityResult, while
        // Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.enable_gps_setting))
                .setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {
                    activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 9);
                    dialog.dismiss();
                })
                .setNegativeButton(activity.getString(R.string.cancel), (dialog, id) -> {
                    dialog.cancel();
                });
        builder.show();
        return false;
    }
}
