package com.sytenia.camerahd.function.main.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {
    private static Location fix(double latitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(2.0);
        location.setTime(time);
        return location;
    }

    @Test
    public void startedItKeepsTheNewestFixAndStoppedItListensNoMore() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager manager = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Only GPS is enabled, so no listener may be registered for the network provider.
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(48.0, 1000));

        // start seeds the location from the last known fix before any update arrives.
        LocationProvider.start(context);
        assertEquals(48.0, LocationProvider.getLocation().getLatitude(), 0);
        manager.simulateLocation(fix(49.0, 2000));
        // Updates arrive on the main looper, so it is idled before reading.
        ShadowLooper.idleMainLooper();
        assertEquals(49.0, LocationProvider.getLocation().getLatitude(), 0);
        assertTrue(manager.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // Stopping removes every listener, but the last fix stays readable.
        LocationProvider.stop();
        assertTrue(manager.getLocationUpdateListeners().isEmpty());
        assertEquals(49.0, LocationProvider.getLocation().getLatitude(), 0);
    }
}
