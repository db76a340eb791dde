/*
 * Share entity holding a title and two share urls.
 */
package cn.ixletro.android.model;

/**
 * Represents a share entity.
 * 
 */
public class Share {

	public String title = null;

	public String shareUrl = null;

	public String newshareurl = null;

	@Override
	public String toString() {
		return "Share [title=" + title + ", shareUrl=" + shareUrl
				+ ", newshareurl=" + newshareurl + "]";
	}

}
