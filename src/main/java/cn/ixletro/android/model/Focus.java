/*
 * Holder for a focus (featured) item whose fields can be turned into a Video for playback.
 */
package cn.ixletro.android.model;

public class Focus {
	public String fptype;

	public String fbPicUrl;

	public String fsPicUrl;

	public String fvideoid;

	public String ftitle;

	public String fdescription;

	public String fplayurl;

	public String fplayurlsm;

	/**
	 * Uses the small picture, not the big one; fptype and fbPicUrl are not copied.
	 */
	public Video buildVideo() {
		Video video = new Video();
		video.picurl = fsPicUrl;
		video.title = ftitle;
		video.description = fdescription;
		video.videoid = fvideoid;
		video.playurl = fplayurl;
		video.playurl_sm = fplayurlsm;
		return video;
	}

	@Override
	public String toString() {
		return "Focus [fptype=" + fptype + ", fbPicUrl=" + fbPicUrl
				+ ", fsPicUrl=" + fsPicUrl + ", fvideoid=" + fvideoid
				+ ", ftitle=" + ftitle + ", fdescription=" + fdescription
				+ ", fplayurl=" + fplayurl + "]";
	}

}
