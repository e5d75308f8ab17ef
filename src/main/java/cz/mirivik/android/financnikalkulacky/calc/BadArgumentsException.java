/*
 * Checked exception, carrying no data, for missing or malformed calculator input.
 */
package cz.mirivik.android.financnikalkulacky.calc;

public class BadArgumentsException extends Exception {
    
}
