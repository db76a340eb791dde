/*
 * Wraps a refreshable CustomizeListView together with empty, error and footer views from one
 * inflated layout, and hands those views to the RefreshAdapter so it can switch between them.
 * setAdapter must run before setData, refresh or clearData, which use the adapter directly.
 * setData and refresh end the list's loading states and update the adapter. They then report
 * through onLoadNextResult whether the adapter is empty and whether to show the error.
 */
package cn.ixletro.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.ui.adapter.RefreshAdapter;

import java.util.List;

public class ListViewFriendly extends RelativeLayout {
	private CustomizeListView listView;
    private TextView emptyText, errorText;
    private View footerView;
	private RefreshAdapter adapter;
	
	public ListViewFriendly(Context context) {
		super(context);
		initView(context);
	}
	
	public ListViewFriendly(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ListViewFriendly(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		// Inflates into this layout so the child ids below resolve; the footer is then made
		// transparent.
		LayoutInflater.from(context).inflate(R.layout.listview_friendly, this, true);
		listView = (CustomizeListView)findViewById(R.id.listview);
        emptyText = (TextView)findViewById(R.id.empty_text);
        errorText = (TextView)findViewById(R.id.load_error_text);
        footerView = findViewById(R.id.footerview);
        footerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
	}
	
	public void addHeaderView(View view) {
		listView.addHeaderView(view);
	}
	
	public void setRefreshConfig(ListRefreshListener listener, int refreshMode) {
		listView.setSelector(getResources().getDrawable(android.R.color.transparent));
		listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		listView.setOnRefreshListener(listener);
		// A mode of -1 keeps the list's current refresh mode.
		if (refreshMode != -1) {
			listView.setMode(refreshMode);
		}
	}
	
	public void setData(List dataList) {
        setData(dataList, false, false);
	}

	public void setData(List dataList, boolean showError, boolean scroll) {
		// Load-next is always completed, but the refresh is completed only when a list arrived.
		listView.completeLoadNext();
		if (dataList != null) {
			listView.completeRefresh();
		}
		adapter.setData(dataList);
        // The last argument is true here and false in refresh, which reports on the data the
        // adapter already holds after notifyNoNewData.
        listView.onLoadNextResult(adapter.isEmpty(), showError, scroll, true);
	}

    public void refresh(boolean showError) {
        listView.completeLoadNext();
        adapter.notifyNoNewData();
        listView.onLoadNextResult(adapter.isEmpty(), showError, false, false);
    }

    public boolean isListEmpty() {
        // Also true before any adapter is set.
        return adapter == null || adapter.isEmpty();
    }

    public void reload() {
        refresh(false);
    }

    public void clearData() {
        adapter.clear();
    }

	public void setAdapter(RefreshAdapter adapter) {
		// A null adapter is ignored and the previous one stays.
		if (adapter != null) {
			this.adapter = adapter;
			this.adapter.setEmptyView(emptyText);
            this.adapter.setFooterView(footerView);
            this.adapter.setErrorView(errorText);
			listView.setAdapter(adapter);
		}
	}
	
	public void setEmptyText(int resId) {
        // A negative id is ignored, as is null text in the overloads below.
        if (resId >= 0) {
            emptyText.setText(resId);
        }
    }

    public void setEmptyText(String text) {
        if (text != null) {
            emptyText.setText(text);
        }
    }

    public void setErrorText(int resId) {
        if (resId >= 0) {
            errorText.setText(resId);
        }
    }

    public void setErrorText(String text) {
        if (text != null) {
            errorText.setText(text);
        }
    }


    public void setErrorViewClickListner(OnClickListener onClickListener) {
        // A null listener is ignored, so an existing one cannot be cleared through this method.
        if(null != onClickListener){
            errorText.setOnClickListener(onClickListener);
        }
    }
}
