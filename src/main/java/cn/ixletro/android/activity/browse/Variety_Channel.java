/*
 * Collects every page of the channel list at the URL from intent extra BUNDLE_VARIETYLLIST, then
 * shows it through a lazily built CategoryImageListAdapter. DispVariety_Channel's exec fetches
 * page 1 and then pages 2 through the first entry's page count into one list. Its op sets the
 * adapter, removes the progress window and adds navigation. Tapping a row shows the progress
 * window and opens the subject video list for that entry's URL and title.
 */
package cn.ixletro.android.activity.browse;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.dataadapter.CategoryImageListAdapter;
import cn.ixletro.android.helper.HelperFactory;

import java.util.ArrayList;
import java.util.List;

public class Variety_Channel extends BrowseListActivity {
	private CategoryImageListAdapter listAdapter;
	public String tvchannel_url;
	private List<Category> result;
	private Drawable defdrawable;
	private LinearLayout channellist;
	private LinearLayout channelpanel = null;
	private List<Category> tempresult;
	private Category pagedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvchannel_url = getIntent().getStringExtra("BUNDLE_VARIETYLLIST");
		channelpanel = inflateChannellist();
		setContentView(channelpanel);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispVariety_Channel op = new DispVariety_Channel();
		op.activity = this;
		cmd.submit(op);
	}

	public class DispVariety_Channel extends AbstractOp {
		private static final long serialVersionUID = 3628257775381207986L;

		@Override
		protected void exec() throws Exception {
			result = HelperFactory.getInstance().getCachedServerStub()
					.retrChannelList(tvchannel_url);
			// The copy gives the op an ArrayList of its own, which the addAll calls extend and the
			// trimToSize cast needs.
			ArrayList<Category> tmp = new ArrayList<Category>();
			tmp.addAll(result);
			result = tmp;
			// The bound is re-read from result.get(0) on every pass. Appends never change element
			// 0, so it stays the first page's count. A count of "1", or an empty page 1, skips the
			// loop.
			for (int i = 2; !result.isEmpty() && i <= Integer.valueOf(result.get(0).getPagecount()); i++) {
				String url = tvchannel_url;
				// Each page URL is the base URL with "&pn=" and the page number appended; for a
				// base u, page 2 is u&pn=2.
				url = url + "&pn=" + i;
				tempresult = HelperFactory.getInstance().getCachedServerStub()
						.retrChannelList(url);
				result.addAll(tempresult);
			}
			((ArrayList<?>) result).trimToSize();
		}

		@Override
		protected void op() throws Exception {
			defdrawable = getResources().getDrawable(R.drawable.joy);
			// The adapter is built only after all pages have been appended, so it sees the
			// complete list.
			setListAdapter(getAdapter());
			removeWindow();
			addNavigation(channellist);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			removeWindow();
		}
	}

	private CategoryImageListAdapter getAdapter() {
		// Created without being attached; op attaches it with setListAdapter.
		if (listAdapter == null) {
			listAdapter = new CategoryImageListAdapter(Variety_Channel.this,
					result, defdrawable);
		}
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The window shown here is removed by onPause if mProgressBar is still visible when this
		// activity pauses.
		addWindow();
		HelperFactory.getInstance().getNav().intosubjectvideo(this,
				result.get(position).getUrl(),
				result.get(position).getTitle());
	}

	// 加载频道列表布局
	private LinearLayout inflateChannellist() {
		// Stored in channellist as well as returned, since op later passes channellist to
		// addNavigation.
		channellist = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channeldetail2, null);
		channellist.findViewById(R.id.detail2_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		if (liveupdateview != null) {
			appendUpdateView(channellist, android.R.id.list);
		} else {
			inflateAdView(Advertisement.inst, channellist, android.R.id.list);
		}
		return channellist;
	}

	@Override
	protected void clearCache() {
		// Goes through getAdapter, so an adapter is created here if none exists yet.
		getAdapter().flushCache();
	}
}
