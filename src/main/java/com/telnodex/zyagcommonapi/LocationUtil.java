/*
 * Reads the first last-known fix among the enabled location providers into two shared static
 * fields. Both fields are reset to 0 before the search, so a call that finds nothing never leaves
 * an earlier fix behind.
 */
package com.telnodex.zyagcommonapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, read where the app may; 0 when there is none.
 */
class LocationUtil {
    static double latitude;
    static double longitude;

    static void initLocation(Context context) {
        latitude = 0;
        longitude = 0;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only enabled providers; the loop stops at the first one
            // that has a fix.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            // Thrown when the app lacks location permission; both fields then stay 0, because they
            // are only written together just before returning.
            e.printStackTrace();
        }
    }
}
