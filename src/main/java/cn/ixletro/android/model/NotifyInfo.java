package cn.ixletro.android.model;

import java.io.Serializable;

/** A push notice as its click hands it on. */
public class NotifyInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String type;
	public String videoId;
}
