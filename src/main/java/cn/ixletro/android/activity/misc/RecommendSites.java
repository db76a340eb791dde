/*
 * Shows a grid of recommended sites loaded from the URL list in the sitesurl string resource.
 * onCreate submits a DispSites op to the shared CmdEngine. Its exec replaces the sites list with
 * the server result, and its op binds the grid to the adapter built over that list.
 */
package cn.ixletro.android.activity.misc;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.RecommendSite;
import cn.ixletro.android.entity.dataadapter.RecommendSitesAdapter;
import cn.ixletro.android.helper.HelperFactory;

import java.util.ArrayList;

public class RecommendSites extends AbstractActivity {
	private RecommendSitesAdapter adapter = null;
	/**
	 * The list starts empty until exec swaps in the fetched one.
	 */
	private ArrayList<RecommendSite> sites = new ArrayList<RecommendSite>();
	private String sitesurls = null;
	private LinearLayout siteslayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sitesurls = getResources().getString(R.string.sitesurl);
		siteslayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.recommendedsites, null);
		this.setContentView(siteslayout);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSites op = new DispSites();
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The layout is redrawn when the user comes back to this screen.
		siteslayout.invalidate();
	}

	/**
	 * If no adapter exists yet, this first creates one over the current list.
	 */
	protected void clearCache() {
		this.getAdapter().flushCache();
	}

	/**
	 * The adapter is created only once, over whatever list sites holds at that moment. Assigning
	 * sites again later does not reach an adapter that already exists.
	 */
	private RecommendSitesAdapter getAdapter() {
		if (adapter == null) {
			adapter = new RecommendSitesAdapter(this, 0, sites);
		}
		return adapter;
	}

	public class DispSites extends AbstractOp {

		private static final long serialVersionUID = 3628257075381207986L;

		@SuppressWarnings("unchecked")
		@Override
		protected void exec() throws Exception {
			// The cast is unchecked because retrSites does not return a typed ArrayList.
			sites = (ArrayList<RecommendSite>) HelperFactory.getInstance()
					.getCachedServerStub().retrSites(sitesurls);
		}

		@Override
		protected void op() throws Exception {
			GridView g = (GridView) siteslayout.findViewById(R.id.sitesgrid);
			g.setAdapter(getAdapter());
			removeWindow();
		}

	}

}
