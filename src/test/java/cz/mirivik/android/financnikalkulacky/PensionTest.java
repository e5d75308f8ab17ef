/*
 * Drives the pension screen, which is opened from a home screen tile. Each test fills InputLine
 * rows, taps calculate and reads the monthly pension, which is formatted with a space as the
 * thousands separator. The parameters are the built-in ones that TestSupport.newProcess hands to
 * PensionCalculation.
 */
package cz.mirivik.android.financnikalkulacky;

import static cz.mirivik.android.financnikalkulacky.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cz.mirivik.android.financnikalkulacky.activity.PensionActivity;
import cz.mirivik.android.financnikalkulacky.ui.InputLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the monthly pension with the built-in parameters (years 1986-2017). */
@RunWith(RobolectricTestRunner.class)
public class PensionTest {

    private PensionActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        screen = TestSupport.fromHome(home -> home.onPensionClick(null), PensionActivity.class);
    }

    private InputLine line(int id) {
        return screen.findViewById(id);
    }

    /**
     * The result is read straight after the click. This works because click runs the main looper
     * until it is idle, so the result is already shown and no waiting is needed.
     */
    private String calculate() {
        TestSupport.click(screen, R.id.btCalculate);
        return text(screen, R.id.tvMonthlyPensionResult);
    }

    @Test
    public void pensionForTheDefaultInputs() {
        // 32 years in groups of 6, 6, 5, 5, 5, 5
        assertEquals("Průměrný měsíční hrubý výdělek v období 1986 - 1991", line(R.id.ilWage86_91).getLineTitle().toString());
        // The row with id ilWage12_16 carries the title for the period 2013 - 2017.
        assertEquals("Průměrný měsíční hrubý výdělek v období 2013 - 2017", line(R.id.ilWage12_16).getLineTitle().toString());
        // wages 3500..23000 times the groups' geometric mean coefficients give a base of 25958;
        // reduced (25958 - 13191) * 0.26 + 13191 = 16510; * 40 years * 1.5 % + 2700 = 12606
        assertEquals("12 606", calculate());
    }

    @Test
    public void baseAboveTheUpperLimitIsCappedFromTheParameters() {
        // All six wage groups are set to 150000, which pushes the base above the upper limit taken
        // from the parameters.
        for (int id : new int[] { R.id.ilWage86_91, R.id.ilWage92_96, R.id.ilWage97_01,
                R.id.ilWage02_06, R.id.ilWage07_11, R.id.ilWage12_16 }) {
            line(id).setInputValue("150000");
        }
        // With 44 years: 40939.5 * 44 * 0.015 = 27020.07, plus 2700 gives 29720.07, which is shown
        // as "29 720".
        line(R.id.ilYearsWorked).setInputValue("44");
        // capped 13191 + (119916 - 13191) * 0.26 = 40939.5; * 44 years * 1.5 % + 2700
        assertEquals("29 720", calculate());
    }

    @Test
    public void monthsBeforeLowerAndMonthsAfterRaiseThePension() {
        // Worked: 16510 * 0.582 = 9608.82, plus 2700 gives 12308.82, which is shown as "12 309".
        line(R.id.ilMonthsBefore).setInputValue("6");
        // two started quarters at 0.9 %: 16510 * (0.6 - 0.018) + 2700
        assertEquals("12 309", calculate());

        // The months before are reset to 0 first, so that only the months after change the second
        // result.
        line(R.id.ilMonthsBefore).setInputValue("0");
        line(R.id.ilMonthsAfter).setInputValue("6");
        // two whole quarters at 1.5 %: 16510 * (0.6 + 0.03) + 2700
        assertEquals("13 102", calculate());

        // A value that is not a number leaves the previous result on screen and puts an error on
        // the field.
        line(R.id.ilYearsWorked).setInputValue("x");
        assertEquals("13 102", calculate());
        // etInput is the EditText inside the InputLine, and it is this field that carries the
        // error.
        assertNotNull(((android.widget.EditText) line(R.id.ilYearsWorked).findViewById(R.id.etInput)).getError());
    }
}
