/*
 * Shows one info section as an accordion of expandable items. The section is chosen by the int
 * extra "info", which createIntent sets. When the info is already loaded in AllCalculationInfo,
 * the accordion is built at once. Otherwise FaqInfoChecker loads it and the accordion is built in
 * the faqLoaded callback. If loading fails, the list stays empty.
 */
package cz.mirivik.android.financnikalkulacky.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.api.AllCalculationInfo;
import cz.mirivik.android.financnikalkulacky.api.CalculationDescription;
import cz.mirivik.android.financnikalkulacky.api.Faq;
import cz.mirivik.android.financnikalkulacky.api.SectionInfo;
import cz.mirivik.android.financnikalkulacky.api.SubSectionInfo;
import cz.mirivik.android.financnikalkulacky.ui.AccordionManager;
import cz.mirivik.android.financnikalkulacky.util.FaqInfoChecker;

import java.util.ArrayList;
import java.util.List;

public class InfoActivity extends BaseActivity {
    /**
     * Section ids that callers pass to createIntent and that setFaqUi looks up with
     * getSectionById.
     */
    public static final int NET_WAGE_INFO_ID = 1;
    public static final int SICKNESS_INFO_ID = 2;
    public static final int MORTGAGE_INFO_ID = 3;
    public static final int SAVING_INFO_ID = 4;
    public static final int PENSION_INFO_ID = 9;
    public static final int ENTREPRENEU_INFO_ID = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // A missing extra gives 0, and the null check in setFaqUi covers a section that is not
        // found. The value is final so that the anonymous listener below can use it.
        final int type = getIntent().getIntExtra("info", 0);

        if (AllCalculationInfo.getActualInfo() != null) {
            setFaqUi(type);
        } else {
            FaqInfoChecker faqInfoChecker = new FaqInfoChecker();
            faqInfoChecker.setListener(new FaqInfoChecker.FaqInfoCheckerListener() {
                @Override
                public void faqLoaded() {
                    setFaqUi(type);
                }

                @Override
                public void faqLoadingFail() {
                    //nic sa nestane
                }
            });
            // setFaqUi runs only from faqLoaded, so nothing is built until the info is available.
            faqInfoChecker.manageNewFaqVersion(InfoActivity.this);
        }
    }

    /**
     * Builds the accordion inside llMainInfoListView. When no section has the given id, no items
     * are set and the list stays empty.
     */
    private void setFaqUi(int type) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.llMainInfoListView);
        AccordionManager manager = new AccordionManager(ll, this);
        SectionInfo sectionInfo = AllCalculationInfo.getActualInfo().getSectionById(type);
        if (sectionInfo != null) {
            ArrayList<AccordionManager.AccordionItem> transformedForUi = transformInfoForUI(sectionInfo);
            manager.setAccordeonItems(transformedForUi);
        }
    }



    /**
     * Puts the id under the same "info" key that onCreate reads back.
     */
    public static Intent createIntent(Context context, int infoType) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.putExtra("info", infoType);
        return intent;
    }

    /**
     * Each FAQ subsection becomes a group item named after it, with its FAQs as children. The
     * calculation descriptions follow as top-level WebView items, so the groups always come first.
     */
    private ArrayList<AccordionManager.AccordionItem> transformInfoForUI(SectionInfo sectionInfo) {
        ArrayList<AccordionManager.AccordionItem> res = new ArrayList<>();

        for (SubSectionInfo subSectionInfo : sectionInfo.getFaqSubSections()) {
            AccordionManager.AccordionItem item = new AccordionManager.AccordionItem(AccordionManager.AccordionItemType.Group);
            item.setTitle(subSectionInfo.getName());
            ArrayList<AccordionManager.AccordionItem> transformedFaqs = transformFaqsForUI(subSectionInfo.getFaqs());
            item.setAccordionItems(transformedFaqs);
            res.add(item);
        }
        for (CalculationDescription calculationDescription : sectionInfo.getDescriptions()) {
            AccordionManager.AccordionItem item = new AccordionManager.AccordionItem(AccordionManager.AccordionItemType.WebView);
            item.setTitle(calculationDescription.getTitle());
            item.setWebViewText(calculationDescription.getText());
            res.add(item);
        }

        return res;
    }

    /**
     * Each FAQ becomes a WebView item titled by its question in a normal typeface, with its answer
     * as the WebView text.
     */
    private ArrayList<AccordionManager.AccordionItem> transformFaqsForUI(List<Faq> faqs) {
        ArrayList<AccordionManager.AccordionItem> res = new ArrayList<>();

        for (Faq faq : faqs) {
            AccordionManager.AccordionItem faqItem = new AccordionManager.AccordionItem(AccordionManager.AccordionItemType.WebView);
            faqItem.setTitle(faq.getQuestion());
            faqItem.setTypefaceStyle(Typeface.NORMAL);
            faqItem.setWebViewText(faq.getAnswer());
            res.add(faqItem);
        }
        return res;
    }
}
