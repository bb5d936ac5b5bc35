package com.sytenia.camerahd.function.main.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Keeps the newest fix from the GPS and network providers while started, for the photos' GPS
 * tags and location stamps.
 */
public final class LocationProvider {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private static LocationManager manager;
    private static Location location;

    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            update(fix);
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
    };

    /**
     * Starts listening (every 1 s / 1 m) to the enabled providers and takes their last known fix.
     * Without the location permission nothing is started and getLocation stays null.
     */
    public static synchronized void start(Context context) {
        // Stopping first drops the listener from any earlier start, so it is never registered
        // twice.
        stop();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service: manager stays null and nothing is listened to.
        if (manager == null) {
            return;
        }
        for (String provider : PROVIDERS) {
            try {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                // The last known fix gives a location right away instead of waiting for the first
                // update.
                update(manager.getLastKnownLocation(provider));
                // Updates are delivered on the main looper, so start also works from a thread
                // without a looper.
                manager.requestLocationUpdates(provider, 1000L, 1f, listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
    }

    public static synchronized void stop() {
        if (manager != null) {
            manager.removeUpdates(listener);
            manager = null;
        }
    }

    /**
     * The newest fix seen, kept after stop; null before any.
     */
    public static synchronized Location getLocation() {
        return location;
    }

    // A fix replaces the kept one when it is newer.
    private static synchronized void update(Location fix) {
        // >= lets a fix with an equal time replace the kept one, so the later report wins.
        if (fix != null && (location == null || fix.getTime() >= location.getTime())) {
            location = fix;
        }
    }
}
