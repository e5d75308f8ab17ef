/* Stand-in for Google Play services (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/** Hands on to Android's LocationManager: the newest last-known location of its providers. */
public class FusedLocationProviderApi {
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        Location location = getLastLocation(client);
        if (location != null) {
            listener.onLocationChanged(location);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {}
}
