/*
 * Callbacks that report download progress, completion and errors, each passing the affected
 * DownloadVideo.
 */
package cn.ixletro.android.helper.download;

import cn.ixletro.android.entity.DownloadVideo;

public interface OnDownloadNotification {
  public void onDownloadProgress(DownloadVideo dv);

  public void onDownloadFinished(DownloadVideo dv);

  public void onDownloadError(DownloadVideo dv);
}
