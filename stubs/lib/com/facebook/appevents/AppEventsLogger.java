/* Stand-in for Facebook app events (not served here): a plain stand-in that does nothing. */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context) {}

    public static void deactivateApp(Context context) {}
}
