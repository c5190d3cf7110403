/*
 * Location helpers: reverse geocoding of a LatLng into one address line, a fused-provider
 * last-location lookup, and a LocationManager lookup that picks the first enabled provider. The
 * class implements LocationListener so getCurrentLocation can register itself for updates. Its
 * callbacks are empty, so the location returned comes from the provider's last known fix.
 */
package com.norriren.tatweer.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils implements LocationListener {


    public static String getAddress(Context context, LatLng position) {
        String address = "";

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // Asks for a single result; an empty list makes get(0) throw
            // IndexOutOfBoundsException, which, like a geocoder I/O failure, leaves the empty
            // string as the result.
            List<Address> addresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);
            if (addresses != null)
                address = addresses.get(0).getAddressLine(0);

        } catch (IndexOutOfBoundsException | IOException e) {
            // no address found, keep the empty string
        }
        return address;
    }

    private static Location getLastLocation(Activity activity) {
        // A one-element array gives the success lambda somewhere to write the location, since a
        // lambda can only capture effectively final locals.
        final Location[] lastLocation = new Location[1];
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        fusedLocationClient.getLastLocation().addOnSuccessListener(activity, location -> lastLocation[0] = location);
        return lastLocation[0];
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private Location getCurrentLocation(Context context) {
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean isPassive = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

            // Providers are tried in the order GPS, network, passive; updates are requested at
            // most every 10,000 ms and every 5 m of movement. Location permission must already be
            // granted, because these calls throw SecurityException without it.
            if (isGPS) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 5, this);
                return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (isNetwork) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10 * 1000, 5, this);
                return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            } else if (isPassive) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 10 * 1000, 5, this);
                return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            // Null when no provider is enabled; getLastKnownLocation can also return null when the
            // chosen provider has no fix yet.
            return null;
        }
        return null;
    }


}
