/*
 * Abstracts where download files live: size lookup, input and output streams, absolute path and
 * deletion, each keyed by a bare file name.
 */
package cn.ixletro.android.helper.download;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public interface FileHandler {

  public long getFileSize(String filename);

  public FileInputStream openFileInput(String filename);

  public FileOutputStream openFileOutput(String filename, boolean isappend);

  public String getAbsolutePath(String filename);

  public void removeFile(String filename);

}
