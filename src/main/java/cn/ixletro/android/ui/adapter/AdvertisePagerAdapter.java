/*
 * Serves a fixed list of views as ViewPager pages and reuses the same view objects every time a
 * page is shown. Each view is its own page key, which is why isViewFromObject compares identity.
 */
package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages given as views. With loop on the pages repeat without end; an ImageView whose tag is an
 * address shows the picture there, and the default picture until it comes.
 */
public class AdvertisePagerAdapter extends PagerAdapter {
	private final Context context;
	private final ArrayList pages;
	private final boolean loop;
	private int defaultImageRes;

	public AdvertisePagerAdapter(Context context, ArrayList pages) {
		this(context, pages, false);
	}

	public AdvertisePagerAdapter(Context context, ArrayList pages, boolean loop) {
		this.context = context;
		this.pages = pages;
		this.loop = loop;
	}

	public void setDefaultImageRes(int resId) {
		defaultImageRes = resId;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Looping reports Integer.MAX_VALUE pages so the pager can keep scrolling. An empty list
		// reports 0, so instantiateItem never takes a modulo by zero.
		return loop && !pages.isEmpty() ? Integer.MAX_VALUE : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position wraps onto the list: with 3 pages, position 7 shows page 7 % 3 = 1.
		View page = (View) pages.get(position % pages.size());
		// When looping over few pages, the same view can be asked for while it is still attached
		// elsewhere, and addView fails on a child that already has a parent.
		if (page.getParent() != null) {
			((ViewGroup) page.getParent()).removeView(page);
		}
		if (page instanceof ImageView && page.getTag() instanceof String) {
			// A value of 0 means no default was set, so the old picture stays until the new one
			// loads.
			if (defaultImageRes != 0) {
				((ImageView) page).setImageResource(defaultImageRes);
			}
			lib.net.http.ImageLoader.create(context).display((ImageView) page, (String) page.getTag());
		}
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
