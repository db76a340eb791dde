/*
 * Plain holder for one reward entry: user name, avatar and points.
 */
package cn.ixletro.android.model;

/**
 * Represents a reward of activity.
 * 
 */
public class ActivityReward {

	public String username;
	
	public String avatar;
	
	public int points;

	@Override
	public String toString() {
		return "ActivityReward [username=" + username + ", avatar=" + avatar
				+ ", points=" + points + "]";
	}
	
	
}
