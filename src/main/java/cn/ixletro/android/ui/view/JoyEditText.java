/*
 * Edit text that always installs a LimitInputFilter and, when the XML gives an android:maxLength
 * above 0, also adds a LengthFilter for that length after it.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class JoyEditText extends EditText {
    int maxLength = -1;
	public JoyEditText(Context context) {
        super(context);
        setupFilters(null);
	}
	
	public JoyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
        setupFilters(attrs);
	}

    public JoyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupFilters(attrs);
    }

    private void setupFilters(AttributeSet attrs) {
        // setFilters replaces the whole filter array, so the XML length limit is read here and
        // added again; it is -1 when the attribute is absent.
        if ( attrs != null )
            maxLength = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        LimitInputFilter fs = new LimitInputFilter(this);
        if ( maxLength > 0 ) {
            final InputFilter[] FILTERS = new InputFilter[2];
            FILTERS[0] = fs;
            FILTERS[1] = new InputFilter.LengthFilter(maxLength);
            setFilters(FILTERS);
        }
        else {
            final InputFilter[] FILTERS = new InputFilter[1];
            FILTERS[0] = fs;
            setFilters(FILTERS);
        }
    }
}
