/*
 * Drives the remove-ads purchase through the pay screen, the splash screen and the static helpers
 * of AspaBillingClient. The purchases list of BillingClient stays empty unless storeHolds adds a
 * removeads purchase. Each test therefore sets up ownership before opening the screen that reads
 * it. It then checks PreferenceTool's paid flag, the banner, the drawer item count and the error
 * dialog's message.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.PayActivity;
import cz.mirivik.android.financnikalkulacky.activity.SplashActivity;
import cz.mirivik.android.financnikalkulacky.billing.AspaBillingClient;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: remove ads, with the store stand-in unpaid unless a test gives it a purchase. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private PreferenceTool prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        prefs = PreferenceTool.getInstance();
    }

    /** Only tests put a purchase into the store stand-in. */
    @SuppressWarnings("unchecked")
    private static void storeHolds(int state) throws Exception {
        ((List<Purchase>) TestSupport.getStatic(BillingClient.class, "purchases"))
                .add(new Purchase("removeads", state, "token"));
    }

    /**
     * Menu item 9 of the home screen starts PayActivity; next returns that started screen.
     */
    private static PayActivity openPay(HomeActivity home) throws Exception {
        TestSupport.menuItem(home, 9);
        return TestSupport.next(home, PayActivity.class);
    }

    /**
     * Reads the message argument of the DialogFragment tagged error, or null when
     * TestSupport.dialog finds none; because of the cast, only PayActivity screens can be passed.
     */
    private static String message(Activity screen) {
        DialogFragment dialog = TestSupport.dialog((PayActivity) screen, "error");
        return dialog == null ? null : dialog.getArguments().getString("message");
    }

    @Test
    public void unpaidPurchaseEndsInTheErrorDialog() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class);
        PayActivity pay = openPay(home);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llContent).getVisibility());
        // Runs of whitespace are folded to one space, so the check does not depend on how many
        // whitespace characters the price format puts between amount and currency.
        assertEquals("49 Kč", TestSupport.text(pay, R.id.tvPrice).replaceAll("\\s+", " "));

        pay.onPayClick(null);
        // idle runs the tasks queued on the main looper, so the outcome of the click is in place
        // before the dialog is read.
        TestSupport.idle();

        assertEquals(pay.getString(R.string.dialog_error_billing) + " " + pay.getString(R.string.billing_unavaliable), message(pay));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.llContent).getVisibility());
        assertFalse(prefs.isPaid());
    }

    @Test
    public void ownedPurchaseMakesTheAppPaid() throws Exception {
        storeHolds(Purchase.PurchaseState.PURCHASED);
        // The purchase is added before SplashActivity starts, so the check made on the way through
        // splash already sees it when home is built.
        HomeActivity home = TestSupport.next(TestSupport.start(SplashActivity.class), HomeActivity.class);

        assertTrue(prefs.isPaid());
        assertFalse(home.findViewById(R.id.adView).isShown());
        // When paid, the drawer lists 9 entries; the next test reaches the same count once home
        // receives the pay screen's result.
        assertEquals(9, ((ListView) home.findViewById(R.id.navigation_drawer)).getCount());
    }

    @Test
    public void payScreenFindsTheOwnedPurchaseAndHomeDropsTheMenuItem() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class);
        // Here the purchase appears only after home is built unpaid, so the drawer change has to
        // come from the pay screen's result.
        storeHolds(Purchase.PurchaseState.PURCHASED);
        PayActivity pay = openPay(home);

        assertEquals(pay.getString(R.string.dialog_error_paid), message(pay));
        assertTrue(prefs.isPaid());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // Robolectric does not hand results back by itself, so the intent home started for a
        // result is returned with RESULT_OK by hand.
        shadowOf(home).receiveResult(shadowOf(home).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(9, ((ListView) home.findViewById(R.id.navigation_drawer)).getCount());
        // The banner is checked only after a pause and resume, so the state read is the one set on
        // resume.
        TestSupport.pauseAndResume(home);
        assertFalse(home.findViewById(R.id.adView).isShown());
    }

    @Test
    public void pendingPurchaseShowsItsDialog() throws Exception {
        storeHolds(Purchase.PurchaseState.PENDING);
        PayActivity pay = openPay(TestSupport.start(HomeActivity.class));
        assertEquals(pay.getString(R.string.dialog_error_paid_pending), message(pay));
        assertFalse(prefs.isPaid());

        // The pending dialog's positive button closes the pay screen; idle runs that step before
        // isFinishing is checked.
        AlertDialog dialog = (AlertDialog) TestSupport.dialog(pay, "error").getDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void splashClearsThePaidFlagOfAPurchaseNoLongerOwned() throws Exception {
        // The flag is set while the purchases list is empty, so splash finds no removeads purchase
        // and clears the flag.
        prefs.setPaid(true);
        TestSupport.next(TestSupport.start(SplashActivity.class), HomeActivity.class);
        assertFalse(prefs.isPaid());
    }

    @Test
    public void purchaseIsFoundBySkuAndResultCodesHaveTheirTexts() throws Exception {
        Purchase other = new Purchase("other", Purchase.PurchaseState.PURCHASED, "a");
        Purchase removeAds = new Purchase("removeads", Purchase.PurchaseState.PENDING, "b");
        // The match goes by SKU alone: the pending removeads purchase comes back as the same
        // object, and a list without that SKU gives null.
        assertSame(removeAds, AspaBillingClient.findPurchaseFor(Arrays.asList(other, removeAds), "removeads"));
        assertNull(AspaBillingClient.findPurchaseFor(Arrays.asList(other), "removeads"));

        int[][] mapping = {
            {BillingClient.BillingResponseCode.OK, R.string.dialog_OK},
            {BillingClient.BillingResponseCode.USER_CANCELED, R.string.user_canceled},
            {BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, R.string.billing_unavaliable},
            {BillingClient.BillingResponseCode.ERROR, R.string.decline_error},
            {BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, R.string.item_already_owned},
            {BillingClient.BillingResponseCode.SERVICE_TIMEOUT, R.string.service_timeout},
            {42, R.string.unknown_error},
        };
        // Each listed response code maps to one string resource, and 42, a code with no entry,
        // falls back to unknown_error.
        for (int[] pair : mapping) {
            assertEquals(pair[1], AspaBillingClient.getResultTextInfo(result(pair[0])));
        }
    }

    /**
     * BillingResult is built through its non-public (int, String) constructor by reflection, with
     * an empty debug message.
     */
    private static BillingResult result(int code) throws Exception {
        Constructor<BillingResult> store = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        store.setAccessible(true);
        return store.newInstance(code, "");
    }
}
