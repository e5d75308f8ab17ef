/*
 * Named group of FAQ entries inside a section, filled from the same catalogue JSON.
 */
package cz.mirivik.android.financnikalkulacky.api;

import java.util.List;

public class SubSectionInfo {

    String name;
    List<Faq> faqs;

    public String getName() {
        return name;
    }

    public List<Faq> getFaqs() {
        return faqs;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaqs(List<Faq> faqs) {
        this.faqs = faqs;
    }
}
