package cn.ixletro.android.data;

/** Switches of the other version's configuration. */
public class AppSettings {
	public boolean showUserCenter;
}
