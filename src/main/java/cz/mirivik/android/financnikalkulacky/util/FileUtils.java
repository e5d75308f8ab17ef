/*
 * Stores and reads small text files in the app's private files directory, one string per file;
 * both methods log and swallow failures.
 */
package cz.mirivik.android.financnikalkulacky.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * Pomůcka pro práci se soubory.
 */

public class FileUtils {

	public static void saveFileInternal (Context context, String fileName, String data) {
		File file = new File(context.getFilesDir(), fileName);
		// Deleting first makes the new data replace the old file completely.
		if (file.exists())
			file.delete();
		try {
			try (FileOutputStream fOut = new FileOutputStream(file)) {
				fOut.write(data.getBytes());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String loadFileInternal (Context context, String fileName) {
		File file = new File(context.getFilesDir(), fileName);
		if (file.exists()) {
			try {
				FileInputStream inStream = new FileInputStream(file);
				BufferedReader r = new BufferedReader(new InputStreamReader(inStream));
				StringBuilder total = new StringBuilder();
				// Lines are joined without their line breaks. A missing or unreadable file yields
				// null.
				for (String line; (line = r.readLine()) != null; ) {
					total.append(line);
				}
				r.close();
				inStream.close();
				return total.toString();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
}
