/*
 * Runs the mortgage calculator from home and checks its monthly figures, its yearly table and
 * chart, and what a failed first run leaves disabled. Results appear only after the calculation
 * finishes. The tests therefore wait on a shown value or on the Calculate button before asserting.
 */
package cz.mirivik.android.financnikalkulacky;

import static cz.mirivik.android.financnikalkulacky.TestSupport.text;
import static cz.mirivik.android.financnikalkulacky.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.MortgageActivity;
import cz.mirivik.android.financnikalkulacky.activity.MortgageGraphActivity;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: mortgage with the chart screen. */
@RunWith(RobolectricTestRunner.class)
public class MortgageTest {

    @Test
    public void paymentInterestAndTheYearlyTable() throws Exception {
        TestSupport.newProcess();
        MortgageActivity screen = TestSupport.fromHome(home -> home.onMortgageClick(null), MortgageActivity.class);
        type(screen, R.id.et_pujcka, "1200000");
        type(screen, R.id.et_urok, "6");
        type(screen, R.id.et_doba, "20");
        TestSupport.click(screen, R.id.btCalculate);

        // 1200000 * 0.005 * 1.005^240 / (1.005^240 - 1) = 8597.17; less 1200000 / 240 = 5000
        TestSupport.waitUntil("the payment", () -> text(screen, R.id.tv_splatka).equals("8 597"));
        assertEquals("3 597", text(screen, R.id.tv_urok_z_toho));
        // The total interest is the payment over 240 months less the loan: 8597.17 * 240 =
        // 2063320.8, less 1200000, rounded to 863321.
        assertEquals("863 321", text(screen, R.id.tv_urok_celkem));

        TestSupport.click(screen, R.id.btChart);
        MortgageGraphActivity chart = TestSupport.next(screen, MortgageGraphActivity.class);
        LinearLayout balance = chart.findViewById(R.id.column2);
        // The table has one row per year of the 20-year term.
        assertEquals(20, balance.getChildCount());
        // after 12 payments the balance is 1167962 and 71128 of interest has been paid
        assertEquals("1 167 962 Kč", ((TextView) balance.getChildAt(0)).getText().toString());
        // Twelve payments total 12 * 8597.17 = 103166, of which 71128 is interest, so 32038 repays
        // the loan and leaves the balance above.
        assertEquals("71 128 Kč", ((TextView) ((LinearLayout) chart.findViewById(R.id.column3)).getChildAt(0)).getText().toString());
        assertTrue(((LinearLayout) chart.findViewById(R.id.grafLayout)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void aFailedFirstCalculationLeavesTheChartOff() throws Exception {
        TestSupport.newProcess();
        // A stored term of -1 is read into the form when the screen opens, so the first
        // calculation fails.
        PreferenceTool.getInstance().storeString("mortgage_etDoba", "-1");
        MortgageActivity screen = TestSupport.fromHome(home -> home.onMortgageClick(null), MortgageActivity.class);
        // Calculate is enabled again once that run has ended, so the checks below see its final
        // state.
        TestSupport.waitUntil("the error", () -> screen.findViewById(R.id.btCalculate).isEnabled());

        assertFalse(screen.findViewById(R.id.btChart).isEnabled());
        assertFalse(screen.findViewById(R.id.tv_splatka).isShown());
    }
}
