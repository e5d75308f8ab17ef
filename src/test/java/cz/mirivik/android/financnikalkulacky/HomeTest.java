/*
 * Covers the home screen's first start, the two-step rating prompt and the rule that decides when
 * the prompt appears. The tests set PreferenceTool counters such as starts, first start time,
 * crashes and earlier answers, then start HomeActivity. They answer the latest AlertDialog and
 * read the intent home starts and the answers it stored. The last test calls the rule directly,
 * without any screen.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cz.mirivik.android.financnikalkulacky.activity.HomeActivity;
import cz.mirivik.android.financnikalkulacky.activity.PensionActivity;
import cz.mirivik.android.financnikalkulacky.tool.AskForReviewManager;
import cz.mirivik.android.financnikalkulacky.tool.PreferenceTool;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J2: the home tiles, the location request and the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private PreferenceTool prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        prefs = PreferenceTool.getInstance();
    }

    /** The seventh start, three days after the first. */
    private void seventhStart() {
        // Six stored starts plus the start the test makes give seven, since starting home counts a
        // start, as the first test's count of 1 shows.
        prefs.setAppStarts(6);
        prefs.setFirstStartDate(System.currentTimeMillis() - 3 * TestSupport.DAY);
    }

    /**
     * Clicks the button, runs the queued tasks so its handler can open the next dialog, and
     * returns the newest dialog.
     */
    private AlertDialog answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tileOpensItsCalculatorAndLocationIsAsked() throws Exception {
        HomeActivity home = TestSupport.start(HomeActivity.class);
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // A first start shows no rating prompt, only the permission request.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        home.onPensionClick(null);
        TestSupport.next(home, PensionActivity.class);
        // One start after newProcess leaves the start counter at 1.
        assertEquals(1, prefs.getAppStarts());
    }

    @Test
    public void likedAppIsAskedForRating() throws Exception {
        seventhStart();
        HomeActivity home = TestSupport.start(HomeActivity.class);
        AlertDialog like = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Líbí se vám Finanční kalkulačky?", shadowOf(like).getTitle().toString());

        AlertDialog rate = answer(like, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Ohodnotíte Finanční kalkulačky?", shadowOf(rate).getTitle().toString());
        answer(rate, DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=cz.mirivik.android.financnikalkulacky", store.getDataString());
        // The stored answer follows the button: 1 for positive here, 2 for negative in the next
        // test.
        assertEquals(1, prefs.getAnswerOnFirstQuestion());
        assertEquals(1, prefs.getAnswerOnSecondQuestion());
        // After a yes to both questions the rule no longer fires, although the starts and days
        // still qualify.
        assertFalse(AskForReviewManager.getAskForReviewManager().shouldShowAskForReview());
    }

    @Test
    public void dislikedAppIsAskedForFeedbackByMail() throws Exception {
        seventhStart();
        HomeActivity home = TestSupport.start(HomeActivity.class);
        AlertDialog feedback = answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(home.getString(R.string.have_a_moment_for_feedback), shadowOf(feedback).getTitle().toString());
        answer(feedback, DialogInterface.BUTTON_POSITIVE);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The feedback mail goes through a chooser, and the mailto intent sits in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertEquals(2, prefs.getAnswerOnFirstQuestion());
    }

    @Test
    public void reviewRuleCountsStartsDaysAsksAndCrashes() {
        AskForReviewManager rule = AskForReviewManager.getAskForReviewManager();
        prefs.setFirstStartDate(System.currentTimeMillis() - 3 * TestSupport.DAY);
        prefs.setAppStarts(6);
        // With three days since the first start, six starts fail and seven pass; with one day
        // since the first start, even seven starts fail.
        assertFalse(rule.shouldShowAskForReview());
        prefs.setAppStarts(7);
        assertTrue(rule.shouldShowAskForReview());

        prefs.setFirstStartDate(System.currentTimeMillis() - TestSupport.DAY);
        assertFalse(rule.shouldShowAskForReview());
        prefs.setFirstStartDate(System.currentTimeMillis() - 3 * TestSupport.DAY);

        // each crash wants five more starts, each earlier ask ten more and a day since it
        prefs.setAppCrashes(1);
        // With one crash, seven starts are no longer enough: the rule then wants 7 + 5 = 12.
        assertFalse(rule.shouldShowAskForReview());
        prefs.setAppStarts(22);
        prefs.setAskedForReviewTimes(1);
        prefs.setLastAskDate(System.currentTimeMillis() - 2 * TestSupport.DAY);
        // 22 starts = 7 + 5 for the crash + 10 for the one earlier ask, and the last ask was two
        // days ago, so the rule passes.
        assertTrue(rule.shouldShowAskForReview());

        // A yes to liking and a no to rating, stored as 1 then 2, do not stop further asks.
        prefs.setAnswerOnFirstQuestion(1);
        prefs.setAnswerOnSecondQuestion(2);
        assertTrue(rule.shouldShowAskForReview());
        prefs.setAskedForReviewTimes(4);
        // With four earlier asks, the per-ask rule alone wants 7 + 5 + 40 = 52 starts, more than
        // the 22 stored.
        assertFalse(rule.shouldShowAskForReview());
    }
}
