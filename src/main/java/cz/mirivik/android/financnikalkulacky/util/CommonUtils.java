/*
 * Static, stateless helpers for the calculator screens: MD5 hex digests, showing and hiding the
 * soft keyboard, dp/px conversion, number parsing, rounding and float comparison, and intents for
 * the store listing and email. Every parse method first passes its input through
 * separatorUserToApi, so the user may type either a comma or the locale's decimal separator;
 * separatorApiToUser goes the other way for display.
 */
package cz.mirivik.android.financnikalkulacky.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cz.mirivik.android.financnikalkulacky.R;
import cz.mirivik.android.financnikalkulacky.activity.BaseActivity;

import java.security.MessageDigest;
import java.text.DecimalFormatSymbols;

/**
 * Různe sdílené metody.
 */

public class CommonUtils {

	/**
	 * Builds lowercase hex at two characters per byte, so a successful digest gives 32 characters;
	 * any exception is printed and an empty string is returned.
	 */
	public static String md5(String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF stops negative bytes from sign-extending: byte -1 gives "ff",
				// not "ffffffff". The loop below pads 0x0a to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Any failure is swallowed, so callers need no guard; showKeyboard below does not catch.
	 */
	public static void hideKeyboard(Context context, IBinder windowToken) {
		InputMethodManager inputManager;
		try {
			inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// INPUT_METHOD_SERVICE
			inputManager.hideSoftInputFromWindow(windowToken, 0);
		} catch (Exception e) {
		}
	}

	public static void showKeyboard(Context context, View view) {
		InputMethodManager inputManager;
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// INPUT_METHOD_SERVICE
		inputManager.showSoftInput(view, 0);
	}

	public static int dpToPx (Context context, int dp) {
		// Scales by the logical density, the density bucket over 160. Example: 320 dpi turns 10 dp
		// into 20 px.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int pxToDp (Context context, int px) {
		// Float division, then rounding: at density 2.0, 31 px gives 15.5, which rounds to 16 dp.
		return Math.round(px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Null and empty input are returned unchanged. The locale separator is replaced first, then
	 * any comma, so "12,5" becomes "12.5" whatever the locale.
	 */
	public static String separatorUserToApi (String value) {
		if (value == null || value.isEmpty())
			return value;

		String decSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
		try {
			value = value.replace(decSeparator, ".");
			value = value.replace(",", ".");
		} catch (Exception ex) {
		}

		return value;
	}
	/**
	 * Commas are first normalised to dots, then every dot becomes the locale separator; with a
	 * comma separator "12.5" turns into "12,5".
	 */
	public static String separatorApiToUser (String value) {
		if (value == null || value.isEmpty())
			return value;

		String decSeparator = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
		try {
			value = value.replace(",", ".");
			value = value.replace(".", decSeparator);
		} catch (Exception ex) {
		}

		return value;
	}

	public static Double parseDouble (String value) {
		return parseDouble(value, null);
	}

	/**
	 * Null, empty or unparsable input ends in the catch and yields def.
	 */
	public static Double parseDouble (String value, Double def) {
		Double out = null;

		try {
			out = Double.parseDouble(separatorUserToApi(value));
		} catch (Exception ex) {}

		return out != null ? out : def;
	}

	public static Float parseFloat (String value) {
		return parseFloat(value, null);
	}

	public static Float parseFloat (String value, Float def) {
		Float out = null;

		try {
			out = Float.parseFloat(separatorUserToApi(value));
		} catch (Exception ex) {}

		return out != null ? out : def;
	}

	public static Integer parseInt (String value) {
		return parseInt(value, null);
	}

	/**
	 * "3,5" becomes "3.5", which Integer.parseInt rejects, so def is returned rather than 3.
	 */
	public static Integer parseInt (String value, Integer def) {
		Integer out = null;

		try {
			out = Integer.parseInt(separatorUserToApi(value));
		} catch (Exception ex) {}

		return out != null ? out : def;
	}


	/**
	 * Vrátí jen číselné znaky.
	 *
	 * @param s
	 * @return
	 */
	public static Double stripNonDigits(String s) {
		// Keeps digits, dots and commas: "12 500,5 Kč" becomes "12500,5" and parses to 12500.5. If
		// nothing numeric remains, or two separators remain as in "1.234,5", parsing fails and 0
		// is returned.
		return parseDouble(s.replaceAll("[^\\.0123456789,]",""), 0d);
	}

	/**
	 * Vrátí všechny krom číselných znaky.
	 *
	 * @param s
	 * @return
	 */
	public static String stripDigits(String s) {
		return s.replaceAll("[\\.0123456789,]","");
	}

	public static void launchRateApp (Context context) {
		final String appId = context.getPackageName();
		// The market scheme is tried first; if no app handles it, the catch opens the same listing
		// over http.
		Uri uri = Uri.parse("market://details?id=" + appId);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// To count with Play market backstack, After pressing back button,
		// to taken back to our application, we need to add following flags to intent.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			context.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
		}
	}

	/**
	 * Založí nový email.
	 *
	 * @param recipient
	 * @param subject
	 * @param bodyText
	 */
	public static void startMail(BaseActivity activity, String recipient, String subject, String bodyText) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO); // Mohlo by byt jen Intent.ACTION_SEND, ale to by se moc najednou nabizelo


		// uri must contain this combination of scheme and host name for an email
		Uri uri = Uri.parse("mailto:" + Uri.encode(recipient) + "?subject=" + (subject != null ? Uri.encode(subject) : "") + "&body=" + (bodyText != null ? Uri.encode(bodyText) : ""));
		// Recipient, subject and body are each URI-encoded, so spaces or ampersands cannot break
		// the query; a null subject or body becomes an empty parameter.
		sendIntent.setData(uri);

		try {
			activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.side_send_opinion)));
		} catch (android.content.ActivityNotFoundException ex) {
			activity.showErrorDialog(activity.getString(R.string.side_send_opinion), activity.getString(R.string.error_email_not_found));
			return;
		}
	}

	/**
	 * Drops digits by casting to long, which truncates toward zero: with 2 places, 3.789 becomes
	 * 378.9, then 378, then 3.78; with -2 places, 1234 becomes 12.34, then 12, then 1200.
	 */
	public static double roundDown (double number, int decimalCount) {
		if (decimalCount == 0)
			return (long)number;
		if (decimalCount > 0)
			return (double)(long)(number * Math.pow(10, decimalCount)) / Math.pow(10, decimalCount);
		else
			return (double)(long)(number / Math.pow(10, -decimalCount)) * Math.pow(10, -decimalCount);
	}

	/** Int bez des. míst. */
	public static String doubleToStr (double number) {
		return String.format("%.0f", number);
	}

	/**
	 * Two nulls are equal and one null is unequal. Otherwise both values are scaled by
	 * 10^decimalCount and rounded: with 2 places, 1.004 and 1.0 both become 100.
	 */
	public static boolean equalsFloat (Float f1, Float f2, int decimalCount) {
		if (f1 == null && f2 == null)
			return true;
		if (f1 == null || f2 == null)
			return false;

		double multiple = Math.pow(10, decimalCount);
		return (int)Math.round(f1 * multiple) == (int)Math.round(f2 * multiple);
	}
}
