/*
 * Starts the launcher screen from reset app state and checks that it hands over to the home screen
 * and finishes itself. It also checks that the launcher set the 2018 XML update flag in
 * preferences and that the ad view on home is shown.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertTrue;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.SplashActivity;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher screen runs its checks and hands over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    @Test
    public void splashRunsItsChecksAndOpensHome() throws Exception {
        SplashActivity splash = TestSupport.start(SplashActivity.class);

        // The call waits up to 15 seconds for the splash screen to start HomeActivity.
        HomeActivity home = TestSupport.next(splash, HomeActivity.class);

        assertTrue(splash.isFinishing());
        assertTrue(PreferenceTool.getInstance().isXmlUpdatedForYear2018());
        assertTrue(home.findViewById(R.id.adView).isShown());
    }
}
