/* Stand-in for Google Play services (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Hands on to Android's LocationManager: its providers' last-known locations and their updates. */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /** The last-known location counts as the first fix; the rest come from the enabled providers. */
    public void requestLocationUpdates(final GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        final int[] left = { request.numUpdates > 0 ? request.numUpdates : Integer.MAX_VALUE };
        Location last = getLastLocation(client);
        if (last != null) {
            listener.onLocationChanged(last);
            if (--left[0] == 0) {
                return;
            }
        }
        android.location.LocationListener forward = location -> {
            if (--left[0] == 0) {
                removeLocationUpdates(client, listener);
            }
            listener.onLocationChanged(location);
        };
        registered.put(listener, forward);
        LocationManager manager = manager(client);
        for (String provider : manager.getProviders(true)) {
            // Play services honours fastestInterval and priority and calls back on the calling
            // thread's looper. This stub ignores both settings, polls each enabled provider with
            // no minimum distance, and always calls back on the main looper.
            manager.requestLocationUpdates(provider, request.interval, 0, forward, Looper.getMainLooper());
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forward = registered.remove(listener);
        if (forward != null) {
            manager(client).removeUpdates(forward);
        }
    }
}
