/* Stand-in for Google Analytics of Play services (not served here): hits are built as maps and logged. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    boolean advertisingIdCollection;
    boolean autoActivityTracking;

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", "hit " + hit);
    }
}
