/*
 * Declares an empty class with no fields or methods.
 */
package cz.mirivik.android.financnikalkulacky.tool;

public class MyFirebaseInstanceIDService {
}
