/*
 * Sub-topic entry of a special topic, either text or video, as given by type.
 */
package cn.ixletro.android.model;

public class SpTopic {
	// type只可能是text或者video 代表着该子专题的类型。
	public static final String TYPE_TEXT = "text";

	public static final String TYPE_VIDEO = "video";

	public String type;

	public String videoid;

	public String title;

	public String description;

	public String lasttime;

	public String publisher;

	public String picurl;

	public String playurl;

	public String playurlsm;

	public String pv;

	public String length;

	@Override
	public String toString() {
		// The printed label is "SpecialSubject", not the class name.
		return "SpecialSubject [type=" + type + ", videoid=" + videoid
				+ ", title=" + title + ", description=" + description
				+ ", lasttime=" + lasttime + ", publisher=" + publisher
				+ ", picurl=" + picurl + ", playurl=" + playurl
				+ ", playurlsm=" + playurlsm + ", pv=" + pv + ", length="
				+ length + "]";
	}

}
