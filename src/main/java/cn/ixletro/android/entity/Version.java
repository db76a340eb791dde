/*
 * Holds each value as the string it was set to, with no parsing or checking, and each is null
 * until its setter runs. Only edition, versioncode, url, updateFlag and apkurl can be read back.
 * count, desc, force, info, resolution, linkname and total have setters only, so they can be
 * stored here but not read. Any numeric comparison of versioncode has to parse the text first.
 */
package cn.ixletro.android.entity;

/**
 * Update info read by VersionUpdateHandler; every value is kept as text.
 */
public class Version {
	private String count;
	private String desc;
	private String edition;
	private String versioncode;
	private String force;
	private String info;
	private String resolution;
	private String linkname;
	private String url;
	private String updateFlag;
	private String total;
	private String apkurl;

	public void setCount(String count) {
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}
}
