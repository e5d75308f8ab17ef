/*
 * Opens the terms screen through side menu item 11 on home and checks the privacy text loaded into
 * the WebView and how the consent button behaves. With the consent state left at its default, the
 * status is REQUIRED, and tapping the button moves it to OBTAINED with no wait dialog remaining.
 * When the "consent" preferences hold NOT_REQUIRED before the screen opens, the button is gone.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.TermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the privacy terms and the consent settings. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private TermsActivity open() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class);
        TestSupport.menuItem(home, 11);
        return TestSupport.next(home, TermsActivity.class);
    }

    @Test
    public void consentButtonShowsTheConsentForm() throws Exception {
        TermsActivity terms = open();
        WebView text = terms.findViewById(R.id.wvTerms);
        // The shadow records the last loadDataWithBaseURL call, and its data must contain the
        // privacy heading.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Zásady ochrany soukromí"));
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());

        TestSupport.click(terms, R.id.btConsentSettings);

        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        // After the consent flow, no fragment tagged "wait" may remain.
        assertNull(TestSupport.dialog(terms, "wait"));
    }

    @Test
    public void consentButtonIsHiddenWhenConsentIsNotRequired() throws Exception {
        // commit writes synchronously, so the status is stored before open runs.
        app.getSharedPreferences("consent", Context.MODE_PRIVATE).edit()
                .putInt("status", ConsentInformation.ConsentStatus.NOT_REQUIRED).commit();
        assertEquals(View.GONE, open().findViewById(R.id.btConsentSettings).getVisibility());
    }
}
