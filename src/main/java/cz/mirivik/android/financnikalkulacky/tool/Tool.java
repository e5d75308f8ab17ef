/*
 * Declares an empty public class with no declared members.
 */
package cz.mirivik.android.financnikalkulacky.tool;

public class Tool {
}
