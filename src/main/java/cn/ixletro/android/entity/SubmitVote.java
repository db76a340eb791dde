/*
 * Keeps a single status string, which has a setter and no getter.
 */
package cn.ixletro.android.entity;

public class SubmitVote {
	private String status;

	public void setStatus(String status) {
		this.status = status;
	}
}
