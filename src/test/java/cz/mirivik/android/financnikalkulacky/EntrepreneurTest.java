/*
 * Works the entrepreneur calculator through its form, then clicks Calculate and reads the
 * ResultLine values. The form inputs are income and real expenses set on InputLine views, the
 * flat-rate spinner, the children count and the main-activity switch. The cases cover a 60 % flat
 * rate, real expenses, a child discount larger than the tax, and social insurance for a secondary
 * and for a main activity. The first case also checks that the inputs survive leaving the screen.
 */
package cz.mirivik.android.financnikalkulacky;

import static cz.mirivik.android.financnikalkulacky.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import cz.mirivik.android.financnikalkulacky.activity.EntrepreneurActivity;
import cz.mirivik.android.financnikalkulacky.ui.InputLine;
import cz.mirivik.android.financnikalkulacky.ui.ResultLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J9: the entrepreneur's taxes and insurance with the built-in parameters. */
@RunWith(RobolectricTestRunner.class)
public class EntrepreneurTest {

    private EntrepreneurActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        screen = TestSupport.fromHome(home -> home.onEntrepreneurClick(null), EntrepreneurActivity.class);
    }

    private void input(int id, String value) {
        ((InputLine) screen.findViewById(id)).setInputValue(value);
    }

    private String result(int id) {
        return ((ResultLine) screen.findViewById(id)).getResult().toString();
    }

    /**
     * Spinner selection callbacks are posted to the main looper, so idle lets the form react
     * before the next step.
     */
    private void flatRate(int position) {
        ((Spinner) screen.findViewById(R.id.spFlatRate)).setSelection(position);
        TestSupport.idle();
    }

    /**
     * Strips the grouping spaces from the shown tvTaxesTogether total and subtracts it from the
     * income.
     */
    private long netYear(long income) {
        return income - Long.parseLong(TestSupport.text(screen, R.id.tvTaxesTogether).replace(" ", ""));
    }

    @Test
    public void flatRateOfSixtyPercent() throws Exception {
        input(R.id.ilIncome, "1000050");
        // Position 2 is the 60 % flat rate, as the expenses in the comment below show.
        flatRate(2);
        TestSupport.click(screen, R.id.btCalculate);

        // expenses 60 % of at most 1000000 = 600000; 400050 rounded down to hundreds
        assertEquals("400 000", result(R.id.rlReducedTaxBase));
        // 15 % of 400000 gives 60000, and the discount of 24840 leaves 35160.
        assertEquals("60 000", result(R.id.rlTaxBeforeDiscounts));
        assertEquals("35 160", result(R.id.rlTaxAfterDiscount));
        // half of the profit, 200000, at 29.2 %
        assertEquals("58 400", result(R.id.rlSocialInsurance));
        assertEquals(App.currencyFormat.format(netYear(1000050)), result(R.id.rlYearNetIncomMainResult));
        // The secondary line also takes off the 600000 of flat expenses.
        assertEquals(App.currencyFormat.format(netYear(1000050) - 600000), result(R.id.rlYearNetIncomSecondaryResult));

        // Leaving and starting again checks that the spinner position and the raw income text are
        // restored.
        TestSupport.leave(screen);
        EntrepreneurActivity again = TestSupport.start(EntrepreneurActivity.class);
        assertEquals(2, ((Spinner) again.findViewById(R.id.spFlatRate)).getSelectedItemPosition());
        assertEquals("1000050", ((InputLine) again.findViewById(R.id.ilIncome)).getInputValue().toString());
    }

    @Test
    public void realExpensesSwapTheMainAndSecondaryIncome() throws Exception {
        input(R.id.ilIncome, "1000050");
        flatRate(2);
        // Position 4 is the real-expense choice, which makes the real expense field visible.
        flatRate(4);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ilRealExpense).getVisibility());
        input(R.id.ilRealExpense, "600000");
        TestSupport.click(screen, R.id.btCalculate);

        ResultLine main = screen.findViewById(R.id.rlYearNetIncomMainResult);
        assertEquals(screen.getString(R.string.year_net_income), main.getLineTitle().toString());
        // With real expenses the main line carries what the flat rate put on the secondary line:
        // the income net of taxes and of the 600000 of expenses.
        assertEquals(App.currencyFormat.format(netYear(1000050) - 600000), main.getResult().toString());
        // The tax base matches the flat-rate case because 600000 is deducted either way.
        assertEquals("400 000", result(R.id.rlReducedTaxBase));
    }

    @Test
    public void threeChildrenTurnTheTaxIntoABonus() throws Exception {
        input(R.id.ilIncome, "1000050");
        flatRate(2);
        // Typing 2 and then clicking plus makes three children.
        type(screen, R.id.etChildrenCount, "2");
        TestSupport.click(screen, R.id.btChildrenPlus);
        TestSupport.click(screen, R.id.btCalculate);

        // 15204 + 19404 + 24204 = 58812 against a tax of 60000 - 24840 = 35160
        assertEquals("58 812", result(R.id.rlDiscountOnChildren));
        assertEquals("0", result(R.id.rlTaxAfterDiscount));
        // The bonus is the part of the discount the tax could not absorb: 58812 - 35160 = 23652.
        assertEquals("23 652", result(R.id.rlTaxBonus));
    }

    @Test
    public void secondaryActivityPaysNoSocialInsuranceBelowTheDecisiveProfit() throws Exception {
        input(R.id.ilIncome, "100000");
        flatRate(2);
        ((SwitchCompat) screen.findViewById(R.id.swMainWorking)).setChecked(false);
        TestSupport.click(screen, R.id.btCalculate);
        // A 60 % flat rate leaves a profit of 40000 from 100000, and a secondary activity pays no
        // social insurance at this level.
        assertEquals("0", result(R.id.rlSocialInsurance));

        ((SwitchCompat) screen.findViewById(R.id.swMainWorking)).setChecked(true);
        TestSupport.click(screen, R.id.btCalculate);
        // main activity: at least a quarter of the yearly average wage, 98100, at 29.2 %
        assertEquals("28 646", result(R.id.rlSocialInsurance));
    }

    @Test
    public void nonTaxableItemsTitleShowsTheHint() {
        TextView title = ((InputLine) screen.findViewById(R.id.ilNonTaxableItems)).getTitleTextView();
        // performClick returns true only if the title has a click listener, and that listener
        // shows the hint as a toast.
        assertTrue(title.performClick());
        assertEquals(screen.getString(R.string.non_taxable_part_hint), ShadowToast.getTextOfLatestToast());
    }
}
