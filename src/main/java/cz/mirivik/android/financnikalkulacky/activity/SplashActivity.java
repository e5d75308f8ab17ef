/*
 * Keeps a splash screen up until three independent checks finish, then opens HomeActivity and
 * closes itself. The checks are the config download, the purchase check that runs once billing is
 * set up, and the consent check. Each check sets its own flag and starts the app only if the other
 * two flags are set and no timer is pending. A timer scheduled when the window attaches holds the
 * screen for at least DELAY ms. If the checks are not all done when it fires, it clears itself and
 * shows the spinner, so whichever check completes last calls start().
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.billing.AspaBillingClient;
import cz.mirivik.android.financnikalkulacky.calc.CalcResult;
import cz.mirivik.android.financnikalkulacky.calculs.EntrepreneurCalculation;
import cz.mirivik.android.financnikalkulacky.calculs.PensionCalculation;
import cz.mirivik.android.financnikalkulacky.task.ConfigUpdateTask;
import cz.mirivik.android.financnikalkulacky.task.ResultListener;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.util.FaqInfoChecker;
import cz.mirivik.android.financnikalkulacky.xml.ConfigUpdater;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BillingActivity {

    /**
     * Minimum time in milliseconds the splash stays up before the timer looks at the flags; 1000
     * means one second.
     */
    public static final long DELAY = 1000L;

    /**
     * Set by the config task on success and on error alike, so a failed download never blocks the
     * splash.
     */
    boolean dataLoaded;
    /**
     * Set once the purchase state is known, or at once when billing setup or the query could not
     * run.
     */
    boolean payCheckDone;

    ProgressBar pbWait;

    /**
     * While this is non-null, the check callbacks do not call start(); the timer callback decides
     * instead. It is nulled when that callback finds work unfinished and in onPause.
     */
    private Timer timer;

    private ConsentInformation consentInformation;
    boolean consentCheckDone = false;
    private ConsentForm consentForm;

    public SplashActivity() {
        hideBackButton = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Reset here because the flags may only turn true from callbacks started in this onCreate.
        dataLoaded = false;
        payCheckDone = false;

        // Starts first; its listeners run later and end in consentCheckFinished().
        checkConsent();

        pbWait = findViewById(R.id.pbWait);
        // The spinner stays hidden unless the timer, a tap or the config listeners change its
        // visibility.
        pbWait.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.text_white), PorterDuff.Mode.SRC_IN);
        pbWait.setVisibility(View.GONE);

        // Runs before the XMLConfig objects below are created, so that the one-time 2018
        // preference values are already written.
        checkUpdateXmlFor2018();

        // Pushes the currently stored parameters into the calculations now, before the update task
        // below has a result.
        EntrepreneurCalculation.updateParamsByConfig(new XMLConfig(XMLConfig.ConfigType.Entrepreneur));
        PensionCalculation.updateParamsByXML(new XMLConfig(XMLConfig.ConfigType.Pension));

        // The task gets all four config types to refresh; its listener reports completion whether
        // or not the refresh worked.
        ConfigUpdater sync = new ConfigUpdater();
        sync.register(new XMLConfig(XMLConfig.ConfigType.NetWage));
        sync.register(new XMLConfig(XMLConfig.ConfigType.Sickness));
        sync.register(new XMLConfig(XMLConfig.ConfigType.Entrepreneur));
        sync.register(new XMLConfig(XMLConfig.ConfigType.Pension));
        ConfigUpdateTask task = new ConfigUpdateTask(new ResultListener() {
            @Override
            public void onResultAvailable(CalcResult result) {
                pbWait.setVisibility(View.GONE);
                dataLoaded = true;
                if (timer == null && payCheckDone && consentCheckDone) {
                    start();
                }
            }

            @Override
            public void onError() {
                pbWait.setVisibility(View.GONE);
                dataLoaded = true;
                if (timer == null && payCheckDone && consentCheckDone) {
                    start();
                }
            }
        }, sync);
        task.execute();

        FaqInfoChecker faqInfoChecker = new FaqInfoChecker();
        faqInfoChecker.manageNewFaqVersion(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Counts the pay check as done straight away when setup returned a non-zero code or
     * getSkuState returned false. Otherwise the listener sets the flag once the state of
     * "removeads" is known.
     */
    @Override
    protected void onBillingSetupDone(int responseCode, String msg) {
        super.onBillingSetupDone(responseCode, msg);
        if (responseCode != 0 || !AspaBillingClient.getInstance().getSkuState(
                "removeads", new AspaBillingClient.SkuStateListener() {
                    @Override
                    public void skuStateResult(AspaBillingClient.SkuState skuState) {
                        // Purchased marks the user as paid, and Avaliable clears a stored paid
                        // flag. Any other state leaves the stored flag as it was.
                        if (skuState == AspaBillingClient.SkuState.Purchased) {
                            //set person was donate
                            PreferenceTool.getInstance().setPaid(true);
                        } else if (PreferenceTool.getInstance().isPaid() && skuState == AspaBillingClient.SkuState.Avaliable) {
                            PreferenceTool.getInstance().setPaid(false);
                        }
                        payCheckDone = true;
                        if (timer == null && dataLoaded && consentCheckDone) {
                            start();
                        }
                    }
                })) {
            payCheckDone = true;
            if (timer == null && dataLoaded && consentCheckDone) {
                start();
            }
        }
    }

    /**
     * Cancels any earlier timer first, so only one delayed check is ever pending.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer thread, so the decision is made on the UI thread, where
                // the check callbacks read and set the same fields.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dataLoaded && payCheckDone && consentCheckDone) {
                            start();
                        } else {
                            // Nulling the timer hands the start decision to the callback of
                            // whichever check is still outstanding.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            pbWait.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, DELAY);
    }

    /**
     * finish() removes the splash from the back stack, so Back from HomeActivity does not return
     * here.
     */
    private void start() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Dropping the timer here means a check that completes after the pause, with the others
     * already done, calls start() itself.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Same test as the timer callback, but it leaves the timer untouched.
     */
    public void onClick(View v) {
        if (dataLoaded && payCheckDone && consentCheckDone) {
            start();
        } else {
            pbWait.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the bundled 2018 net wage and sickness XML into preferences once, after the clock
     * reaches 2018, guarded by a stored flag. For example, in 2017 nothing happens. In 2024, with
     * the flag unset, both values are written and the flag is set, so later launches skip the
     * writes.
     */
    protected void checkUpdateXmlFor2018() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        if (year >= 2018) {
            PreferenceTool preferenceTool = PreferenceTool.getInstance();
            if (!preferenceTool.isXmlUpdatedForYear2018()) {
                preferenceTool.setNetWage(Constants.XML_CONTENT_NET_WAGE_2018);
                preferenceTool.setSickness(Constants.XML_CONTENT_SICKNESS_2018);
                preferenceTool.setXmlUpdatedForYear2018();
            }
        }
    }

    /**
     * The check is marked finished when the update fails, when no form is available, or from
     * loadForm(). Only a shown form postpones it, until a reload finds consent no longer required.
     */
    private void checkConsent() {
        //Check and update EU consent
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        // Create a ConsentInformation object.
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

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
                            // No form is available, so nothing has to be shown and the check is
                            // complete.
                            consentCheckFinished();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        consentCheckFinished();
                    }
                });
    }

    /**
     * The last of the three checks to complete is the one whose callback calls start(), provided
     * no timer is pending.
     */
    private void consentCheckFinished() {
        consentCheckDone = true;
        if (timer == null && dataLoaded && payCheckDone) {
            start();
        }
    }

    /**
     * The form is shown only while consent status is REQUIRED. Each dismissal reloads it, and that
     * reload finishes the check once the status has changed. A load failure also finishes the
     * check, so the splash cannot hang on consent.
     */
    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        SplashActivity.this.consentForm = consentForm;
                        if (SplashActivity.this.consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        // Reloading re-reads the status and either shows the form
                                        // again or finishes the check.
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    }
                            );
                        } else {
                            consentCheckFinished();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error
                        consentCheckFinished();
                    }
                }
        );
    }
}
