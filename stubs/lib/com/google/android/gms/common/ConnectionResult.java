/* Stand-in for Google Play services (not served here): a plain stand-in that lets the app run. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
