/*
 * Loads a channel's categories and the videos of its first category, then fills the sub-channel
 * labels and the video list. onCreate reads the channel id from the BUNDLE_CHANNELLIST intent
 * extra and submits DispChannelDetail. That command's exec stores both lists in fields, and its op
 * reads them to label the text views and bind a new adapter. Tapping a label opens the subject
 * screen for the category stored on it, and tapping a list row opens a video dialog. The progress
 * window is removed when an adapter is built, when op ends, and on pause if it is still showing.
 */
package cn.ixletro.android.activity.browse;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.dataadapter.MyImageListAdapter;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.misc.PropertyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one channel: up to five sub-channel labels plus the video list of the channel's first
 * category.
 */
public class DisplayChannelDetail extends BrowseListActivity {
	private Drawable defdrawable;
	private String categroyid;
	private List<Category> resultcategory;
	private List<Video> resultvideo;
	private LinearLayout detail;
	private MyImageListAdapter listAdapter;
	/**
	 * One listener is shared by all five labels; it acts only on labels that op has tagged with a
	 * category.
	 */
	private EnterChannelCntr cntr = new EnterChannelCntr();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		detail = inflateChannelDetail();
		setContentView(detail);

		categroyid = getIntent().getStringExtra("BUNDLE_CHANNELLIST");

		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispChannelDetail op = new DispChannelDetail();
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The window is removed only while the progress bar is visible, so pausing in the middle
		// of a load does not leave it on screen.
		if (mProgressBar.getVisibility() == View.VISIBLE)
			removeWindow();
	}

	/**
	 * A new adapter is built over the current resultvideo on every call, with no caching, and the
	 * progress window is removed as a side effect.
	 */
	private MyImageListAdapter getAdapter() {
		removeWindow();
		listAdapter = new MyImageListAdapter(this, resultvideo, defdrawable,
				null);
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The dialog receives the tapped video plus a list derived from it and the whole video
		// list with a count of 5; the cast requires resultvideo to be an ArrayList, otherwise it
		// throws ClassCastException.
		Dialog videoDialog = super.inflateVideoDialog(
				resultvideo.get(position),
				grabFollowingVideoes(resultvideo.get(position),
						(ArrayList<Video>) resultvideo,
						5));
		videoDialog.show();

	}

	private LinearLayout inflateChannelDetail() {
		// The view is inflated only once; later calls return the same view with its listeners
		// already attached.
		if (detail == null) {
			detail = (LinearLayout) getLayoutInflater().inflate(
					R.layout.channeldetail, null);
			detail.findViewById(R.id.subchannel1).setOnClickListener(cntr);
			detail.findViewById(R.id.subchannel2).setOnClickListener(cntr);
			detail.findViewById(R.id.subchannel3).setOnClickListener(cntr);
			detail.findViewById(R.id.subchannel4).setOnClickListener(cntr);
			detail.findViewById(R.id.subchannel5).setOnClickListener(cntr);

			ImageView imageView = (ImageView) detail
					.findViewById(R.id.imageView_back);
			// The layout may lack a back image, in which case no back handler is attached.
			if (imageView != null) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}

			if (liveupdateview != null) {
				appendUpdateView(detail, android.R.id.list);
			} else {
				inflateAdView(Advertisement.inst,detail,
					android.R.id.list);
			}
		}
		return detail;
	}

	@Override
	protected void clearCache() {
		getAdapter().flushCache();
	};

	public class DispChannelDetail extends AbstractOp {
		private static final long serialVersionUID = -4624602124035479830L;
		public String channelid;
		protected List<Category> subchannels;

		@Override
		protected void exec() throws Exception {
			resultcategory = HelperFactory.getInstance()
					.getCachedServerStub().retrChannelList(categroyid);
			// Only the first category's videos are loaded here; an empty category list makes
			// get(0) throw, so the stub must return at least one category.
			String categoryurl = resultcategory.get(0).getUrl();
			resultvideo = HelperFactory.getInstance()
					.getCachedServerStub().retrVideoList(categoryurl);
			/* free the useless memory */
			((ArrayList<Category>) resultcategory).trimToSize();
		}

		@Override
		protected void op() throws Exception {
			// the sub channel text views follow subchannel1 in id order
			for (int i = 0; resultcategory != null && i < 5
					&& i < resultcategory.size(); i++) {
				// At most five labels are filled, e.g. eight categories fill subchannel1 to
				// subchannel5 and two fill only the first two; each label also stores its Category
				// for the click listener.
				PropertyTextView txt = (PropertyTextView) DisplayChannelDetail.this
						.findViewById(R.id.subchannel1 + i);
				Category subchannel = resultcategory.get(i);
				txt.setText(subchannel.getTitle());
				txt.setProperty("PROPERTY_CATEGORY", subchannel);
			}
			defdrawable = getResources().getDrawable(R.drawable.joy);
			setListAdapter(getAdapter());
			addNavigation(detail);
			DisplayChannelDetail.this.removeWindow();
		}
	}

	public class DispChannelTextDetail extends AbstractOp {
		private static final long serialVersionUID = -4624602124035479830L;
		public String channelid;
		private Category category;

		public DispChannelTextDetail(Category ca) {
			category = ca;
		}

		@Override
		protected void exec() throws Exception {
			// This replaces resultvideo with the given category's videos; op then rebinds the list
			// through a new adapter built over them.
			String categoryurl = category.getUrl();
			resultvideo = HelperFactory.getInstance()
					.getCachedServerStub().retrVideoList(categoryurl);
		}

		@Override
		protected void op() throws Exception {
			defdrawable = getResources().getDrawable(R.drawable.joy);
			setListAdapter(getAdapter());
			DisplayChannelDetail.this.removeWindow();
		}
	}

	public class EnterChannelCntr implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A label with no stored category, such as one beyond the fetched count, does nothing;
			// otherwise the progress window is shown before navigating to the category's subject
			// screen with its URL and title.
			if (v instanceof PropertyTextView && ((PropertyTextView) v).getProperty("PROPERTY_CATEGORY") != null) {
				addWindow();
				Category ca = (Category) ((PropertyTextView) v)
						.getProperty("PROPERTY_CATEGORY");
				HelperFactory.getInstance().getNav()
						.intosubjectvideo(DisplayChannelDetail.this, ca.getUrl(), ca.getTitle());
			}
		}

	}

}
