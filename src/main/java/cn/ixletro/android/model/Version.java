/*
 * Plain holder for the fields of an update check reply; every field is a string left null until
 * assigned, and toString prints all five.
 */
package cn.ixletro.android.model;

public class Version {

	/** 版本 */
	public String edition = null;
	/** 更新包url */
	public String url = null;
	/** 升级说明 */
	public String linkname = null;
	/** 是否进行升级 */
	public String updateflag = null;
	/** apk包的下载url */
	public String apkurl = null;

	public Version() {

	}

	@Override
	public String toString() {
		return "Version [edition=" + edition + ", url=" + url + ", linkname="
				+ linkname + ", updateflag=" + updateflag + ", apkurl="
				+ apkurl + "]";
	}

}
