package cn.ixletro.android.ui.view;

import android.text.InputFilter;
import android.text.Spanned;

/** JoyEditText's own filter; it keeps the input as typed (the length limit is a filter of its own). */
class LimitInputFilter implements InputFilter {
	private final JoyEditText editText;

	LimitInputFilter(JoyEditText editText) {
		this.editText = editText;
	}

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return null;
	}
}
