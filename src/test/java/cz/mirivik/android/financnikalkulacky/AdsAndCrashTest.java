/*
 * Checks when the home screen shows ads and what happens to an uncaught exception. Each test
 * starts from TestSupport.newProcess. The ad tests back-date the ad install time in the default
 * preferences, count resumes of HomeActivity, and read PreferenceTool's last ad time, where 0
 * means no interstitial yet. The crash test puts a recording handler in place before the app
 * starts, so it can see whether the app's handler passes the exception on.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** J15 and J18: ads for unpaid users, and the crash catcher. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndCrashTest {

    private PreferenceTool prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        prefs = PreferenceTool.getInstance();
    }

    /**
     * Stores the install time as now minus the given number of days; for example, 3 gives three
     * TestSupport.DAY spans back.
     */
    private void adsInstalledDaysAgo(int days) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong(PreferenceTool.PREFS_INSTALL_DATE_ADS, System.currentTimeMillis() - days * TestSupport.DAY).commit();
    }

    /**
     * The start is the first resume, so the loop adds resumes - 1 pause-and-resume rounds: 4 gives
     * the start plus three rounds.
     */
    private long adAfterResumes(int resumes) {
        HomeActivity home = TestSupport.start(HomeActivity.class);
        for (int i = 1; i < resumes; i++) {
            TestSupport.pauseAndResume(home);
        }
        return prefs.getLastAdTime();
    }

    @Test
    public void unpaidUserSeesTheBannerAndAnInterstitialOnTheFourthResume() {
        adsInstalledDaysAgo(3);
        HomeActivity home = TestSupport.start(HomeActivity.class);
        assertTrue(home.findViewById(R.id.adView).isShown());
        TestSupport.pauseAndResume(home);
        TestSupport.pauseAndResume(home);
        // After the start and two rounds, which is the third resume, no interstitial has been
        // recorded; the next round is the fourth.
        assertEquals(0, prefs.getLastAdTime());
        TestSupport.pauseAndResume(home);
        assertTrue(prefs.getLastAdTime() > 0);
    }

    @Test
    public void noInterstitialBeforeTwoDaysNorForPaidUsers() {
        adsInstalledDaysAgo(1);
        assertEquals(0, adAfterResumes(4));
        adsInstalledDaysAgo(3);
        prefs.setPaid(true);
        // App.homeShowTillAd is static and outlives the first run in this process, so it is set
        // again before the paid run.
        App.homeShowTillAd = 3;
        assertEquals(0, adAfterResumes(4));
    }

    @Test
    public void crashIsCountedReportedAndHandedOn() {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        TestSupport.start(HomeActivity.class);
        // Starting twice, then seeing one count and one hand-on below, shows that a single
        // exception is handled once rather than once per start.
        TestSupport.start(HomeActivity.class);

        IllegalStateException crash = new IllegalStateException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, prefs.getAppCrashes());
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        // The last Analytics log line holds the hit; its exd part names the exception class and
        // the class and method where the exception was created.
        String hit = ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg;
        assertTrue(hit, hit.contains("&exd=IllegalStateException (@cz.mirivik.android.financnikalkulacky.AdsAndCrashTest:crashIsCountedReportedAndHandedOn:"));
    }
}
