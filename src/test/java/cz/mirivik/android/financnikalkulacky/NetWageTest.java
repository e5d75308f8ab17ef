/*
 * Exercises the net wage calculator opened from home, and the result screen started directly with
 * an intent. The calculator tests type into the fields, click Calculate and wait for tvResult1.
 * They then check the result rows, the stored inputs and the limits on the children count. The
 * last test builds the 17-float result array by hand to see which indexes feed which rows.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cz.mirivik.android.financnikalkulacky.activity.NetWageActivity;
import cz.mirivik.android.financnikalkulacky.activity.NetWageResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4 and J5: the net wage calculator and the result screen, with the built-in parameters. */
@RunWith(RobolectricTestRunner.class)
public class NetWageTest {

    private NetWageActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        screen = TestSupport.fromHome(home -> home.onNetWageClick(null), NetWageActivity.class);
    }

    private String text(int id) {
        return TestSupport.text(screen, id);
    }

    private void type(int id, String value) {
        TestSupport.type(screen, id, value);
    }

    @Test
    public void calculatesNetWageWithChildrenAndCar() throws Exception {
        type(R.id.et_hruba, "30050");
        type(R.id.et_vozidlo, "300000");
        // Starting from 0, the two plus clicks below give two children.
        type(R.id.tv_deti, "0");
        TestSupport.click(screen, R.id.b_deti_plus);
        TestSupport.click(screen, R.id.b_deti_plus);
        TestSupport.click(screen, R.id.btCalculate);

        // car 1 % of 300000 = 3000, so gross 33050; super-gross 33050 * 1.338 = 44220.9 -> 44221;
        // tax 15 % of 44300 = 6645 less 2070 = 4575; children 1267 + 1617 = 2884;
        // employee 11 % = 3636, employer 33.8 % = 11171; 44221 - 4575 + 2884 - 3636 - 11171 - 3000
        TestSupport.waitUntil("the result", () -> text(R.id.tvResult1).equals("24 723"));
        // tvHruba shows the typed gross, not the gross raised by the car's 3000.
        assertEquals("30 050", text(R.id.tvHruba));
        assertTrue(screen.findViewById(R.id.rlVehicle).isShown());
        // The car share appears as a deduction.
        assertEquals("-3 000", text(R.id.tvResult11));

        TestSupport.leave(screen);
        // A new start after leaving shows the typed gross and the child count again.
        NetWageActivity again = TestSupport.start(NetWageActivity.class);
        assertEquals("30050", TestSupport.text(again, R.id.et_hruba));
        assertEquals("2", TestSupport.text(again, R.id.tv_deti));
    }

    @Test
    public void grossWageWithADecimalComma() throws Exception {
        // A decimal comma is read as a decimal point: 35000,5 is 35000.5.
        type(R.id.et_hruba, "35000,5");
        type(R.id.et_vozidlo, "0");
        type(R.id.tv_deti, "0");
        TestSupport.click(screen, R.id.btCalculate);

        // super-gross 35000.5 * 1.338 = 46830.67 -> 46831; tax 15 % of 46900 = 7035 less 2070 = 4965;
        // employee 11 % = 3851, employer 33.8 % = 11831; 46831 - 4965 - 3851 - 11831
        TestSupport.waitUntil("the result", () -> text(R.id.tvResult1).equals("26 184"));
    }

    @Test
    public void emptyGrossWageIsAnErrorOnItsField() throws Exception {
        // A calculation runs on opening, so the test waits for its result before saving it for
        // comparison.
        TestSupport.waitUntil("the first result", () -> text(R.id.tvResult1).length() > 0);
        String before = text(R.id.tvResult1);
        type(R.id.et_hruba, "");
        TestSupport.click(screen, R.id.btCalculate);

        assertNotNull(((EditText) screen.findViewById(R.id.et_hruba)).getError());
        // The rejected input leaves the button usable and the earlier result in place.
        assertTrue(screen.findViewById(R.id.btCalculate).isEnabled());
        assertEquals(before, text(R.id.tvResult1));
    }

    @Test
    public void childrenButtonsKeepZeroToNineteen() {
        type(R.id.tv_deti, "1");
        // Minus from 1 reaches the lower bound of 0 and disables itself.
        TestSupport.click(screen, R.id.b_deti_minus);
        assertEquals("0", text(R.id.tv_deti));
        assertFalse(screen.findViewById(R.id.b_deti_minus).isEnabled());
        // Nineteen plus clicks from 0 reach the upper bound of 19, where plus is disabled and
        // minus is usable again.
        for (int i = 0; i < 19; i++) {
            TestSupport.click(screen, R.id.b_deti_plus);
        }
        assertEquals("19", text(R.id.tv_deti));
        assertFalse(screen.findViewById(R.id.b_deti_plus).isEnabled());
        assertTrue(screen.findViewById(R.id.b_deti_minus).isEnabled());
    }

    @Test
    public void typedChildCountSetsTheButtons() {
        // Typed counts set the buttons too: 19 disables plus, and 0 disables minus and enables
        // plus again.
        type(R.id.tv_deti, "19");
        assertFalse(screen.findViewById(R.id.b_deti_plus).isEnabled());
        type(R.id.tv_deti, "0");
        assertFalse(screen.findViewById(R.id.b_deti_minus).isEnabled());
        assertTrue(screen.findViewById(R.id.b_deti_plus).isEnabled());
    }

    @Test
    public void resultScreenShowsThePassedArray() {
        float[] result = new float[17];
        result[0] = 24723;
        result[5] = -500;
        result[6] = 2884;
        result[13] = -3000;
        result[14] = 33050;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetWageResultActivity.class)
                .putExtra(Constants.EXTRA_NET_WAGE_RESULT, result);
        NetWageResultActivity shown = TestSupport.start(NetWageResultActivity.class, intent);

        assertEquals("24 723", TestSupport.text(shown, R.id.tvResult1));
        assertEquals("33 050", TestSupport.text(shown, R.id.tvHruba));
        // 2384 is index 5 plus index 6: -500 + 2884.
        assertEquals("2 384", TestSupport.text(shown, R.id.tvResultDanBonusCelkem));
        assertEquals("-3 000", TestSupport.text(shown, R.id.tvResult11));
        // With the other indexes left at 0, the layoutStrop row is gone.
        assertEquals(View.GONE, shown.findViewById(R.id.layoutStrop).getVisibility());
    }
}
