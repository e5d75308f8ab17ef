/*
 * Carries a single FAQ version string.
 */
package cz.mirivik.android.financnikalkulacky.api;

public class FaqVersion {
    public String faqVer;

    public String getFaqVer() {
        return faqVer;
    }

    public void setFaqVer(String faqVer) {
        this.faqVer = faqVer;
    }
}
