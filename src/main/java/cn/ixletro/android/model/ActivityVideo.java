/*
 * Serializable link between an activity and a video, with a mode string and an option list packed
 * into one slash-separated string.
 */
package cn.ixletro.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents an activity append to special video.
 * 
 */
public class ActivityVideo implements Serializable {

	private static final long serialVersionUID = -6531490733052384139L;

	public static final String MODE_BASIC = "basic";

	public static final String MODE_APPLY = "apply";

	public static final String MODE_CHOOSE = "choose";

	public String activityId;

	public String videoId;

	public String videoTitle;

	public String videoDesc;

	public String picUrl;

	public String mode;

	public String btnTitle;

	public String shareContent;

	public String options;

	public int joinuser;

	public int sharepoint;

	public boolean hasJoined;

	public String useroption;

	@Override
	public boolean equals(Object o) {
		if (o instanceof ActivityVideo) {
			// Compares by activityId only, calling equals on the other object's activityId, so
			// that value must be non-null.
			return ((ActivityVideo) o).activityId.equals(this.activityId);
		}
		return false;
	}

	/**
	 * Splits options on "/"; for example "A/B/" gives [A, B] because trailing empties are dropped.
	 * An empty string gives a single "" entry. Null gives an empty modifiable list, while a split
	 * result is a fixed-size list.
	 */
	public List getOptionsList() {
		List list = new ArrayList();
		if (this.options != null) {
			String[] options = this.options.split("/");
			if (options != null) {
				list = Arrays.asList(options);
			}
		}
		return list;
	}

	/**
	 * Only the exact "choose" string counts, case-sensitive.
	 */
	public boolean isChooseMode() {
		return MODE_CHOOSE.equals(mode);
	}

	@Override
	public String toString() {
		return "ActivityVideo [activityId=" + activityId + ", videoId="
				+ videoId + ", videoTitle=" + videoTitle + ", videoDesc="
				+ videoDesc + ", picUrl=" + picUrl + ", mode=" + mode
				+ ", btnTitle=" + btnTitle + ", shareContent=" + shareContent
				+ ", options=" + options + ", joinuser=" + joinuser
				+ ", sharepoint=" + sharepoint + ", hasJoined=" + hasJoined
				+ ", useroption=" + useroption + "]";
	}

}
