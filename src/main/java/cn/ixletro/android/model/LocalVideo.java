package cn.ixletro.android.model;

import java.io.Serializable;

/** A video of the device's own store, picked for upload. */
public class LocalVideo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Its id in the device's video store. */
	public long id;
	public String title;
	public String path;
}
