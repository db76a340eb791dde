package cn.ixletro.android.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * HomeScreen's list header: the gallery of focus items above the header strip of channels
 * (headerList), which mirrors the floating strip.
 */
public class HeaderGallery extends LinearLayout {
	public NavigateScrollLayout headerList;
	private ArrayList focusChannels;
	private int galleryItemPos;

	public HeaderGallery(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// TODO(#12) the focus gallery
		headerList = new NavigateScrollLayout(context);
		addView(headerList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The focus items (model.Focus) the gallery shows. */
	public void setChannels(ArrayList focusChannels) {
		// TODO(#12)
		this.focusChannels = focusChannels;
	}

	/** The gallery item shown. */
	public int getGalleryItemPos() {
		return galleryItemPos;
	}
}
