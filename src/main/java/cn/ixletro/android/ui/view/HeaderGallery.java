/*
 * Stacks a ViewPager of focus pictures, with a caption bar over its bottom edge, above a
 * NavigateScrollLayout of channels. setChannels copies the items, builds one image page per item
 * and hands the pages to an AdvertisePagerAdapter. The page listener keeps the caption on the
 * selected item's title, read from that copy, so pages and captions share one order.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.Focus;
import cn.ixletro.android.ui.ScreenNavigator;
import cn.ixletro.android.ui.adapter.AdvertisePagerAdapter;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

/**
 * HomeScreen's list header: the gallery of focus items (half the screen width high, a tap plays
 * the item) above the header strip of channels (headerList), which mirrors the floating strip.
 */
public class HeaderGallery extends LinearLayout implements ViewPager.OnPageChangeListener {
	public NavigateScrollLayout headerList;
	private ArrayList focusChannels = new ArrayList();
	private final ViewPager gallery;
	private final TextView title;

	public HeaderGallery(Context context) {
		super(context);
		setOrientation(VERTICAL);
		FrameLayout frame = new FrameLayout(context);
		gallery = new ViewPager(context);
		gallery.setOnPageChangeListener(this);
		frame.addView(gallery);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		// A half-black bar, so the white text stays readable over any picture.
		title.setBackgroundColor(0x80000000);
		// These are raw pixels, so unlike the gallery's height they don't scale with density.
		title.setPadding(12, 6, 12, 6);
		frame.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// A 1080 px wide screen gives a gallery 540 px high.
		addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() / 2));
		headerList = new NavigateScrollLayout(context);
		addView(headerList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The focus items (model.Focus) the gallery shows. */
	public void setChannels(ArrayList focusChannels) {
		// Copied, so later changes to the caller's list can't move the captions away from their
		// pages.
		this.focusChannels = new ArrayList(focusChannels);
		ArrayList pages = new ArrayList();
		for (Object item : this.focusChannels) {
			final Focus focus = (Focus) item;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Only the URL is stored in the tag; no picture is loaded here.
			page.setTag(focus.fbPicUrl);
			page.setContentDescription(focus.ftitle);
			page.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each page's listener captures its own final focus, so a tap plays the item
					// of that page.
					ScreenNavigator.playVideo(getContext(), null, focus.buildVideo());
				}
			});
			pages.add(page);
		}
		AdvertisePagerAdapter adapter = new AdvertisePagerAdapter(getContext(), pages);
		adapter.setDefaultImageRes(R.drawable.default_recommend);
		gallery.setAdapter(adapter);
		// Called directly so the caption shows page 0's title straight away.
		onPageSelected(0);
	}

	/** The gallery item shown. */
	public int getGalleryItemPos() {
		return gallery.getCurrentItem();
	}

	public void onPageSelected(int position) {
		// The bound check gives an empty caption when there are no items, as with
		// onPageSelected(0) after an empty list.
		title.setText(position < focusChannels.size() ? ((Focus) focusChannels.get(position)).ftitle : "");
	}

	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	public void onPageScrollStateChanged(int state) {
	}
}
