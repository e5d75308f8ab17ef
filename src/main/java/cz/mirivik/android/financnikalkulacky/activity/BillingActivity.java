/*
 * Adds billing setup to the base activity. On every resume, when enableBilling is set, it connects
 * the shared AspaBillingClient if needed and reports the outcome through onBillingSetupDone, which
 * subclasses override. A response code of 0 with a null message means success, both when the
 * client is already connected and when a connection completes. Errors pass the client's code and
 * message id. An exception thrown during setup shows the finishing error dialog.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.billing.AspaBillingClient;

public abstract class BillingActivity extends BaseActivity {
    private static final String TAG = "BillingActivity";
    public static String BILLING_PUBLIC_KEY = "";
    public static final String SKU_ID = "removeads";
    /**
     * Package-private switch; when false, onResume skips all billing setup.
     */
    boolean enableBilling = true;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        if (enableBilling) {
            BillingActivity.stringTransform(BillingActivity.BILLING_PUBLIC_KEY, 39);
            try {
                // Because this runs on each resume, the hook can be called many times during the
                // activity's life.
                if (AspaBillingClient.getInstance().isBillingConnected()) {
                    onBillingSetupDone(0, null);
                } else {
                    AspaBillingClient.getInstance().initialize(this, new AspaBillingClient.BillingConnectionListener() {

                        @Override
                        public void connectedOk() {
                            onBillingSetupDone(0, null);
                        }

                        @Override
                        public void connectionError(int responseCode, String msgId) {
                            onBillingSetupDone(responseCode, msgId);
                            Log.d("Billing", "Billing error msg: " + msgId);
                        }
                    });
                }
            } catch (Exception ex) {
                showErrorDialogFinish(getString(R.string.title_activity_pay), getString(R.string.dialog_error_init));
            }
        }
    }

    /**
     * Returns a copy with each char XORed with key; applying it twice with the same key gives back
     * the input.
     */
    static String stringTransform(String str, int key) {
        char[] arr = str.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (char) (arr[i] ^ key);
        }
        return String.valueOf(arr);
    }

    /**
     * Empty by default; subclasses react to billing readiness here, treating 0 as connected.
     */
    protected void onBillingSetupDone(int responseCode, String msgId) {}

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under 7529, the Play services error dialog code, are not passed up, so
        // BaseActivity's toast-and-finish for that dialog never runs in billing activities; all
        // other codes go to BaseActivity.
        if (requestCode != 7529) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
