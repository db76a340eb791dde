package cn.ixletro.android.ui.adapter;

/** SubjectScreen's grid of the category's items. */
public class SubjectAdapter {
	// TODO(#13)
}
