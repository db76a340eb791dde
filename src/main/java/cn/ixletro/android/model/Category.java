/*
 * Holder for a video category: title, description, two urls, a type and small and large picture
 * addresses.
 */
package cn.ixletro.android.model;

/**
 * A category represents a video catalogue.
 * 
 */
public class Category {

	public String title;
	
	public String description;
	
	public String url;
	
	public String url2;
	
	public String type;
	
	/** 小图的地址 */
	public String smallPic;
	
	/** 大图地址 */
	public String bigPic;
	
	@Override
	public String toString() {
		return "Category [title=" + title + ", description=" + description
				+ ", url=" + url + ", url2=" + url2 + ", type=" + type
				+ ", smallPic=" + smallPic + ", bigPic=" + bigPic + "]";
	}

}
