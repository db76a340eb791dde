package cn.ixletro.android.model;

/**
 * Represents common recommend entity.
 * 
 */
public class Recommend {

	/** icon url */
	public String imgUrl;
	
	/** name */
	public String name;
	
	/** description */
	public String desc;

	/** star level */
	public int level;

	/** url to download */
	public String downloadUrl;

	public Recommend(String imgUrl, String name, String desc, int level,
			String downloadUrl) {
		super();
		this.imgUrl = imgUrl;
		this.name = name;
		this.desc = desc;
		this.level = level;
		this.downloadUrl = downloadUrl;
	}

}
