/*
 * Holds a title and a text, read only through the two getters.
 */
package cz.mirivik.android.financnikalkulacky.api;

public class CalculationDescription {

    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
