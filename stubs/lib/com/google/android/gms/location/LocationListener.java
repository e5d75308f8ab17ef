/* Stand-in for Google Play services (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
