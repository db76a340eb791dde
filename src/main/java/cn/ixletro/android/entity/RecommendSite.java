/*
 * Holds a site's name, address and picture as strings, stored as given; name has a setter but no
 * getter here.
 */
package cn.ixletro.android.entity;

public class RecommendSite {
	private String name;
	private String url;
	private String img;

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
