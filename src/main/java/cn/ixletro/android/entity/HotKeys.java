/*
 * Holds one search key string; the fixed serialVersionUID keeps serialized copies readable while
 * the fields stay compatible.
 */
package cn.ixletro.android.entity;

import java.io.Serializable;

public class HotKeys implements Serializable {
	private static final long serialVersionUID = 4417325816390722571L;
	private String searchKey;

	public String getSearchKey() {
		return searchKey;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
