/* Stand-in for Firebase (not served here): a plain stand-in that lets the app run. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
