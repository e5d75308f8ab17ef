/*
 * Holds one question and its answer, read only through the two getters.
 */
package cz.mirivik.android.financnikalkulacky.api;

public class Faq {

    String question;
    String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
