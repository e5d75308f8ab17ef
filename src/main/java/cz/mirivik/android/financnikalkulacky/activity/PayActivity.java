/*
 * Runs the purchase screen for the "removeads" in-app product on top of BillingActivity. Once
 * billing setup finishes, onBillingSetupDone asks AspaBillingClient for the product's state. If
 * the state is available or unknown, the product details are queried and the price is shown; if it
 * is purchased or pending, a dialog is shown instead. onPayClick registers a purchase listener and
 * then launches the billing flow with the cached details, and handlePurchaseUpdated turns the
 * outcome into a stored paid flag, RESULT_OK, or a dialog. The static removeAdsDetail links the
 * detail query, the purchase launch and the static sendRemoveAdsAnalytics.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cz.mirivik.android.financnikalkulacky.Constants;
import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.analytics.AnalyticsUtils;
import cz.mirivik.android.financnikalkulacky.billing.AspaBillingClient;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.util.CommonUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * It contains procedures to check purchase state and initialize buying
 * action.
 */
public class PayActivity extends BillingActivity
{
    /**
     * Shows the formatted store price, or a placeholder string until the details arrive.
     */
    TextView tvPrice;

    /**
     * pbWait and llContent are toggled as a pair: the spinner shows while billing work is running,
     * and the content shows when the user can act.
     */
    ProgressBar pbWait;
    LinearLayout llContent;

    /**
     * Static, so it outlives this activity instance and can be read by sendRemoveAdsAnalytics
     * without an instance. It is assigned only when a "removeads" entry is found in a details
     * response.
     */
    static SkuDetails removeAdsDetail;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        tvPrice = findViewById(R.id.tvPrice);
        pbWait = findViewById(R.id.pbWait);
        llContent = findViewById(R.id.llContent);

