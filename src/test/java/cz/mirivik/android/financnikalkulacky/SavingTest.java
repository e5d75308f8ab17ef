/*
 * Exercises the savings screen and its chart screen. Setup resets the app state, opens the screen
 * from home and enters a base of 0, a monthly deposit of 1000 and 2 years. Each test then sets the
 * interest rate and the tax choice, calculates, and checks the formatted sum and interest. Some
 * tests also open the chart screen and count its rows, one for each whole year.
 */
package cz.mirivik.android.financnikalkulacky;

import static cz.mirivik.android.financnikalkulacky.TestSupport.text;
import static cz.mirivik.android.financnikalkulacky.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.SavingActivity;
import cz.mirivik.android.financnikalkulacky.activity.SavingGraphActivity;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: savings with the chart screen. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    private SavingActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        screen = TestSupport.fromHome(home -> home.onSavingClick(null), SavingActivity.class);
        type(screen, R.id.saving_base, "0");
        type(screen, R.id.month_deposit, "1000");
        type(screen, R.id.time_savings, "2");
    }

    /**
     * The test waits until the sum equals the expected text, because the result may appear only
     * after later work on the main looper. The wait fails after 15 seconds.
     */
    private void calculate(String expectedSum) throws InterruptedException {
        TestSupport.click(screen, R.id.btCalculate);
        TestSupport.waitUntil("the sum", () -> text(screen, R.id.suma).equals(expectedSum));
    }

    @Test
    public void savesWithoutTaxAndShowsTheYearsInTheChart() throws Exception {
        type(screen, R.id.year_interest_rate, "6");
        // taxZero selects no tax on the interest.
        TestSupport.click(screen, R.id.taxZero);
        // 1000 a month at 0.5 % a month: 1000 * (1.005^24 - 1) / 0.005 = 25431.96
        calculate("25 432");
        // The interest is the sum less the deposits: 25432 - 24 * 1000 = 1432.
        assertEquals("1 432", text(screen, R.id.interest_suma));

        TestSupport.click(screen, R.id.btChart);
        SavingGraphActivity chart = TestSupport.next(screen, SavingGraphActivity.class);
        LinearLayout amounts = chart.findViewById(R.id.column2);
        LinearLayout interest = chart.findViewById(R.id.column3);
        // There is one row for each whole year, so 2 rows for 2 years.
        assertEquals(2, amounts.getChildCount());
        // after a year 1000 * (1.005^12 - 1) / 0.005 = 12335.56
        assertEquals("12 336", ((TextView) amounts.getChildAt(0)).getText().toString());
        // The first year's interest is 12336 - 12000 = 336. The second row shows the total of
        // 1432, the same as the headline.
        assertEquals("336", ((TextView) interest.getChildAt(0)).getText().toString());
        assertEquals("1 432", ((TextView) interest.getChildAt(1)).getText().toString());
        // The chart is an achartengine GraphicalView added as the first child of grafLayout.
        assertTrue(((LinearLayout) chart.findViewById(R.id.grafLayout)).getChildAt(0) instanceof GraphicalView);
    }

    @Test
    public void taxButtonTakesFifteenPercentOfTheInterest() throws Exception {
        type(screen, R.id.year_interest_rate, "6");
        TestSupport.click(screen, R.id.tax);
        // Pressing tax disables that button and enables taxZero, so the selected choice is always
        // the disabled button.
        assertFalse(screen.findViewById(R.id.tax).isEnabled());
        assertTrue(screen.findViewById(R.id.taxZero).isEnabled());
        // 0.5 % * 0.85 = 0.425 % a month: 1000 * (1.00425^24 - 1) / 0.00425 = 25210.39
        calculate("25 210");
    }

    @Test
    public void interestTakesADecimalCommaAndKeepsOnlyTheFirst() throws Exception {
        TestSupport.click(screen, R.id.taxZero);
        // Typing "1.2,5" leaves "1,25": the period becomes a decimal comma and any later separator
        // is dropped.
        type(screen, R.id.year_interest_rate, "1.2,5");
        assertEquals("1,25", text(screen, R.id.year_interest_rate));
        // 1.25 % a year: 1000 * (q^24 - 1) / (q - 1) with q = 1 + 0.0125 / 12 = 24289.71
        calculate("24 290");
    }

    @Test
    public void aPartYearIsSavedAndChartsItsWholeYears() throws Exception {
        type(screen, R.id.year_interest_rate, "6");
        TestSupport.click(screen, R.id.taxZero);
        // "2,5" with a decimal comma means 30 months.
        type(screen, R.id.time_savings, "2,5");
        // 30 months: 1000 * (1.005^30 - 1) / 0.005 = 32280.02
        calculate("32 280");

        TestSupport.click(screen, R.id.btChart);
        SavingGraphActivity chart = TestSupport.next(screen, SavingGraphActivity.class);
        // Two and a half years still give only 2 rows, so the half year gets no row of its own.
        assertEquals(2, ((LinearLayout) chart.findViewById(R.id.column2)).getChildCount());
    }
}
