/*
 * Shows a banner strip of ads in a JoyViewPager whose height follows the screen width. setData
 * records how many ads there are, builds one ImageView per ad, gives the pager a new adapter of
 * them, then shows or hides the strip. Showing the strip starts auto-scroll and hiding it stops
 * it. The stored ad count is shared by getCurPos and startAutoScroll to map pager positions back
 * to ads and to choose the scroll limit.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixletro.android.R;
import cn.ixletro.android.model.AdvertiseNew;
import cn.ixletro.android.ui.adapter.AdvertisePagerAdapter;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

public class AdvertiseLay extends RelativeLayout {

	private JoyViewPager viewPager;
	private AdvertisePagerAdapter adapter;
	Context context;
	/** 显示的广告数量 */
	private int count;
	private int height;

	public AdvertiseLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AdvertiseLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AdvertiseLay(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.advertise_lay, this);
		viewPager = (JoyViewPager) findViewById(R.id.viewPager);
		// The height depends only on the screen width, so the banner keeps a fixed ratio;
		// getNowHeight reports this same value.
		height = (int) (ScreenUtil.getScreenWidth() / 6.545454545454546);
		viewPager.getLayoutParams().height = height;
		findViewById(R.id.iv_adverlay_close).setOnClickListener(
				new ControlClickListener(this));
	}

	/** 开始自动滚动 */
	public void startAutoScroll() {
		// Auto-scroll only starts while the strip is visible; with two or more ads the limit is
		// Integer.MAX_VALUE, otherwise the count itself (0 or 1) is passed.
		if (getVisibility() == View.VISIBLE)
			viewPager.startAutoScroll(count > 1 ? Integer.MAX_VALUE : count);
	}

	/** 设置广告显示状态 */
	public void setAdvertiseShown(boolean visibility) {
		if (visibility) {
			setVisibility(View.VISIBLE);
			startAutoScroll();
		} else {
			setVisibility(View.GONE);
			stopAutoScroll();
		}
	}

	/** 停止自动滚动 */
	public void stopAutoScroll() {
		viewPager.stopAutoScroll();
	}

	public int getCurPos() {
		// The pager position can run past the ad count, so the modulo maps it back: with 3 ads,
		// position 7 gives ad 1. The zero check avoids dividing by zero before any data arrives.
		return count == 0 ? 0 : viewPager.getCurrentItem() % count;
	}

	public int getNowHeight() {
		// Reports 0 while hidden, so callers that add up header heights skip the banner.
		return getVisibility() == View.VISIBLE ? height : 0;
	}

	public void setData(ArrayList<AdvertiseNew> list) {
		count = list.size();
		ArrayList<ImageView> data = new ArrayList<ImageView>(count);
		// 只有两条广告时复制一份
		int itemCount = count == 2 ? count * 2 : count;
		for (int i = 0; i < itemCount; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			AdvertiseNew advertise = list.get(i % count);
			imageView.setTag(advertise.apppic);
			imageView.setOnClickListener(new AdItemClickListener(
					this, advertise));
			imageView.setBackgroundColor(getResources().getColor(
					R.color.text_black3));
			data.add(imageView);
		}
		// Each list gets its own adapter, since the pages and the loop flag (true only when there is
		// more than one ad) are fixed in it.
		adapter = new AdvertisePagerAdapter(getContext(), data, count > 1);
		adapter.setDefaultImageRes(R.drawable.default_ad);
		viewPager.setAdapter(adapter);
		viewPager.setScrollInfiniteInitItem(count);
		// An empty list hides the strip, and hiding also stops the scroll.
		setAdvertiseShown(count > 0);
	}

}
