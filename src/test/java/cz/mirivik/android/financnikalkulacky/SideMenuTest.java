/*
 * Opens the net wage screen from home, checks that the side menu lists 10 entries, opens the
 * drawer, and taps items by their id rather than by position. Item 7 starts a chooser that wraps a
 * mail intent whose data carries an encoded subject. Item 11 opens the terms screen and finishes
 * the current one.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import cz.mirivik.android.financnikalkulacky.activity.NetWageActivity;
import cz.mirivik.android.financnikalkulacky.activity.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3: the side menu acts by item id. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

    @Test
    public void itemsOpenTheirScreensAndTheOpinionMail() throws Exception {
        TestSupport.newProcess();
        NetWageActivity screen = TestSupport.fromHome(home -> home.onNetWageClick(null), NetWageActivity.class);
        ListView menu = screen.findViewById(R.id.navigation_drawer);
        assertEquals(10, menu.getCount());
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.openDrawer(menu);

        TestSupport.menuItem(screen, 7);
        // getNextStartedActivity takes the chooser off the queue, and the mail intent itself is
        // read from its EXTRA_INTENT extra.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString(), mail.getDataString().contains("subject=Finan%C4%8Dn%C3%AD%20kalkula%C4%8Dky%20-%20%C4%8Cist%C3%A1%20mzda"));

        TestSupport.menuItem(screen, 11);
        TestSupport.next(screen, TermsActivity.class);
        // Opening the terms screen finishes the screen it was opened from.
        assertTrue(screen.isFinishing());
    }
}
