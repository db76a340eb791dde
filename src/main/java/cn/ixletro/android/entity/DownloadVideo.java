/*
 * Tracks one video download: the source video, a file name cut from its download URL, size and
 * progress as longs, a status string and a priority.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class DownloadVideo implements Serializable {
    private static final long serialVersionUID = -6236394835191633194L;
    public Video src;
    public String filename;
    public long filesize = 0;
    /**
     * volatile so that a value written by one thread is seen by readers on other threads.
     */
    public volatile long progress = 0;
    public String status;
    public int priority = 0;

    public DownloadVideo() {
    }

    public DownloadVideo(Video src) {
        this.src = src;
        String url = src.getDownloadurl264();
        if (url != null) {
            // The last path segment becomes the name, e.g. "a/b/c.mp4" gives "c.mp4"; a null URL
            // leaves filename null.
            String[] parts = url.split("/");
            this.filename = parts[parts.length - 1];
        }
    }

}
