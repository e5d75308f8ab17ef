/*
 * Shows the privacy terms as HTML in a WebView and offers a button that reopens the consent form.
 * The button is hidden when consent is not required. A tap shows a wait dialog, refreshes the
 * consent info and, if a form is available, loads and shows it. Every outcome hides the wait
 * dialog.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import cz.mirivik.android.financnikalkulacky.R;

public class TermsActivity extends BaseActivity {

    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        WebView wv = findViewById(R.id.wvTerms);
        String text = getString(R.string.privacy_terms);
        // With a null base URL, the string resource is rendered on its own as UTF-8 HTML.
        wv.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // Reads the status already stored on the device when the screen opens; a later change does
        // not update the button.
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            findViewById(R.id.btConsentSettings).setVisibility(View.GONE);
        }
    }

    /**
     * The wait dialog goes up before the asynchronous request. It comes down on each path: no
     * form, request failure, form load failure, or just before the form is shown.
     */
    public void onConsentSettingsClick(View view) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        showWaitDialog("");
        // Request an update to the consent information.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else {
                            hideWaitDialog();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        hideWaitDialog();
                        // The failure is logged under the tag "Consent" with the error's message
                        // text.
                        Log.d("Consent", "Err " + formError.getMessage());
                    }
                });
    }

    /**
     * Unlike the splash check, the form is shown whatever the consent status, since the user asked
     * for it. The dismissal callback is empty, so closing the form ends the flow.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        TermsActivity.this.consentForm = consentForm;
                        TermsActivity.this.hideWaitDialog();
                        consentForm.show(
                                TermsActivity.this,
                                new ConsentForm.OnConsentFormDismissedListener() {
                                    @Override
                                    public void onConsentFormDismissed(FormError formError) {
                                    }
                                }
                        );
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        TermsActivity.this.hideWaitDialog();
                    }
                }
        );
    }
}
