/*
 * Serializable record of an activity attached to a video, with equality by id and an expiry test
 * based on status.
 */
package cn.ixletro.android.model;

import java.io.Serializable;

/**
 * Represents an activity append to special video.
 * 
 */
public class ActivityObj implements Serializable {

	private static final long serialVersionUID = 5627697791248221661L;
	
	public static final double ASPECT_RATIO = 2.1586206896551725;
	
	private static final int STATUS_OVER = 2;

	public String id;

	public String name;

	public String startTime;

	public String endTime;

	public String playbill;

	public String rulePic;

	public int joinuser;

	public int status;
	
	@Override
	public boolean equals(Object o) {
		// A null id is never equal to anything, not even to the same object.
		if (o instanceof ActivityObj) {
			ActivityObj obj = (ActivityObj) o;
			return id != null && id.equals(obj.id);
		}
		return false;
	}
	
	/**
	 * Expired only when status is exactly 2; any other value counts as running.
	 */
	public boolean isExpire() {
		return status == STATUS_OVER;
	}

	@Override
	public String toString() {
		return "ActivityObj [id=" + id + ", name=" + name + ", startTime="
				+ startTime + ", endTime=" + endTime + ", palybill=" + playbill
				+ ", rulePic=" + rulePic + ", joinuser=" + joinuser
				+ ", status=" + status + "]";
	}
}
