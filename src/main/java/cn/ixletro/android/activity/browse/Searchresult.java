/*
 * Lists the videos that match the keyword in the BUNDLE_KEYWORD intent extra, one page at a time.
 * When the keyword changes, onNewIntent resets the shared searchedvideos list and the page
 * counter, then submits a DispSearchResult. Its exec fetches the current page; its op appends
 * those videos, refreshes the adapter and updates the heading and total. expandingAt, the
 * ExpandCallback handed to the adapter, raises page and submits another fetch. Paging stops once
 * the adapter is told the last page has arrived.
 */
package cn.ixletro.android.activity.browse;

import android.app.Dialog;
import android.content.Intent;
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

public class Searchresult extends BrowseListActivity implements ExpandCallback {
	private LinearLayout searchresult = null;
	private String keys;
	private MyImageListAdapter listAdapter;
	/**
	 * Page to fetch next, starting at 1. op compares it as text with the first video's page count
	 * to detect the last page.
	 */
	private Integer page = Integer.valueOf(1);
    private ArrayList<Video> searchedvideos = new ArrayList<Video>();
    private Drawable defdrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchresult = (LinearLayout)this.getLayoutInflater().inflate(R.layout.searchresult, null);
	
		//返回Search界面
		View imagebar = searchresult.findViewById(R.id.back);
		imagebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A non-null liveupdateview places the update view above the list; otherwise the ad view
		// goes there.
		if(liveupdateview != null){
			appendUpdateView(searchresult, android.R.id.list);
		}else{
			inflateAdView(Advertisement.inst,searchresult, android.R.id.list);
		} 
		
		setContentView(searchresult);
		
		// The launch intent goes through onNewIntent, so the first search and later ones share one
		// path.
		onNewIntent(this.getIntent());
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String newkey = intent.getStringExtra("BUNDLE_KEYWORD");
		// An intent without the extra, or one repeating the current keyword, keeps the existing
		// results and submits nothing.
		if(newkey != null && !newkey.equals(keys)){
			this.keys = newkey;
			searchedvideos.clear();
			page = Integer.valueOf(1);
			listAdapter = null; // a new adapter: no cached rows of the previous keyword, paging again
			CmdEngine cmd = HelperFactory.getInstance().getDealer();
			DispSearchResult op = new DispSearchResult(keys);
			op.activity = this;
			cmd.submit(op);
		}
	}
	
	protected void onPause() {
		super.onPause();
	    if(mProgressBar.getVisibility()==View.VISIBLE){
	    	removeWindow();
	    }
	}
	
	public class DispSearchResult extends AbstractOp {
		private static final long serialVersionUID = 5610913346573615132L;
		
		public String key;
		private List<Video> currentvideoes;
		
		public DispSearchResult(String key){
			this.key = key;
		}
		
		protected void exec() throws Exception {
			currentvideoes = HelperFactory.getInstance().getCachedServerStub().searchVideo(key,page);
		}
		protected void op() throws Exception {
			// Appended on the UI thread, right before notifyDataSetChanged.
			searchedvideos.addAll(currentvideoes);
			defdrawable = getResources().getDrawable(R.drawable.joy);
			// Expansion ends when nothing was found or when page equals the first video's page
			// count. For example, page 3 with a page count of "3" calls ExpandEnd. The test is
			// string equality, so the count must be written in plain decimal form.
			if(searchedvideos.isEmpty() || page.toString().equals(searchedvideos.get(0).getPagecount())){
				getAdapter().ExpandEnd();
			};
			getAdapter().notifyDataSetChanged();
			removeWindow();
			
			TextView searchkey = (TextView)findViewById(R.id.search_keyword_01);
			searchkey.setText("搜索的：\"" + key + "\"" );
			TextView total = (TextView)findViewById(R.id.search_total_01);
			total.setText("共找到" + searchedvideos.size() + "个视频");
		}
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Positions past the loaded videos are ignored. For a valid position, the tapped video and
		// the full list go to grabFollowingVideoes with a count of 5, and the result feeds the
		// video dialog.
		if (searchedvideos.size() > position) {
					Dialog videoDialog = super.inflateVideoDialog(searchedvideos.get(position),super.grabFollowingVideoes(searchedvideos.get(position),searchedvideos,5));
					videoDialog.show();
		}
	}
	
	/**
	 * Built lazily on the first op, after defdrawable has been loaded. Setting listAdapter to null
	 * in onNewIntent forces a fresh adapter for the next keyword.
	 */
	private MyImageListAdapter getAdapter() {
		if (listAdapter == null) {
			listAdapter = new MyImageListAdapter(this, searchedvideos,defdrawable, this);
			super.setListAdapter(listAdapter);
		}
		return listAdapter;
	}
	
	public void expandingAt(Integer position, Object lastItem) {
		// Only the page counter moves here; op appends the new page's videos to the existing ones.
		page++;
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DispSearchResult op = new DispSearchResult(keys);
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void clearCache() {
		// Creates the adapter first if none exists, then flushes its cache.
		getAdapter().flushCache();
	}
}
