package cn.ixletro.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.helper.HelperFactory;

/**
 * Base of the other version's screens. Each one is tracked with the app's other activities (so
 * Navigator.finishAll closes it too) and may carry the shared title bar (layout title_bar: a back
 * button and a title), which initHeader and initTitleBar both set up.
 */
public abstract class BaseScreen extends Activity {

	/** The page's name, such as "/主页". */
	protected abstract String getPageName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (useActionBar()) {
			initTitleButtons();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		HelperFactory.getInstance().getActivityTracker().activityOnCreate(this);
	}

	@Override
	protected void onDestroy() {
		HelperFactory.getInstance().getActivityTracker().ActivityOnDestroy(this);
		super.onDestroy();
	}

	/** The title bar's back button closes the screen. */
	public void initTitleBar() {
		View back = findViewById(R.id.title_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleText(String title) {
		TextView text = (TextView) findViewById(R.id.title_text);
		if (text != null) {
			text.setText(title);
		}
	}

	public void initHeader() {
		initTitleBar();
	}

	public void setHeaderTitle(String title) {
		setTitleText(title);
	}

	/** The title also shows in the title bar. */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setTitleText(title == null ? null : title.toString());
	}

	/** Called after onCreate when the actions sit in the action bar, so the screen can hide its own buttons. */
	protected void initTitleButtons() {
	}

	protected boolean useActionBar() {
		return getActionBar() != null;
	}
}
