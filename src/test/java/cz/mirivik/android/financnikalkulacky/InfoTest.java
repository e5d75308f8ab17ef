/*
 * Checks the info screen built from a stored FAQ file, and the version comparison in
 * FaqInfoChecker. The first test writes the JSON as faq.json before the saving calculator opens.
 * It then follows the info menu and expands a subsection and a question. The second test calls the
 * private isWebVersionNewer by reflection, with the stored version first and the web version
 * second.
 */
package cz.mirivik.android.financnikalkulacky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.mirivik.android.financnikalkulacky.activity.InfoActivity;
import cz.mirivik.android.financnikalkulacky.activity.SavingActivity;
import cz.mirivik.android.financnikalkulacky.util.FaqInfoChecker;
import cz.mirivik.android.financnikalkulacky.util.FileUtils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J11: the FAQ of a calculator, from the copy that an earlier download stored. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /**
     * The JSON has two sections: the one with id 4 has one subsection with one question, plus one
     * description, and the one with id 3 is empty; the saving screen shows the id 4 section.
     */
    private static final String FAQ = "{\"ver\":\"2026-01-10T10:00:00CET\",\"sections\":["
            + "{\"name\":\"Spoření\",\"id\":4,\"faqSubSections\":[{\"name\":\"Daně\",\"faqs\":["
            + "{\"question\":\"Platí se daň z úroků?\",\"answer\":\"<p>Ano, 15 %.</p>\"}]}],"
            + "\"descriptions\":[{\"title\":\"Jak počítáme\",\"text\":\"<p>Měsíčně.</p>\"}]},"
            + "{\"name\":\"Hypotéka\",\"id\":3,\"faqSubSections\":[],\"descriptions\":[]}]}";

    private static TextView title(View item) {
        return item.findViewById(R.id.tvTitle);
    }

    @Test
    public void storedFaqIsShownForTheCalculatorsSection() throws Exception {
        TestSupport.newProcess();
        FileUtils.saveFileInternal(RuntimeEnvironment.getApplication(), "faq.json", FAQ);
        SavingActivity saving = TestSupport.fromHome(home -> home.onSavingClick(null), SavingActivity.class);
        shadowOf(saving).clickMenuItem(R.id.action_info);
        InfoActivity info = TestSupport.next(saving, InfoActivity.class);

        LinearLayout list = info.findViewById(R.id.llMainInfoListView);
        // The list is filled after the screen opens, so the test waits; the two children are the
        // subsection group, then the description.
        TestSupport.waitUntil("the FAQ", () -> list.getChildCount() == 2);
        View group = list.getChildAt(0);
        assertEquals("Daně", title(group).getText().toString());
        assertEquals("Jak počítáme", title(list.getChildAt(1)).getText().toString());

        // Questions stay hidden until the group title is clicked, and each answer stays hidden
        // until its question title is clicked.
        title(group).performClick();
        LinearLayout questions = group.findViewById(R.id.llSubsections);
        assertTrue(questions.isShown());
        View question = questions.getChildAt(0);
        assertEquals("Platí se daň z úroků?", title(question).getText().toString());
        title(question).performClick();
        WebView answer = question.findViewById(R.id.vwInfo);
        assertTrue(answer.isShown());
        // The answer HTML reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals("<p>Ano, 15 %.</p>", shadowOf(answer).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void webVersionIsNewerOnlyWhenItIsLater() throws Exception {
        Method newer = FaqInfoChecker.class.getDeclaredMethod("isWebVersionNewer", String.class, String.class);
        newer.setAccessible(true);
        FaqInfoChecker checker = new FaqInfoChecker();
        // A missing stored version counts as older than any web version.
        assertTrue((Boolean) newer.invoke(checker, null, "2026-01-10T10:00:00CET"));
        // An unreadable stored version counts as older even when there is no web version.
        assertTrue((Boolean) newer.invoke(checker, "garbage", null));
        // A readable stored version with no web version, an equal one or an earlier one gives
        // false; only a later web version, even by one second, gives true.
        assertFalse((Boolean) newer.invoke(checker, "2026-01-10T10:00:00CET", null));
        assertFalse((Boolean) newer.invoke(checker, "2026-01-10T10:00:00CET", "2026-01-10T10:00:00CET"));
        assertFalse((Boolean) newer.invoke(checker, "2026-01-10T10:00:00CET", "2026-01-09T10:00:00CET"));
        assertTrue((Boolean) newer.invoke(checker, "2026-01-10T10:00:00CET", "2026-01-10T10:00:01CET"));
    }
}
