/*
 * Keeps an int fee flag parsed from text; null or empty text leaves it unchanged.
 */
package cn.ixletro.android.entity;

public class IsFree {
	private int feeflag;

	public int getFeeflag() {
		return feeflag;
	}

	public void setFeeflag(String feeflag) {
		if (feeflag != null && feeflag.length() > 0)
			this.feeflag = Integer.parseInt(feeflag);
	}
}
