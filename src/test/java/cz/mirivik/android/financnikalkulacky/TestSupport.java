/*
 * Provides shared helpers for running the app under Robolectric. newProcess resets static state
 * that a real restart would clear. start and next launch activities through ActivityControllers
 * kept in a map, so later lifecycle calls can find them. waitUntil and idle drive the main looper
 * while background work finishes. Tests call newProcess first in setup, then start or fromHome,
 * and then click, type or menuItem, each of which idles the looper afterwards.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.calculs.EntrepreneurCalculation;
import cz.mirivik.android.financnikalkulacky.calculs.PensionCalculation;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.xml.XMLConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app as a user does under Robolectric: fresh process state, waiting and screen hops. */
public final class TestSupport {

    /**
     * 24 * 60 * 60 is computed as an int (86400) and then multiplied by 1000L, giving 86,400,000
     * as a long.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Maps each activity to the controller that built it. start fills the map, pauseAndResume
     * reads it, leave removes entries, and newProcess clears it.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    /**
     * Captured when the class is loaded, so newProcess can put this handler back after any later
     * replacement.
     */
    private static final Thread.UncaughtExceptionHandler CRASH_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    private TestSupport() {}

    /** Robolectric keeps static fields between tests, where a new process would start empty. */
    public static void newProcess() throws Exception {
        CONTROLLERS.clear();
        // The singleton is cleared before init, so init builds a new instance bound to the
        // application.
        setStatic(PreferenceTool.class, "instance", null);
        PreferenceTool.init(RuntimeEnvironment.getApplication());
        // Each field is named by a string. If a name no longer matches a declared field,
        // getDeclaredField throws NoSuchFieldException and setup fails.
        setStatic(cz.mirivik.android.financnikalkulacky.billing.AspaBillingClient.class, "sInstance", null);
        setStatic(cz.mirivik.android.financnikalkulacky.model.NetWageData.class, "_cashedWageData", null);
        setStatic(cz.mirivik.android.financnikalkulacky.api.AllCalculationInfo.class, "_actualUsedInfo", null);
        setStatic(cz.mirivik.android.financnikalkulacky.activity.NetWageActivity.class, "ResultForSending", null);
        setStatic(cz.mirivik.android.financnikalkulacky.activity.NetWageActivity.class, "ResultSended", false);
        setStatic(cz.mirivik.android.financnikalkulacky.activity.PayActivity.class, "removeAdsDetail", null);
        setStatic(cz.mirivik.android.financnikalkulacky.tool.AskForReviewManager.class, "crashCatcherRegistered", false);
        // The default handler is reset together with the crashCatcherRegistered flag just above,
        // so the two stay consistent.
        Thread.setDefaultUncaughtExceptionHandler(CRASH_HANDLER);
        App.homeShowTillAd = 3;
        // what the splash hands the calculators at each start
        EntrepreneurCalculation.updateParamsByConfig(new XMLConfig(XMLConfig.ConfigType.Entrepreneur));
        PensionCalculation.updateParamsByXML(new XMLConfig(XMLConfig.ConfigType.Pension));
        ((List<?>) getStatic(com.android.billingclient.api.BillingClient.class, "purchases")).clear();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones.
        // setAccessible lets it reach private fields, and the null target works because the field
        // is static.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    public static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** Runs the main looper until the condition holds, as background work posts back to it. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 15 seconds. The looper is idled and the condition checked before the
        // deadline test, so the condition is always checked at least once. The 20 ms sleep gives
        // background threads time to post back.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the home screen and taps one of its tiles. */
    public static <T extends Activity> T fromHome(Consumer<HomeActivity> tile, Class<T> type) throws InterruptedException {
        HomeActivity home = start(HomeActivity.class);
        tile.accept(home);
        return next(home, type);
    }

    /** Waits for the screen that from starts, checks its class and brings it up. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // removes it. A later next on the same activity therefore sees the following intent.
        waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through creation up to a resumed, visible state. The looper is
        // then idled, so work posted during startup has already run when the activity is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The user leaves the screen and comes back to it. */
    public static void pauseAndResume(Activity activity) {
        // Only activities started through start can be used here. For any other activity the
        // lookup returns null and the call throws.
        CONTROLLERS.get(activity).pause().resume();
        idle();
    }

    /** The user leaves the screen for good: pause, stop, destroy. */
    public static void leave(Activity activity) {
        // The controller is removed from the map, so the destroyed activity is not kept.
        CONTROLLERS.remove(activity).pause().stop().destroy();
        idle();
    }

    /** Taps the side menu item with that id. */
    public static void menuItem(Activity activity, long id) {
        // The loop finds the position whose adapter item id matches, then clicks it with a view
        // built by the adapter. An AssertionError is thrown if no item has that id.
        ListView menu = activity.findViewById(R.id.navigation_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemIdAtPosition(i) == id) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, id);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + id);
    }

    public static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull(view);
        // performClick returns true only when a click listener ran, so this also checks that the
        // view has one.
        assertTrue(view.performClick());
        idle();
    }

    public static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    public static void type(Activity activity, int viewId, String value) {
        ((TextView) activity.findViewById(viewId)).setText(value);
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        // The looper is idled first, so pending fragment transactions are applied before the
        // lookup. The result is null when no fragment has that tag.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Saves what the screen shows as target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The directory comes from the app.build.dir property, or "target" when that property is
        // unset.
        File dir = new File(System.getProperty("app.build.dir", "target"), "screens");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
