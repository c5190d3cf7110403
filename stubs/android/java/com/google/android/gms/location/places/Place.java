package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the place picker's Place (play-services-places is not served at any version):
 * only what the app calls. See PlacePicker for how a place arrives.
 */
public interface Place {
    LatLng getLatLng();
}
