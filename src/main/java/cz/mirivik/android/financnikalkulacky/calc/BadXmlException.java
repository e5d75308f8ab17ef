/*
 * Checked exception, carrying no data, for configuration lacking required parameters.
 */
package cz.mirivik.android.financnikalkulacky.calc;

public class BadXmlException extends Exception {

}
