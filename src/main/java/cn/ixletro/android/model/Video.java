/*
 * Holds one listed video's details, most as strings and status as an int matched against the
 * STATUS_ constants. Identity rests on videoid for both equals and hashCode.
 */
package cn.ixletro.android.model;

import java.io.Serializable;

public class Video implements Serializable {
	
	private static final long serialVersionUID = 2778592097704625910L;

	public static final int STATUS_UPLOADED = 0;

	public static final int STATUS_TRANSCODING = 2;

	public static final int STATUS_TRANSCODED = 3;

	public static final int STATUS_TRANSCODE_FAIL = 4;

	public static final int STATUS_FOR_CHECK = 6;
	
	public static final int STATUS_CHECK_PASS = 7;
	
	public static final int STATUS_CHECK_FAIL = 8;

	public String description;
	public String filesize;
	public String lasttime;
	public String length;
	public String owner;
	public String picurl;
	public String playurl;
	public String playurl_sm;
	public String pv;
	public String refusereason;
	public int status;
	public String title;
	public String typeid;
	public String typename;
	public String zt;
	public String videoid;
	
	public String uploadtime ;
	
	@Override
	public boolean equals(Object o) {

		if (o instanceof Video) {
			Video v = (Video)o;
			// A null videoid never matches, so such a Video is not even equal to itself.
			return videoid != null && videoid.equals(v.videoid);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal videos share their videoid, so they share this hash.
		return videoid == null ? 0 : videoid.hashCode();
	}

	public boolean hasPlayUrl() {
		// True only for statuses 6 (STATUS_FOR_CHECK) and 7 (STATUS_CHECK_PASS); every other
		// status, including transcoded, reports no play URL.
		return STATUS_FOR_CHECK == status || STATUS_CHECK_PASS == status;
	}

	@Override
	public String toString() {
		return "Video [videoid=" + videoid + ", title=" + title
				 + ", description=" + description
				 + ", status=" + status
				+ "]";
	}
}
