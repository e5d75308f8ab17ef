/* Stand-in for the User Messaging Platform consent SDK (not served here): a plain stand-in. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The info update succeeds and a form is always available. The status, kept in the app's
 * preferences, is REQUIRED until a form is shown; showing it records OBTAINED and reports the
 * form dismissed.
 */
public class UserMessagingPlatform {
    static final String PREFS = "consent";
    static final String STATUS = "status";

    public static ConsentInformation getConsentInformation(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public boolean isConsentFormAvailable() {
                return true;
            }

            @Override
            public int getConsentStatus() {
                return prefs.getInt(STATUS, ConsentStatus.REQUIRED);
            }
        };
    }

    public static void loadConsentForm(final Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        onSuccess.onConsentFormLoadSuccess(new ConsentForm() {
            @Override
            public void show(Activity activity, OnConsentFormDismissedListener listener) {
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putInt(STATUS, ConsentInformation.ConsentStatus.OBTAINED).apply();
                listener.onConsentFormDismissed(null);
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
