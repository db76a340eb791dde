package cn.ixletro.android.model;

/**
 * Represents a channel (cartoon or drama).
 * 
 */
public class Channel {

	public static final String TYPE_NORMAL = "0";

	public static final String TYPE_CARTOON = "1";

	/** type for normal or cartoon */
	public String ctype;

	/** channel name */
	public String cname;

	/** data source url */
	public String url;
	
	public boolean isSub;

	public Channel() {
		this(false);
	}

	public Channel(boolean isSub) {
		this.isSub = isSub;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Channel) {
			return toString().equals(o.toString());
		}
		return false;
	}

	@Override
	public String toString() {
		return "Channel [ctype=" + ctype + ", cname=" + cname + ", url=" + url
				+ ", isSub=" + isSub + "]";
	}

}
