package cz.mirivik.android.financnikalkulacky.xml;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class XMLCreator {

  /**
   * False when the file could not be written.
   */
  public static boolean createXML(Context context, String filename, String data) {
    Log.d("XMLCreator", "Creating " + filename + ".");

    try {
      File f = new File(context.getFilesDir(), filename);
      // createNewFile leaves an existing file alone, and FileWriter without append then truncates
      // it. The writer is closed even when the write fails.
      f.createNewFile();
      try (FileWriter writer = new FileWriter(f, false)) {
        writer.write(data);
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * True for any existing file, even an empty one.
   */
  public static boolean isXMLCreated(Context context, String filename) {
    File f = new File(context.getFilesDir(), filename);

    if (f != null && f.exists()) {
      return true;
    } else {
      return false;
    }
  }
}
