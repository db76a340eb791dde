/*
 * FileHandler backed by the application's private files directory, reached on every call through
 * the context held by the HelperFactory singleton's navigation object, so that context must exist
 * before any method runs. Open failures are printed and returned as null.
 */
package cn.ixletro.android.helper.download;

import android.content.Context;

import cn.ixletro.android.helper.HelperFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class InternalFileHandler implements FileHandler {

  public long getFileSize(String filename) {
    File f = HelperFactory.getInstance().getNav().getAccessibleContext().getFileStreamPath(filename);

    if (f.exists()) {
      return f.length();
    }
    return 0; // return 0 if not exist
  }

  public FileInputStream openFileInput(String filename) {
    FileInputStream fis = null;

    try {
      File f = HelperFactory.getInstance().getNav().getAccessibleContext().getFileStreamPath(filename);
      // Creating an empty file first means that reading a name that does not exist yields an empty
      // stream instead of an error.
      if (!f.exists()) {
        f.createNewFile();
      }
      fis = HelperFactory.getInstance().getNav().getAccessibleContext().openFileInput(filename);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fis;
  }

  public FileOutputStream openFileOutput(String filename, boolean isappend) {
    FileOutputStream fos = null;

    try {
      File f = HelperFactory.getInstance().getNav().getAccessibleContext().getFileStreamPath(filename);
      if (!f.exists()) {
        f.createNewFile();
      }
      // paths are relative to the application's files directory
      if (isappend) {
        // MODE_APPEND keeps the existing bytes; both branches also mark the file
        // MODE_WORLD_READABLE, which lets other applications read it.
        fos = HelperFactory.getInstance().getNav().getAccessibleContext().openFileOutput(filename, Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
      } else {
        fos = HelperFactory.getInstance().getNav().getAccessibleContext().openFileOutput(filename, Context.MODE_WORLD_READABLE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return fos;
  }

  public String getAbsolutePath(String filename) {
    File filespath = HelperFactory.getInstance().getNav().getAccessibleContext().getFilesDir();
    // Matches where openFileOutput writes, since the context resolves both against getFilesDir.
    return filespath.getAbsolutePath() + "/" + filename;
  }

  public void removeFile(String filename) {
    HelperFactory.getInstance().getNav().getAccessibleContext().deleteFile(filename);
  }
}
