package cn.ixletro.android.model;

import java.util.ArrayList;

/** What HomeScreen has loaded of one channel: its items so far and the page reached. */
public class ChannelState {
	public int totalPages;
	public int currentPage;
	public ArrayList items = new ArrayList();
}
