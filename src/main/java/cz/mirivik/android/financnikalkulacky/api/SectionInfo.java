/*
 * One section of the calculation catalogue. Its name and optional id serve the lookups in
 * AllCalculationInfo, and it also holds FAQ subsections and calculation descriptions parsed from
 * the catalogue JSON.
 */
package cz.mirivik.android.financnikalkulacky.api;

import java.util.List;

public class SectionInfo {

    //Section base info
    String name;
    /**
     * Nullable; getSectionById skips sections where it is null.
     */
    Integer id;

    //FAQs in this section
    List<SubSectionInfo> faqSubSections;

    List<CalculationDescription> descriptions;

    public String getName() {
        return name;
    }

    public Integer getId() {
        return id;
    }

    public List<SubSectionInfo> getFaqSubSections() {
        return faqSubSections;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setFaqSubSections(List<SubSectionInfo> faqSubSections) {
        this.faqSubSections = faqSubSections;
    }

    public List<CalculationDescription> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<CalculationDescription> descriptions) {
        this.descriptions = descriptions;
    }
}
