/*
 * Pairs a vote text with the address it is submitted to; both are stored as given.
 */
package cn.ixletro.android.entity;

public class VoteQuantity {
	private String vote;
	private String submiturl;

	public String getVote() {
		return vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getSubmiturl() {
		return submiturl;
	}

	public void setSubmiturl(String submiturl) {
		this.submiturl = submiturl;
	}
}
