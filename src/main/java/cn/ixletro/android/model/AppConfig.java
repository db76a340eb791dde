/*
 * Holder for app configuration: an untyped image list, the about text and a version number.
 */
package cn.ixletro.android.model;

import java.util.ArrayList;

public class AppConfig {

	public ArrayList images;

	public String aboutJOY;
	
	public int version;

	@Override
	public String toString() {
		return "AppConfig [images=" + images + ", aboutJOY=" + aboutJOY
				+ ", version=" + version + "]";
	}
	

}
