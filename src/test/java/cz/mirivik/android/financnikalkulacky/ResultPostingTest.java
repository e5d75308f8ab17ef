/*
 * Checks that a net wage calculation posts its result once, as JSON, to a local server, with
 * latitude and longitude when a GPS fix is available. Each test resets the app state, including
 * NetWageActivity's static result fields, and starts a new server, which is stopped afterwards.
 * Robolectric shadows of LocationManager either provide the fix as the last known location or
 * deliver it after the calculation.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.NetWageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** J17: the user's first net wage result is posted once, with the known location. */
@RunWith(RobolectricTestRunner.class)
public class ResultPostingTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * NetWageActivity is started directly, not from home, with a gross wage of 40000. The method
     * does not wait for the result.
     */
    private NetWageActivity calculate() {
        NetWageActivity screen = TestSupport.start(NetWageActivity.class);
        ((TextView) screen.findViewById(R.id.et_hruba)).setText("40000");
        TestSupport.click(screen, R.id.btCalculate);
        return screen;
    }

    /** Grants the location permission and enables GPS; returns a fix in Prague. */
    private static Location gpsInPrague(LocationManager manager) {
        // Only the permission and the enabled provider are set here. The caller decides whether
        // the returned fix becomes the last known location or is delivered later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.08);
        here.setLongitude(14.42);
        here.setTime(System.currentTimeMillis());
        return here;
    }

    private JSONObject onlyPost() throws Exception {
        // The wait ends when exactly one post is recorded, and the first post body is parsed. The
        // wait fails after 15 seconds if the count never reaches one.
        TestSupport.waitUntil("the post", () -> server.posts().size() == 1);
        return new JSONObject(server.posts().get(0));
    }

    @Test
    public void postsTheNetWageWithTheLocation() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gpsInPrague(manager));

        NetWageActivity screen = calculate();

        JSONObject post = onlyPost();
        String shown = TestSupport.text(screen, R.id.tvResult1);
        // The posted netWage is formatted with the app's currency format and compared with the
        // shown text, so the posted value must round to what the user sees.
        assertEquals(shown, App.currencyFormat.format(post.getDouble("netWage")));
        assertEquals(50.08, post.getDouble("latitude"), 1e-9);
        assertEquals(14.42, post.getDouble("longitude"), 1e-9);
    }

    @Test
    public void postsOnceWhenALaterFixComes() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = gpsInPrague(manager);
        NetWageActivity screen = calculate();
        // The calculate button being enabled again is taken as the sign that the calculation has
        // finished.
        TestSupport.waitUntil("the result", () -> screen.findViewById(R.id.btCalculate).isEnabled());
        // No fix exists yet, so nothing may have been posted after the result.
        assertTrue(server.posts().isEmpty());

        // A fix that arrives after the result triggers the post.
        shadowOf(manager).simulateLocation(here);
        JSONObject post = onlyPost();
        assertEquals(50.08, post.getDouble("latitude"), 1e-9);
        assertEquals(14.42, post.getDouble("longitude"), 1e-9);
        // A second fix must not post again. The looper is idled so that any post it caused would
        // already be recorded.
        shadowOf(manager).simulateLocation(here);
        TestSupport.idle();
        assertEquals(1, server.posts().size());
    }

    @Test
    public void postsWithoutLocationWhenThereIsNone() throws Exception {
        // No permission is granted and no location is set, so the post is sent without
        // coordinates.
        calculate();

        JSONObject post = onlyPost();
        assertTrue(post.getDouble("netWage") > 0);
        assertFalse(post.has("latitude"));
    }
}
