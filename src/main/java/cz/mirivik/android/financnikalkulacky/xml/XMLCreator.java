package cz.mirivik.android.financnikalkulacky.xml;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class XMLCreator {

  public static void createXML(Context context, String filename, String data) {
    Log.d("XMLCreator", "Creating " + filename + ".");

    try {
      File f = new File(context.getFilesDir(), filename);
      // createNewFile leaves an existing file alone, and FileWriter without append then truncates
      // it. An IOException is only printed, so the caller cannot tell the write failed.
      f.createNewFile();
      FileWriter writer = new FileWriter(f, false);
      writer.write(data);
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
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
