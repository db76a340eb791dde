/*
 * FileHandler that keeps every file under one fixed external storage directory, building each path
 * by prefixing the name. Failures to open a stream are printed and returned as null, so callers
 * must check for null.
 */
package cn.ixletro.android.helper.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ExternalFileHandler implements FileHandler {

  private static final String FILE_PATH = "/sdcard/m.video.example/";

  public ExternalFileHandler() {
    // create the download directory on the SD card up front
    File fdir = new File(FILE_PATH);
    // mkdir creates only this last level and returns false without error if it already exists.
    fdir.mkdir();
  }

  public long getFileSize(String filename) {
    String filepath = FILE_PATH + filename;
    File f = new File(filepath);
    if (f.exists()) {
      return f.length();
    }
    return 0; // return 0 if not exist
  }

  public FileInputStream openFileInput(String filename) {
    FileInputStream fis = null;
    String filepath = FILE_PATH + filename;

    try {
      fis = new FileInputStream(filepath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    return fis;
  }

  public FileOutputStream openFileOutput(String filename, boolean isappend) {
    FileOutputStream fos = null;
    String filepath = FILE_PATH + filename;

    // Recreates the directory and an empty file when absent, so writing works even if they were
    // deleted; with isappend true, writing continues after the existing bytes.
    try {
      File fdir = new File(FILE_PATH);
      if (!fdir.exists()) {
        fdir.mkdir();
      }
      File f = new File(filepath);
      if (!f.exists()) {
        f.createNewFile();
      }
      fos = new FileOutputStream(f, isappend);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return fos;
  }

  public String getAbsolutePath(String filename) {
    String filepath = FILE_PATH + filename;
    return filepath;
  }

  public void removeFile(String filename) {
    String filepath = FILE_PATH + filename;

    File f = new File(filepath);
    f.delete();
  }
}
