/*
 * Covers the regional wage statistics screen, reached from the net wage screen. It checks map taps
 * that select a district, the error dialog shown when no data is cached, and how cached data fills
 * the headline, table and chart. It also checks NetWageData caching and period labels, and Polygon
 * point-in-polygon tests. response() builds a country response of three months with one region, id
 * 1, holding two averages and one median. Tests cache it through transformAndCacheData before
 * opening the screen.
 */
package cz.mirivik.android.financnikalkulacky;

import static cz.mirivik.android.financnikalkulacky.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cz.mirivik.android.financnikalkulacky.activity.AverageNetWageStatsActivity;
import cz.mirivik.android.financnikalkulacky.activity.NetWageActivity;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticResponse;
import cz.mirivik.android.financnikalkulacky.api.NetWageStatisticsRegion;
import cz.mirivik.android.financnikalkulacky.model.NetWageData;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;
import cz.mirivik.android.financnikalkulacky.tool.geometrics.Point2D;
import cz.mirivik.android.financnikalkulacky.tool.geometrics.Polygon;
import cz.mirivik.android.financnikalkulacky.ui.MapCZDistrictCliableManager.District;
import cz.mirivik.android.financnikalkulacky.ui.ResultLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J12: wage statistics by region on the map. */
@RunWith(RobolectricTestRunner.class)
public class WageStatsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /**
     * The statistics handler is called directly with a null view instead of tapping a button.
     */
    private static AverageNetWageStatsActivity open() throws Exception {
        NetWageActivity netWage = TestSupport.fromHome(home -> home.onNetWageClick(null), NetWageActivity.class);
        netWage.onShowNetWageStatisticsClick(null);
        return TestSupport.next(netWage, AverageNetWageStatsActivity.class);
    }

    /** Taps the map at a point of the map image (280 x 160 pixels). */
    private static void tap(ImageView map, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Map-image coordinates are scaled to view pixels. For a view 560 wide, x = 20 becomes 40.
        float px = x * map.getWidth() / 280f, py = y * map.getHeight() / 160f;
        // A down event and an up event at the same time and point form a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
        TestSupport.idle();
    }

    private static int shownMap(ImageView map) {
        // The resource id the drawable was created from shows which map image is displayed.
        return shadowOf(map.getDrawable()).getCreatedFromResId();
    }

    private static NetWageStatisticResponse response() {
        NetWageStatisticResponse response = new NetWageStatisticResponse();
        response.setPeriodType("month");
        response.setDateFrom("01.01.2026");
        response.setAverageWages(Arrays.asList(40000, 41000, 42000));
        response.setMedianWages(Arrays.asList(35000, 36000, 37000));
        NetWageStatisticsRegion prague = new NetWageStatisticsRegion();
        prague.setRegionID(1);
        prague.setAverageWages(Arrays.asList(50000, 52000));
        // The region has only one median for two averages, so its second month gets a median of 0.
        prague.setMedianWages(Arrays.asList(45000));
        response.setRegions(Arrays.asList(prague));
        return response;
    }

    @Test
    public void tapSelectsARegionAndMissingDataShowsTheError() throws Exception {
        AverageNetWageStatsActivity screen = open();
        // With nothing cached, the screen shows the "error" dialog and leaves no "wait" dialog
        // behind.
        TestSupport.waitUntil("the error", () -> TestSupport.dialog(screen, "error") != null);
        DialogFragment error = TestSupport.dialog(screen, "error");
        assertEquals("Chyba při získávání dat", error.getArguments().getString("title"));
        assertNull(TestSupport.dialog(screen, "wait"));

        ImageView map = screen.findViewById(R.id.iwMap);
        // The point (20, 40) selects Praha. The map switches to map_cz_1 and the district is
        // stored as the last one used. A second tap on the same point goes back to the whole
        // country.
        tap(map, 20, 40);
        assertEquals(R.drawable.map_cz_1, shownMap(map));
        assertEquals(District.Praha, PreferenceTool.getInstance().getLastUsedDistrict());
        tap(map, 20, 40);
        assertEquals(R.drawable.map_cz, shownMap(map));
        assertEquals(District.CelaCR, PreferenceTool.getInstance().getLastUsedDistrict());
    }

    @Test
    public void wholeCountryClearsTheSelectionForTheNextTap() throws Exception {
        assertTrue(NetWageData.transformAndCacheData(response()));
        AverageNetWageStatsActivity screen = open();
        ImageView map = screen.findViewById(R.id.iwMap);
        tap(map, 20, 40);
        // After onAllCrClick, the next tap on Praha selects it again instead of switching it off.
        screen.onAllCrClick(null);
        assertEquals(R.drawable.map_cz, shownMap(map));
        assertEquals("Celá ČR", text(screen, R.id.tvDistrictTitle));

        tap(map, 20, 40);
        assertEquals(R.drawable.map_cz_1, shownMap(map));
        assertEquals("Praha", text(screen, R.id.tvDistrictTitle));
        // After the new selection the graph layout still holds one child, so the chart is replaced
        // rather than appended.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.llGraphLayout)).getChildCount());
    }

    @Test
    public void cachedDataFillsHeadlineTableAndChart() throws Exception {
        assertTrue(NetWageData.transformAndCacheData(response()));
        AverageNetWageStatsActivity screen = open();

        assertEquals("Celá ČR", text(screen, R.id.tvDistrictTitle));
        // The headline shows the country's last period: an average of 42000 and a median of 37000.
        assertEquals("42000", ((ResultLine) screen.findViewById(R.id.rlAverageNetWage)).getResult().toString());
        assertEquals("37000", ((ResultLine) screen.findViewById(R.id.rlMedianNetWage)).getResult().toString());
        LinearLayout rows = screen.findViewById(R.id.llTableBody);
        // There is one row for each month. The first row is 3/2026, so the newest month is listed
        // first.
        assertEquals(3, rows.getChildCount());
        assertEquals("3/2026", ((TextView) rows.getChildAt(0).findViewById(R.id.tvColumn1)).getText().toString());
        assertTrue(((LinearLayout) screen.findViewById(R.id.llGraphLayout)).getChildAt(0) instanceof GraphicalView);

        tap(screen.findViewById(R.id.iwMap), 20, 40);
        assertEquals("Praha", text(screen, R.id.tvDistrictTitle));
        // Praha's latest average, 52000, replaces the country value.
        assertEquals("52000", ((ResultLine) screen.findViewById(R.id.rlAverageNetWage)).getResult().toString());
    }

    @Test
    public void responseIsCachedPerRegionWithItsPeriods() {
        assertTrue(NetWageData.transformAndCacheData(response()));
        ArrayList<NetWageData> prague = NetWageData.getDataIfCashed(District.Praha);
        // Praha has two periods, one for each of its two averages.
        assertEquals(2, prague.size());
        assertEquals(45000, prague.get(0).getMedianNetWage(), 0);
        assertEquals(0, prague.get(1).getMedianNetWage(), 0);
        // With false the label is month/year; with true it is the month alone, as "1" shows for
        // the country's January.
        assertEquals("2/2026", prague.get(1).getPeriodLabel(false));
        assertEquals("1", NetWageData.getDataIfCashed(District.CelaCR).get(0).getPeriodLabel(true));

        NetWageData quarter = new NetWageData();
        quarter.setPeriodType(NetWageData.PeriodType.Quater);
        Calendar may = Calendar.getInstance();
        // Only the date fields are set; the time of day stays as Calendar.getInstance returned it.
        // 1 May falls in Q2.
        may.set(2026, Calendar.MAY, 1);
        quarter.setPeriodStartDate(may);
        assertEquals("Q2", quarter.getPeriodLabel(true));
        assertEquals("Q2/2026", quarter.getPeriodLabel(false));
        quarter.setPeriodType(NetWageData.PeriodType.Year);
        // For the Year type the label is the year alone.
        assertEquals("2026", quarter.getPeriodLabel(false));

        NetWageStatisticResponse unknownRegion = response();
        // A region id that has no matching district makes transformAndCacheData return false.
        unknownRegion.getRegions().get(0).setRegionID(15);
        assertFalse(NetWageData.transformAndCacheData(unknownRegion));
    }

    @Test
    public void polygonHoldsItsInsideAndBottomEdgeButNotItsSidesAndCountsACornerOnce() {
        Polygon square = new Polygon(new ArrayList<>(Arrays.asList(
                new Point2D(0, 0), new Point2D(1, 0), new Point2D(1, 1), new Point2D(0, 1))));
        assertTrue(square.isPointInside(new Point2D(0.5, 0.5)));
        // A point on the bottom edge counts as inside, while points on the right side and the left
        // side do not. Points beyond x = 1 or below y = 0 are outside.
        assertTrue(square.isPointInside(new Point2D(0.5, 0)));
        assertFalse(square.isPointInside(new Point2D(1, 0.5)));
        assertFalse(square.isPointInside(new Point2D(0, 0.5)));
        assertFalse(square.isPointInside(new Point2D(1.5, 0.5)));
        assertFalse(square.isPointInside(new Point2D(0.5, -0.1)));

        Polygon diamond = new Polygon(new ArrayList<>(Arrays.asList(
                new Point2D(0, 1), new Point2D(1, 0), new Point2D(2, 1), new Point2D(1, 2))));
        // The centre (1, 1) lies level with the corners (0, 1) and (2, 1), so it still counts as
        // inside only if each of those corners is counted once.
        assertTrue(diamond.isPointInside(new Point2D(1, 1)));
    }
}
