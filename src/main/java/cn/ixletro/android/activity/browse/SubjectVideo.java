/*
 * Shows the videos of one subject as a list that grows a page at a time. onCreate reads the
 * subject URL and title from the intent and submits a DispSubjectView op to the command engine.
 * The op's exec fetches page number page into currentResult, and its op appends that page to
 * resultvideo, the list the adapter was built with. When the adapter calls expandingAt, the page
 * counter is raised and another op is submitted for the same URL. The adapter is created lazily
 * inside the first op, after the default drawable has been loaded.
 */
package cn.ixletro.android.activity.browse;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.dataadapter.ExpandCallback;
import cn.ixletro.android.entity.dataadapter.MyImageListAdapter;
import cn.ixletro.android.helper.HelperFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题对应的视频列表
 */
public class SubjectVideo extends BrowseListActivity implements
		ExpandCallback {
	/**
	 * Shared by every page request; expandingAt advances the page before the next fetch.
	 */
	public String url;
	/**
	 * Set from the intent and written into subject_keyword_01 each time a page arrives.
	 */
	private String title;
	private LinearLayout subjectresult = null;
	private MyImageListAdapter listAdapter;
	private Drawable defdrawable;
	/**
	 * Page number that exec sends. It starts at 1 and is raised by one in expandingAt before each
	 * further op is submitted, and exec reads the field when it runs, not when the op is created.
	 */
	private Integer page = 1;
	/**
	 * The same list is passed to the adapter and indexed by onListItemClick, and ops only ever
	 * append to it.
	 */
	private ArrayList<Video> resultvideo = new ArrayList<Video>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subjectresult = (LinearLayout) getLayoutInflater().inflate(
				R.layout.subjectresult, null);
		subjectresult.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
		// Only one of the two is attached: the update view when liveupdateview is set, otherwise
		// the advertisement view, each placed relative to the list.
		if (liveupdateview != null) {
			appendUpdateView(subjectresult, android.R.id.list);
		} else {
			inflateAdView(Advertisement.inst, subjectresult, android.R.id.list);
		}
		setContentView(subjectresult);
		// getStringExtra yields null for an absent extra, and the url is passed unchanged to every
		// page fetch.
		url = getIntent().getStringExtra("BUNDLE_SUBJECTVIDEOLIST");
		title = getIntent().getStringExtra("BUNDLE_SUBJECTTITLE");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSubjectView op = new DispSubjectView(url);
		op.activity = this;
		cmd.submit(op);
	}

	public class DispSubjectView extends AbstractOp {
		private static final long serialVersionUID = 3628256665381207986L;

		public String url;
		/**
		 * Holds only the page fetched by this op's exec; op relies on exec having filled it before
		 * copying it into resultvideo.
		 */
		private List<Video> currentResult;

		public DispSubjectView(String url) {
			this.url = url;
		}

		@Override
		protected void exec() throws Exception {
			currentResult = HelperFactory.getInstance()
			.getCachedServerStub().retrVideoListPage(url,page);
		}

		@Override
		protected void op() throws Exception {
			// Appended here on the UI thread, right before notifyDataSetChanged, rather than
			// replaced, so earlier pages stay visible.
			resultvideo.addAll(currentResult);
			// Must be loaded before the first getAdapter call below, because the adapter is built
			// with whatever defdrawable holds at that moment.
			defdrawable = getResources().getDrawable(R.drawable.joy);
			// The page count is read as a string from the first video. When it equals the current
			// page (for example "3" and page 3), or no video came, the adapter is told no further
			// pages will be requested.
			if (resultvideo.isEmpty() || resultvideo.get(0).getPagecount().equals(page.toString())) {
				getAdapter().ExpandEnd();
			}
			getAdapter().notifyDataSetChanged();
			TextView searchkey = (TextView) subjectresult
					.findViewById(R.id.subject_keyword_01);
			searchkey.setText(title);
			removeWindow();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the progress window only while mProgressBar is still visible.
		if (mProgressBar.getVisibility() == View.VISIBLE) {
			removeWindow();
		}
	}

	/**
	 * Builds the adapter on first use and attaches it to the list, so the list has no adapter
	 * until the first op reaches this point.
	 */
	private MyImageListAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new MyImageListAdapter(SubjectVideo.this,
					resultvideo, defdrawable, this);
			setListAdapter(listAdapter);
		}
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Ignores positions beyond the loaded videos. The dialog gets the clicked video and the
		// result of grabFollowingVideoes called with a count of 5.
		if (resultvideo.size() > position) {
			Dialog videoDialog = super.inflateVideoDialog(resultvideo
					.get(position),
					grabFollowingVideoes(resultvideo.get(position),
							resultvideo, 5));
			videoDialog.show();
		}
	}

	public void expandingAt(final Integer position, final Object lastItem) {
		// Raising page before submitting means the first call, starting from page 1, fetches page
		// 2.
		page = page + 1;
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSubjectView op = new DispSubjectView(url);
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void clearCache() {
		// Goes through getAdapter, so an adapter is created and attached here if none exists yet.
		getAdapter().flushCache();
	}
}
