/*
 * Lists the subjects fetched from the server for the category id Constants.SUBJECT_LIST and opens
 * a subject's video list on tap. onCreate inflates the layout and submits a DispSubject op. Its
 * exec stores the fetched list in result; its op loads the default drawable, sets the adapter
 * built on result and adds navigation to the subjects layout. The back key asks for confirmation
 * and leaves the client only through the navigator's exit.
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

import java.util.List;

public class SubjectView extends BrowseListActivity {
	private CategoryImageListAdapter listAdapter;
	/**
	 * Passed to retrChannelList on every exec; public, so it can be changed before an op runs.
	 */
	public String categoryid = Constants.SUBJECT_LIST;
	private List<Category> result;
	private Drawable defdrawable;
	private LinearLayout subjects;
	private LinearLayout subjectview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subjectview = inflatesubject();
		setContentView(subjectview);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSubject op = new DispSubject();
		op.activity = this;
		cmd.submit(op);
	}

	public class DispSubject extends AbstractOp {
		private static final long serialVersionUID = 3628257075381207986L;

		@Override
		protected void exec() throws Exception {
			result = HelperFactory.getInstance().getCachedServerStub()
					.retrChannelList(categoryid);
		}

		@Override
		protected void op() throws Exception {
			defdrawable = getResources().getDrawable(R.drawable.joy);
			// The adapter is first created here, after result and defdrawable are set, because
			// getAdapter captures both only on its first call.
			setListAdapter(getAdapter());
			// 导航栏的操作
			addNavigation(subjects);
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
	 * Unlike the subject video list, this does not attach the adapter; op does that with
	 * setListAdapter.
	 */
	private CategoryImageListAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new CategoryImageListAdapter(SubjectView.this,
					result, defdrawable);
		}
		return listAdapter;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Indexes result directly with the clicked position and hands that entry's url and title
		// to the navigator.
		HelperFactory.getInstance().getNav().intosubjectvideo(this,
				result.get(position).getUrl(),
				result.get(position).getTitle());
	}

	// 加载专题列表布局
	private LinearLayout inflatesubject() {
		// Kept in the subjects field as well as returned, since op later passes subjects to
		// addNavigation.
		subjects = (LinearLayout) getLayoutInflater().inflate(
				R.layout.subjectview, null);
		if (liveupdateview != null) {
			appendUpdateView(subjects, android.R.id.list);
		} else {
			inflateAdView(Advertisement.inst, subjects, android.R.id.list);
		}
		// Hides the linlayout_01 and linlayout_02 sections of the subjectview layout.
		View linview01 = subjects.findViewById(R.id.linlayout_01);
		linview01.setVisibility(View.GONE);
		View linview02 = subjects.findViewById(R.id.linlayout_02);
		linview02.setVisibility(View.GONE);
		return subjects;
	}

	@Override
	protected void clearCache() {
		// Goes through getAdapter, so an adapter is created here if none exists yet.
		getAdapter().flushCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the back key is intercepted; every other key goes to the superclass. In the dialog
		// only the positive button exits, and the negative button just closes the dialog.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出激动网客户端?")
					.setIcon(R.drawable.smallicon).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									HelperFactory.getInstance().getNav()
											.exit(SubjectView.this);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
			// Returning true consumes the back key, so the activity is not finished while the
			// dialog is open.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
