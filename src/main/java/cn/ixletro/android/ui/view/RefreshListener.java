package cn.ixletro.android.ui.view;

/** Told that the user asked for a reload; source says how (1 a pull). */
public interface RefreshListener {
	void onRefresh(int source);
}
