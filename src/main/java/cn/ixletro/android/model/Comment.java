/*
 * Builds a user comment from a logged-in share platform account and turns it into request
 * parameters. The constructor fixes the timestamp and a hash code over the identifying fields.
 * buildParams later sends that code together with the same tm. Changing vid, userid or source
 * after construction leaves code computed from the old values.
 */
package cn.ixletro.android.model;

import b.a.a.f.b;

import cn.ixletro.android.util.NetworkUtil;
import cn.ixletro.android.util.TimeFormatter;
import cn.ixletro.android.logic.SessionManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Comment implements Serializable {

	private static final long serialVersionUID = -2030576194627704227L;

	public String vid;

	public String userid;

	public String nickname;

	public String source;

	public String content;

	public String picurl;

	private String tm;

	private String code;
	
	/**
	 * Two switch values: 0 means commenting is enabled and 1 means it is disabled.
	 */
	public static final int COMMENT_SWITCH_ENABLE = 0;
	
	public static final int COMMENT_SWITCH_DISABLE = 1;
	
	public Comment(String vid, String userid, String nickname, String source,
			String content, String picurl) {
		super();
		this.vid = vid;
		this.userid = userid;
		this.nickname = nickname;
		this.content = content;
		this.picurl = picurl;
		this.source = source;
		// tm is taken once here so that the code hashed below and the tm sent in buildParams
		// always match.
		this.tm = TimeFormatter.getCurrentTime();
		this.code = NetworkUtil.hash(vid + userid + tm + source
				+ "<COMMENT_SALT>");
	}

	/**
	 * Returns null for a null platform. Otherwise it reads the video id from the session's current
	 * video, which must be set, and reads the user id, name and icon from the platform account.
	 */
	public static Comment buildByPlat(Platform plat, String content) {
		if (plat == null)
			return null;

		String vid = SessionManager.getInstance().currentVideo.videoid;
		String userid = plat.getDb().getUserId();
		String nickname = plat.getDb().getUserName();
		String source = plat.getName();
		String picurl = plat.getDb().getUserIcon();

		if (picurl != null) {
			if (TencentWeibo.NAME.equals(plat.getName())) {
				picurl = picurl + "/180";
			} else if (SinaWeibo.NAME.equals(plat.getName())) {
				// replace the size segment of the avatar url
				try {
					String[] lstUrl = picurl.split("/");
					lstUrl[4] = "180";
					int count = lstUrl.length;
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < count; i++) {
						sb.append(lstUrl[i]).append("/");
					}
					picurl = sb.toString();
				} catch (Throwable e) {

				}

			} else if (QZone.NAME.equals(plat.getName())) {
				try {
					picurl = picurl.substring(0, picurl.lastIndexOf("/"));
					picurl = picurl + "/100";
				} catch (Throwable e) {

				}
			}
		}

		return new Comment(vid, userid, nickname, source, content, picurl);
	}

	public b buildParams() {
		b params = new b();
		params.a("vid", vid);
		params.a("userid", userid);
		String nickname = this.nickname;
		String content = this.content;
		// Only nickname and content are URL-encoded as UTF-8; all other values are added raw.
		try {
			nickname = URLEncoder.encode(nickname, "utf-8");
			content = URLEncoder.encode(content, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.a("nickname", nickname);
		params.a("source", source);
		params.a("content", content);
		params.a("tm", tm);
		params.a("code", code);
		params.a("iconUrl", picurl);
		return params;
	}

	@Override
	public String toString() {
		return "Comment [vid=" + vid + ", userid=" + userid + ", nickname="
				+ nickname + ", source=" + source + ", content=" + content
				+ ", picurl=" + picurl + ", tm=" + tm + ", code=" + code + "]";
	}

}
