package cz.mirivik.android.financnikalkulacky;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.SplashActivity;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, outside the suite: mvn -B test -Dtest=LaunchApp. Launches the app as Android does,
 * with the stand-in server up, and saves the splash and home screens under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        TestSupport.newProcess();
        StandInServer server = StandInServer.start();
        try {
            SplashActivity splash = TestSupport.start(SplashActivity.class);
            System.out.println("screen " + TestSupport.screenshot(splash, "splash"));
            HomeActivity home = TestSupport.next(splash, HomeActivity.class);
            System.out.println("screen " + TestSupport.screenshot(home, "home"));
        } finally {
            server.stop();
        }
    }
}
