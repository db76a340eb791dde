/*
 * Comparator over the integer priority field, for sorting download lists or queues.
 */
package cn.ixletro.android.helper.download;

import cn.ixletro.android.entity.DownloadVideo;

import java.util.Comparator;

/**
 * Orders downloads by ascending priority.
 */
public class DownloadVideoComparator implements Comparator<DownloadVideo> {

  public int compare(DownloadVideo object1, DownloadVideo object2) {
    // Subtraction gives the sign: priorities 2 and 5 yield -3, so the first comes ahead.
    return object1.priority - object2.priority;
  }
}
