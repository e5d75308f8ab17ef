/*
 * Computes sickness benefit on the sickness screen with the built-in parameters. Setup fills in
 * the quarterly and the monthly gross wage. Each test sets the start and end dates, either through
 * the date picker dialog or by setting the text directly, then calculates and waits for the total
 * in textView6.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.SicknessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J6: sickness benefit for a span of dates, with the built-in parameters. */
@RunWith(RobolectricTestRunner.class)
public class SicknessTest {

    private SicknessActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        screen = TestSupport.fromHome(home -> home.onSicknessClick(null), SicknessActivity.class);
        // quarterly 26160 / 21.8 / 8 = 150 an hour, 90 % = 135, for 8 hours at 60 % = 648 a day
        ((EditText) screen.findViewById(R.id.mzdaHrubaCtvrtletni)).setText("26160");
        // 30000 / 30.4167 = 986.3 a day, 90 % = 887.67
        ((EditText) screen.findViewById(R.id.mzdaHruba)).setText("30000");
    }

    private String text(int id) {
        return TestSupport.text(screen, id);
    }

    /**
     * The helper taps the date field, takes the most recently shown dialog, sets the date, presses
     * the positive button and idles the looper. The month is zero-based, as in
     * DatePickerDialog.updateDate, so (2026, 1, 18) is 18 February.
     */
    private void pick(int id, int year, int month, int day) {
        TestSupport.click(screen, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void totalForFortyFiveDays() throws Exception {
        pick(R.id.nemocStart, 2026, 0, 5);
        pick(R.id.nemocEnd, 2026, 1, 18);
        // The chosen date is written back to the field in dd.MM.yyyy form.
        assertEquals("18.02.2026", text(R.id.nemocEnd));
        TestSupport.click(screen, R.id.btCalculate);

        // 10 working days * 648 + 16 days * ceil(887.67 * 0.6) = 533 + 15 days * ceil(887.67 * 0.66) = 586
        TestSupport.waitUntil("the total", () -> text(R.id.textView6).equals("23 798"));
        // Worked: 10 * 648 = 6480, 16 * 533 = 8528 and 15 * 586 = 8790, which add up to 23798.
        // textView8 shows the 533 daily amount and textView10 shows the 648 working-day amount.
        assertEquals("533", text(R.id.textView8));
        assertEquals("648", text(R.id.textView10));
    }

    @Test
    public void weekendAndHolidaysAreNotWorkingDays() throws Exception {
        // Monday 22.12.2025 to Sunday 28.12.2025: 24.-26.12. are holidays, 27.-28.12. a weekend
        ((TextView) screen.findViewById(R.id.nemocStart)).setText("22.12.2025");
        ((TextView) screen.findViewById(R.id.nemocEnd)).setText("28.12.2025");
        // The dates are set as text, bypassing the picker, so the screen reads them from the
        // fields in dd.MM.yyyy form.
        TestSupport.click(screen, R.id.btCalculate);

        // Two working days (22 and 23 December) at 648 each give 1296.
        TestSupport.waitUntil("two working days", () -> text(R.id.textView6).equals("1 296"));
    }

    @Test
    public void thirteenDaysCountOnlyTheirOwnWorkingDays() throws Exception {
        // Tuesday 5.5.2026 to Sunday 17.5.2026: 8.5. is a holiday, so 8 working days of
        // 28000 / 21.8 / 8 * 0.9 * 0.6 * 8 = 693.58
        ((EditText) screen.findViewById(R.id.mzdaHrubaCtvrtletni)).setText("28000");
        ((TextView) screen.findViewById(R.id.nemocStart)).setText("05.05.2026");
        ((TextView) screen.findViewById(R.id.nemocEnd)).setText("17.05.2026");
        // Worked: 28000 / 21.8 / 8 = 160.55, * 0.9 = 144.50, * 0.6 = 86.70, * 8 hours = 693.58 a
        // day. Over 8 days that is 5548.6, which is shown as "5 549".
        TestSupport.click(screen, R.id.btCalculate);

        TestSupport.waitUntil("eight working days", () -> text(R.id.textView6).equals("5 549"));
    }
}