        // INVISIBLE rather than GONE keeps the content's layout space while the spinner is shown.
        pbWait.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.INVISIBLE);

        tvPrice.setText(getString(R.string.pay_info_price_default));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Called when billing setup is done; on success the SKU state is queried.
     *
     * @param responseCode see ResponseCode
     * @param debugMessage Debug message of the billing setup.
     */
    @Override
    protected void onBillingSetupDone(int responseCode, String debugMessage)
    {
        super.onBillingSetupDone(responseCode, debugMessage);

        // Only a successful setup continues to the state query; any other code ends in an error
        // dialog.
        if(responseCode == BillingClient.BillingResponseCode.OK)
        {
            AspaBillingClient.getInstance().getSkuState("removeads", new AspaBillingClient.SkuStateListener() {
                @Override
                public void skuStateResult(AspaBillingClient.SkuState skuState) {
                    skuStateReceived(skuState);
                }
            });
        }
        else
        {
            String message = getString(R.string.dialog_error_init);
            // The billing debug text, when present, is appended on its own line below the generic
            // init error.
            if(debugMessage != null)
                message += '\n' + debugMessage;

            showErrorDialogFinish(getString(R.string.title_activity_pay), message);
        }
    }

    /**
     * Check received sku state.
     * @param skuState State of SKU.
     */
    private void skuStateReceived(AspaBillingClient.SkuState skuState)
    {
        // Unknown is treated like Available, so the user is still offered the purchase when the
        // state cannot be determined.
        if((skuState == AspaBillingClient.SkuState.Avaliable) || (skuState == AspaBillingClient.SkuState.Unknown))
        {
            getSkuDetail();
        }
        else if(skuState == AspaBillingClient.SkuState.Purchased)
        {
            // simply set paid state and finish
            PreferenceTool tool = PreferenceTool.getInstance();
            // Stores the paid flag and returns RESULT_OK to the caller, because the product is
            // already owned.
            tool.setPaid(true);
            setResult(RESULT_OK);
            hideWaitDialog();
            showErrorDialogFinish(getString(R.string.title_activity_pay), getString(R.string.dialog_error_paid));
        }
        else if(skuState == AspaBillingClient.SkuState.PurchasePending)
        {
            // For a pending purchase neither the paid flag nor the result is set; the user is only
            // informed.
            hideWaitDialog();
            showErrorDialogFinish(getString(R.string.title_activity_pay), getString(R.string.dialog_error_paid_pending));
        }
    }

    private void getSkuDetail()
    {
        // A single-element list, because only the "removeads" product's details are needed.
        List<String> skuIds = new LinkedList<String>();
        String removeAdsId = "removeads";
        skuIds.add(removeAdsId);
        AspaBillingClient.getInstance().queryInAppInventory(skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                handleReceivedSkuDetails(billingResult, list);
            }
        });
    }

    /**
     * List of sku details will be interpreted, see BillingClient.BillingResponseCode.
     *
     * @param billingResult Billing response.
     * @param list List of SKU details.
     */
    private void handleReceivedSkuDetails(BillingResult billingResult, List<SkuDetails> list)
    {
        // The spinner is hidden before any branch, so every outcome below starts with the wait
        // state cleared.
        hideWaitDialog();
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            // Try to get detail of "removeads" product.
            for (SkuDetails skuDetail : list)
            {
                // The first entry whose SKU matches wins, and break stops the scan there.
                if (skuDetail.getSku().equals("removeads"))
                {
                    // remove ads product is found, set the price label
                    removeAdsDetail = skuDetail;
                    handleRemoveAdsSkuDetailReceived(skuDetail);
                    break;
                }
            }

            // Null here means no matching SKU has been stored; the error message has the SKU id
            // formatted into it.
            if (removeAdsDetail == null)
                showErrorDialogFinish(getString(R.string.title_activity_pay),
                        String.format(getString(R.string.dialog_error_sku_detail), "removeads"));
        }
        else
        {
            // Report error and exit.
            String message = getString(R.string.dialog_error_init);
            // getResultTextInfo yields a string resource id, which getString resolves to text.
            String infoMessage = getString(AspaBillingClient.getResultTextInfo(billingResult));
            if (infoMessage != null)
                message += "\n" + infoMessage;

            showErrorDialogFinish(getString(R.string.title_activity_pay), message);
        }
    }

    /**
     * Set remove ads SKU detail: switch layout and set price string.
     *
     * @param skuDetails details of removeads SKU.
     */
    private void handleRemoveAdsSkuDetailReceived(final SkuDetails skuDetails)
    {
        // Posts the view changes to the UI thread, whichever thread delivered the billing
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String price = skuDetails.getPrice();
                try
                {
                    pbWait.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);

                    // Splits the store price string into a numeric part and its remaining
                    // characters, then reformats the number with the default-locale DecimalFormat
                    // and appends the currency. If any step throws, the raw store string is shown
                    // instead.
                    Double priceValue = CommonUtils.stripNonDigits(price);
                    String currency = CommonUtils.stripDigits(price);
                    tvPrice.setText(DecimalFormat.getInstance().format(priceValue) + " " + currency);
                }
                catch(Exception e)
                {
                    tvPrice.setText(price);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Action performed when is User wanting to pay.
     *
     * @param view Event source view.
     */
    public void onPayClick(View view)
    {
        try {
            // The SKU id and the listener are set before launchBilling, so the purchase result is
            // routed to handlePurchaseUpdated.
            AspaBillingClient.getInstance().setRemoveAdsSkuId("removeads");
            AspaBillingClient.getInstance().setPurchaseListener(new AspaBillingClient.PurchaseUpdateListener() {
                @Override
                public void purchaseUpdated(BillingResult billingResult, List<Purchase> list) {
                    handlePurchaseUpdated(billingResult, list);
                }
            });

            // Uses the cached removeAdsDetail; llContent, which holds the pay action, becomes
            // visible only after that detail has been assigned.
            AspaBillingClient.getInstance().launchBilling(this, removeAdsDetail);
            // Hides the content while the billing flow runs; the cancel and error branches of
            // handlePurchaseUpdated restore it.
            pbWait.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
        catch(Exception e)
        {
            // Any exception while preparing or launching the purchase ends in the generic init
            // error dialog.
            showErrorDialogFinish(getString(R.string.title_activity_pay), getString(R.string.dialog_error_init));
        }
    }

    /**
     * Received purchase action.
     *
     * @param billingResult Billing response.
     * @param purchases List of purchases.
     */
    private void handlePurchaseUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        try
        {
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
            {
                // Picks the "removeads" purchase out of the returned list; null means it was not
                // among them.
                Purchase purchase = AspaBillingClient.findPurchaseFor(purchases, "removeads");
                if(purchase == null)
                {
                    // A plain dialog, not the finishing variant, and the content is restored so
                    // the user can retry.
                    showErrorDialog(getString(R.string.title_activity_pay), getString(R.string.dialog_error_purchase_not_found));
                    pbWait.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                {
                    // simply set paid state and finish
                    PreferenceTool tool = PreferenceTool.getInstance();
                    // Order matters: the paid flag is stored and payment analytics
                    // (non-interstitial) are sent before RESULT_OK is set.
                    tool.setPaid(true);
                    sendRemoveAdsAnalytics(this, false);
                    setResult(RESULT_OK);

                    // Stop the activity so the user will come back to the activity
                    // where he want to remove ads
                    finish();

                    // Still runs after finish(), because finish() does not return from this
                    // method.
                    AnalyticsUtils.fireEvent(this, Constants.CATEGORY_PAY, Constants.ACTION_REMOVE_ADS, null, null, null);
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
                {
                    showErrorDialogFinish(getString(R.string.title_activity_pay),
                            getString(R.string.dialog_error_paid_pending));
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE)
                {
                    showErrorDialogFinish(getString(R.string.title_activity_pay),
                            getString(R.string.dialog_error_paid_unknown_state));
                }
            }
            else
            {
                // Every non-OK response is logged with its debug message before its code is
                // examined.
                Log.d("BILLING", "Billing, debug info: " + billingResult.getDebugMessage());
                // Already owned is handled like a completed purchase: the paid flag is stored and
                // RESULT_OK is returned.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                {
                    // simply set paid state and finish
                    PreferenceTool tool = PreferenceTool.getInstance();
                    tool.setPaid(true);
                    setResult(RESULT_OK);
                    hideWaitDialog();

                    showErrorDialogFinish(getString(R.string.title_activity_pay),
                            getString(R.string.dialog_error_paid));
                }
                else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    // Simply stay on the pay activity screen and let the user
                    // do whatever he/she wants.
                    pbWait.setVisibility(View.GONE);
                    // A cancel just restores the content so the screen is usable again, with no
                    // dialog.
                    llContent.setVisibility(View.VISIBLE);
                }
                else
                {
                    pbWait.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);

                    // For any other failure, the resolved result text is appended after a space to
                    // the generic billing error.
                    String infoMessage = getString(AspaBillingClient.getResultTextInfo(billingResult));
                    showErrorDialog(getString(R.string.title_activity_pay), getString(R.string.dialog_error_billing) + ' ' + infoMessage);
                }
            }
        }
        catch(Exception e)
        {
            // A nested try, so a failure while showing the error dialog only prints a stack trace
            // instead of propagating.
            try
            {
                showErrorDialogFinish(getString(R.string.title_activity_pay), getString(R.string.dialog_error_init));
            }
            catch(Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Send payment information about the remove ads purchase.
     *
     * @param context Activity.
     * @param interstitial Did we used interstitial for purchase?
     */
    public static void sendRemoveAdsAnalytics(Context context, boolean interstitial)
    {
        // These defaults (0.0 and an empty currency) are reported when the product details were
        // never loaded.
        Double price = 0.0;
        String currency = "";

        if(removeAdsDetail != null)
        {
            String priceStr = removeAdsDetail.getPrice();
            price = CommonUtils.stripNonDigits(priceStr);
            currency = CommonUtils.stripDigits(priceStr);
        }

        // The event label differs by the interstitial flag; the product id sent is always
        // "removeads".
        AnalyticsUtils.firePayment(context,
                interstitial ? "Odstranit reklamy interstitial" : "Odstranit reklamy",
                "removeads",
                price,
                currency);
    }
}
