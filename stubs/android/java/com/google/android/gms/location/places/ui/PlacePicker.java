package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google's place picker (play-services-places is not served, and its picker service
 * is gone): only what the app calls. build() gives the intent that asks the host to pick a place;
 * whoever runs the app answers it with RESULT_OK and a result intent carrying the chosen
 * com.google.android.gms.maps.model.LatLng as the Parcelable extra "latLng", which getPlace reads.
 */
public class PlacePicker {

    public static Place getPlace(Context context, Intent intent) {
        LatLng latLng = intent.getParcelableExtra("latLng");
        return () -> latLng;
    }

    public static class IntentBuilder {

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent("com.google.android.gms.location.places.ui.PICK_PLACE");
        }
    }
}
