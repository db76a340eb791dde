/*
 * Lists the top-level channels and sends a tapped channel to the matching navigation screen.
 * onCreate builds the layout, picks a category id from a string resource chosen by
 * Constants.business, and submits a DispAllChannels command to the shared engine. That command's
 * exec stores the fetched channels in result. Its op reads result to build and bind the list
 * adapter. A back press is caught and asks for confirmation before exiting.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.Advertisement;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.dataadapter.CategoryImageListAdapter;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;

import java.util.ArrayList;

public class DisplayChannel extends BrowseListActivity {
	private LinearLayout channellist;
	private ArrayList<Category> result = new ArrayList<Category>();
	private LinearLayout channelpanel = null;
	public String categoryid;
	public String tvAmin;
	private CategoryImageListAdapter listAdapter;
	private Drawable defdrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		channelpanel = inflateChannellist();
		setContentView(channelpanel);
		// Constants.business equal to 1 selects the business category resource; any other value
		// selects the default one.
		categoryid = getResources().getString((Constants.business == 1)?R.string.styleBoxBusiness:R.string.styleBox);
		tvAmin = getResources().getString(R.string.tv_anim);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispAllChannels op = new DispAllChannels();
		op.activity = this;
		cmd.submit(op);
	}

	/**
	 * The adapter is created once and then reused, so it keeps the result list and defdrawable
	 * that exist at its first call; that first call must come after exec has replaced result and
	 * after defdrawable is set, which op does in that order.
	 */
	private CategoryImageListAdapter getAdapter() {
		if (listAdapter == null)
			listAdapter = new CategoryImageListAdapter(this, result, defdrawable);
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Titles are matched case-insensitively; the first and third titles both open the TV
		// channel screen, and any title that matches none of them opens the generic channel screen
		// with the category URL.
		if (result.get(position).getTitle().equalsIgnoreCase("电视剧")) {
			HelperFactory.getInstance().getNav()
					.intoTVChannel(this, result.get(position).getUrl());
		} else if (result.get(position).getTitle().equalsIgnoreCase("综艺")) {
			HelperFactory.getInstance().getNav()
					.intoVarietyChannel(this, result.get(position).getUrl());
		} else if (result.get(position).getTitle().equalsIgnoreCase("动漫")) {
			HelperFactory.getInstance().getNav()
					.intoTVChannel(this, result.get(position).getUrl());
		} else {
			HelperFactory.getInstance().getNav()
					.intoChannel(this, result.get(position).getUrl());
		}
	}

	private LinearLayout inflateChannellist() {
		channellist = (LinearLayout) getLayoutInflater().inflate(
				R.layout.channelpanel, null);
		// When a live-update view exists it is attached beside the list instead of the
		// advertisement view, so only one of the two is added.
		if (liveupdateview != null) {
			appendUpdateView(channellist, android.R.id.list);
		} else {
			inflateAdView(Advertisement.inst,channellist, android.R.id.list);
		}
		return channellist;
	}

	@Override
	protected void clearCache() {
		getAdapter().flushCache();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Returning true consumes the back press, so the activity stays open until the dialog's
		// confirm button calls exit; the cancel listener is empty, so that button only closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle(
							"提示")
					.setMessage(
							"确定退出示例客户端?")
					.setIcon(R.drawable.smallicon)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory.getInstance().getNav()
											.exit(DisplayChannel.this);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	public class DispAllChannels extends AbstractOp {
		private static final long serialVersionUID = 3628257775381201286L;

		@Override
		protected void exec() throws Exception {
			// The cast assumes the stub returns an ArrayList; op reads this field through
			// getAdapter, so it must be assigned before op runs.
			result = (ArrayList<Category>) HelperFactory.getInstance()
					.getCachedServerStub().retrChannelList2(categoryid,tvAmin);
		}

		@Override
		protected void op() throws Exception {
			// This is set before getAdapter runs, so the lazily built adapter receives the
			// placeholder image.
			defdrawable = getResources().getDrawable(R.drawable.joy);
			setListAdapter(getAdapter());
			addNavigation(channellist);
			removeWindow();
		}
	}
}
