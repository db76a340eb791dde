/*
 * Holder for a hot comment with up and down counts and the current user's vote state.
 */
package cn.ixletro.android.model;

public class Hotcom {
	// comment 热门评论的内容 upcount 热门评论的顶数 downcount 热门评论的被顶数 picurl 用户的头像来源 source
	// 用户来源

	public String comment;

	public String upcount;

	public String downcount;

	public String picurl;

	public String source;

	public String commentid;

	public int iscomment;

	/**
	 * Values for iscomment: 0 means no vote, 1 means voted up, 2 means voted down.
	 */
	public static final int NO_COMMENT = 0;
	public static final int UPCOMMENT = 1;
	public static final int DOWN_COMMENT = 2;

	/**
	 * Returns null for a null comment. The comment's nickname goes into source, and the counts and
	 * comment id stay null, so iscomment is 0 (NO_COMMENT).
	 */
	public static Hotcom buildByComment(Comment comment) {
		if (comment == null)
			return null;

		Hotcom hotcon = new Hotcom();
		hotcon.comment = comment.content;
		hotcon.picurl = comment.picurl;
		hotcon.source = comment.nickname;

		return hotcon;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when every field printed by toString matches.
		if (o instanceof Hotcom) {
			return toString().equals(((Hotcom) o).toString());
		}
		return false;
	}

	@Override
	public String toString() {
		return "Hotcom [comment=" + comment + ", upcount=" + upcount
				+ ", downcount=" + downcount + ", picurl=" + picurl
				+ ", source=" + source + ", commentid=" + commentid
				+ ", iscomment=" + iscomment + "]";
	}

}
