/*
 * Static helpers that copy streams in 4 KB chunks, check that external storage is mounted, and
 * turn byte counts into short readable sizes.
 */
package cn.ixletro.android.helper;

import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

  private static final String TAG = "cn.ixletro.android.helper.Utils";
  private static final int IO_BUFFER_SIZE = 4 * 1024;

  public static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] b = new byte[IO_BUFFER_SIZE];
    int read;

    // Copies until read returns -1 at end of stream; neither stream is flushed or closed here.
    while ((read = in.read(b)) != -1) {
      out.write(b, 0, read);
    }
  }

  public static boolean checkSDCard() {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  public static String translateFileSize(long filesize) {
    String size = "0KB";

    if (filesize < 0) {
      return size;
    }
    // div keeps two decimals: for 1610612736 bytes, 100 * size / 1073741824 gives 150, printed as
    // 1.5 G, while the KB branch drops the decimals.
    int div = 100;
    int num = 0;

    if (filesize > 1024 * 1024 * 1024) {
      num = (int) (div * filesize / (1024 * 1024 * 1024));
      size = Float.toString(((float) num) / div) + " G";
    } else if (filesize > 1000 * 1024) {
      num = (int) (div * filesize / (1024 * 1024));
      size = Float.toString(((float) num) / div) + " M";
    } else {
      num = (int) (div * filesize / 1024);
      size = Integer.toString(num / div) + " KB";
    }
    return size;
  }
}
