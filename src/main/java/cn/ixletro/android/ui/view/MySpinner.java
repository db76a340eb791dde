/*
 * Button that acts as a spinner: a click goes to SpinnerClickListener, and setData shows the label
 * of the entry at selectPos.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;

public class MySpinner extends Button {
	 Context context = null;
	 ArrayList items;
	 PopupWindowHolder popup = null;
	 AdapterView.OnItemSelectedListener itemSelectedListener = null;
	 int selectPos = 0; // first item.

	 public MySpinner(Context context) {
		this(context, null);
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}
	
	private void initialize(Context context) {
		this.context = context;
		setOnClickListener(new SpinnerClickListener(this));
	}
	
	public int getSelectPos()
	{
		return selectPos;
	}
	
	/**
	 * Each entry is a String[] whose index 1 is the label. A null entry at selectPos falls back to
	 * the first entry, resets selectPos to 0 and shows that entry's label.
	 */
	public void setData(ArrayList data) {
		this.items = data;
		String[] item = (String[])items.get(selectPos);
		if ( item == null ) {
			if ( items.size() > 0 ) {
				selectPos = 0;
				item = (String[])items.get(0);
				setText(item[1]);
			}
		}
		else 
			setText(item[1]);
	}

	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener ) {
		this.itemSelectedListener = listener;
	}

	/**
	 * Only stores the index; the button text changes at the next setData.
	 */
	public void setSelectPos(int position) {
	    this.selectPos = position;
	}
}
