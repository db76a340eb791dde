package cn.ixletro.android.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

/** One page of TopNewsScreen: a ranking list. */
public class RankingPageView extends LinearLayout {
	public RankingPageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// TODO(#13)
	}
}
