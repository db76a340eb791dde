/*
 * Lists the channels behind the URL passed as intent extra BUNDLE_VARIETYLLIST, and gathers every
 * page before showing anything. DispTV_Channel's exec fetches page 1, copies it into a new
 * ArrayList and appends pages 2 through the page count. Its op then loads the default drawable,
 * sets the adapter on result, removes the progress window and adds navigation. A tapped channel
 * shows the progress window again and is handed to the navigator's intosubjectTVAnim.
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

public class TV_Channel extends BrowseListActivity {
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
		DispTV_Channel op = new DispTV_Channel();
		op.activity = this;
		cmd.submit(op);
	}

	public class DispTV_Channel extends AbstractOp {
		private static final long serialVersionUID = 3628257775381207986L;

		@Override
		protected void exec() throws Exception {
			result = HelperFactory.getInstance().getCachedServerStub()
					.retrChannelList(tvchannel_url);
			// The copy gives the op an ArrayList of its own, which the later addAll calls extend
			// and the trimToSize cast needs.
			ArrayList<Category> tmp = new ArrayList<Category>();
			tmp.addAll(result);
			result = tmp;
			// The page count is read once from the first entry of page 1. Pages 2..N are then
			// fetched with "&pn=i" appended. For example, a count of "3" fetches pn=2 and pn=3.
			// The base URL therefore already carries a query string. An empty page 1 has no more.
			int pageNum = result.isEmpty() ? 1 : Integer.valueOf(result.get(0).getPagecount());
			for (int i = 2; i <= pageNum; i++) {
				String url=tvchannel_url;
				url=url + "&pn=" + i;
				// tempresult is a field and is overwritten by each page fetch; only its contents
				// are kept, through addAll.
				tempresult = HelperFactory.getInstance().getCachedServerStub()
						.retrChannelList(url);
				result.addAll(tempresult);
			}
			((ArrayList<?>) result).trimToSize();
		}

		@Override
		protected void op() throws Exception {
			defdrawable = getResources().getDrawable(R.drawable.joy);
			// The adapter is built only after every page has been appended, so it sees the full
			// list at once.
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
			listAdapter = new CategoryImageListAdapter(TV_Channel.this, result,
					defdrawable);
		}
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The window shown here is removed again by onPause if mProgressBar is still visible when
		// this activity pauses.
		addWindow();
		HelperFactory.getInstance().getNav().intosubjectTVAnim(this,
				result.get(position));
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
