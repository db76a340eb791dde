/*
 * Shows a search screen with a text box and fifteen hot-keyword labels, each of which starts a
 * video search through the navigator. onCreate inflates the panel and submits a DispSearchHotkeys
 * command. Its exec stores the server's hot keywords in the shared hotkeywords list, padded to
 * fifteen entries. Its op then calls onNewIntent, which binds the SearchHotkeys listener to every
 * label and copies the keywords into them. The Search button goes through SearchCntr, which checks
 * the typed text first, and the Back key asks for confirmation before exiting.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.entity.HotKeys;
import cn.ixletro.android.helper.HelperFactory;

import java.util.ArrayList;
import java.util.List;

public class Search extends BrowseListActivity {
	private LinearLayout searchpanel;
	/**
	 * Listener for the Search button only; inflateSearchView attaches it.
	 */
	private SearchCntr cntr = new SearchCntr();
	private SearchHotkeys shk = new SearchHotkeys();
	private List<HotKeys> hotkeywords = new ArrayList<HotKeys>(); // empty until the keywords arrive
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inflateSearchView builds the panel and wires the button only when searchpanel is still
		// null, so the listener is never attached twice.
		searchpanel = inflateSearchView();
		setContentView(searchpanel);
		
		// The hot keywords are loaded through the command engine instead of here, so the labels
		// stay unset until the op calls onNewIntent.
		CmdEngine cmd = HelperFactory.getInstance().getDealer();  
		DispSearchHotkeys op = new DispSearchHotkeys();
		op.activity = this;
		cmd.submit(op);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// removeWindow is called only while mProgressBar is visible.
		if(mProgressBar.getVisibility() == View.VISIBLE){
			removeWindow();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		removeWindow();
		
		TextView hotkeyword_01 = (TextView) searchpanel.findViewById(R.id.keyword_01);
		hotkeyword_01.setOnClickListener(shk);
		TextView hotkeyword_02 = (TextView) searchpanel.findViewById(R.id.keyword_02);
		hotkeyword_02.setOnClickListener(shk);
		TextView hotkeyword_03 = (TextView) searchpanel.findViewById(R.id.keyword_03);
		hotkeyword_03.setOnClickListener(shk);
		TextView hotkeyword_04 = (TextView) searchpanel.findViewById(R.id.keyword_04);
		hotkeyword_04.setOnClickListener(shk);
		TextView hotkeyword_05 = (TextView) searchpanel.findViewById(R.id.keyword_05);
		hotkeyword_05.setOnClickListener(shk);
		TextView hotkeyword_06 = (TextView) searchpanel.findViewById(R.id.keyword_06);
		hotkeyword_06.setOnClickListener(shk);
		TextView hotkeyword_07 = (TextView) searchpanel.findViewById(R.id.keyword_07);
		hotkeyword_07.setOnClickListener(shk);
		TextView hotkeyword_08 = (TextView) searchpanel.findViewById(R.id.keyword_08);
		hotkeyword_08.setOnClickListener(shk);
		TextView hotkeyword_09 = (TextView) searchpanel.findViewById(R.id.keyword_09);
		hotkeyword_09.setOnClickListener(shk);
		TextView hotkeyword_10 = (TextView) searchpanel.findViewById(R.id.keyword_10);
		hotkeyword_10.setOnClickListener(shk);
		TextView hotkeyword_11 = (TextView) searchpanel.findViewById(R.id.keyword_11);
		hotkeyword_11.setOnClickListener(shk);
		TextView hotkeyword_12 = (TextView) searchpanel.findViewById(R.id.keyword_12);
		hotkeyword_12.setOnClickListener(shk);
		TextView hotkeyword_13 = (TextView) searchpanel.findViewById(R.id.keyword_13);
		hotkeyword_13.setOnClickListener(shk);
		TextView hotkeyword_14 = (TextView) searchpanel.findViewById(R.id.keyword_14);
		hotkeyword_14.setOnClickListener(shk);
		TextView hotkeyword_15 = (TextView) searchpanel.findViewById(R.id.keyword_15);
		hotkeyword_15.setOnClickListener(shk);
		
		// If hotkeywords has fewer than fifteen entries, as when this runs before the load has
		// filled the list, get throws at the first missing index. Labels set before that index
		// keep their new text, the rest are left as they were, and the exception is only printed.
		try{
		hotkeyword_01.setText(hotkeywords.get(0).getSearchKey());
		hotkeyword_02.setText(hotkeywords.get(1).getSearchKey());
		hotkeyword_03.setText(hotkeywords.get(2).getSearchKey());
		hotkeyword_04.setText(hotkeywords.get(3).getSearchKey());
		hotkeyword_05.setText(hotkeywords.get(4).getSearchKey());
		hotkeyword_06.setText(hotkeywords.get(5).getSearchKey());
		hotkeyword_07.setText(hotkeywords.get(6).getSearchKey());
		hotkeyword_08.setText(hotkeywords.get(7).getSearchKey());
		hotkeyword_09.setText(hotkeywords.get(8).getSearchKey());
		hotkeyword_10.setText(hotkeywords.get(9).getSearchKey());
		hotkeyword_11.setText(hotkeywords.get(10).getSearchKey());
		hotkeyword_12.setText(hotkeywords.get(11).getSearchKey());
		hotkeyword_13.setText(hotkeywords.get(12).getSearchKey());
		hotkeyword_14.setText(hotkeywords.get(13).getSearchKey());
		hotkeyword_15.setText(hotkeywords.get(14).getSearchKey());
		}catch(IndexOutOfBoundsException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the shared hotkeywords list in exec and pads it; op pushes the list into the labels
	 * and passes the panel to addNavigation.
	 */
	public class DispSearchHotkeys extends AbstractOp {
		private static final long serialVersionUID = 5610913346573615133L;
	
		protected void exec() throws Exception {
			// The returned list is extended with add below, so it has to accept additions.
			hotkeywords = HelperFactory.getInstance().getCachedServerStub().searchHotKeys();
			//占位置
			int size = hotkeywords.size();
			// Pads up to fifteen so that onNewIntent finds an element for every label. For
			// example, 9 keywords get 6 extra entries with empty search keys, which show as blank
			// labels. Lists longer than fifteen are kept whole, and only the first fifteen are
			// shown.
			for(int i = size; i < 15 ; i++){
				HotKeys hotkey = new HotKeys();
				hotkey.setSearchKey("");
				hotkeywords.add(hotkey);
			}
		}
		
		/**
		 * Reuses onNewIntent to bind and fill the labels, then passes the panel to addNavigation.
		 */
		protected void op() throws Exception {
			//加载
			onNewIntent(Search.this.getIntent());
			addNavigation(searchpanel);
		}
		
	}
	
	/**
	 * Reads the edit box at tap time. Text that is empty or only whitespace gets an error dialog.
	 * Any other text goes to the navigator's searchVideo untrimmed.
	 */
	public class SearchCntr implements View.OnClickListener{
		public void onClick(View v) {
			EditText keyword = (EditText)findViewById(R.id.keyword);
	        String txt = keyword.getText().toString();
	        if(txt == null || txt.trim().length() <= 0){
	        	inflateErrorDialog("您查询的长度小于1，请重新输入!");
	        }else{
		        HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
	        }
		}
	}
	
	/**
	 * Inflates the layout without a parent and attaches cntr to its button on the first call only;
	 * later calls return the cached panel.
	 */
	private LinearLayout inflateSearchView() {
		if (searchpanel == null) {
			searchpanel = (LinearLayout) this.getLayoutInflater().inflate(
					R.layout.search, null);
			View btn = searchpanel.findViewById(R.id.searchbtn);
			btn.setOnClickListener(cntr);
		}
		return searchpanel;
	}

	/**
	 * This screen keeps no adapter, so there is nothing to flush.
	 */
	@Override
	protected void clearCache() {
	}
	
	/**
	 * Shared by all fifteen labels. It matches the tapped view's id to its label, reads that
	 * label's current text and searches for it. There is no length check here, so a padded slot
	 * passes an empty string. Ids that match no label are ignored.
	 */
	public class SearchHotkeys implements View.OnClickListener{
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.keyword_01){
				TextView keyword = (TextView) findViewById(R.id.keyword_01);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_02){
				TextView keyword = (TextView) findViewById(R.id.keyword_02);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_03){
				TextView keyword = (TextView) findViewById(R.id.keyword_03);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_04){
				TextView keyword = (TextView) findViewById(R.id.keyword_04);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_05){
				TextView keyword = (TextView) findViewById(R.id.keyword_05);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_06){
				TextView keyword = (TextView) findViewById(R.id.keyword_06);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_07){
				TextView keyword = (TextView) findViewById(R.id.keyword_07);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_08){
				TextView keyword = (TextView) findViewById(R.id.keyword_08);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_09){
				TextView keyword = (TextView) findViewById(R.id.keyword_09);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_10){
				TextView keyword = (TextView) findViewById(R.id.keyword_10);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_11){
				TextView keyword = (TextView) findViewById(R.id.keyword_11);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_12){
				TextView keyword = (TextView) findViewById(R.id.keyword_12);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_13){
				TextView keyword = (TextView) findViewById(R.id.keyword_13);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_14){
				TextView keyword = (TextView) findViewById(R.id.keyword_14);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}else if(id == R.id.keyword_15){
				TextView keyword = (TextView) findViewById(R.id.keyword_15);
	        	String txt = keyword.getText().toString();
			    HelperFactory.getInstance().getNav().searchVideo(Search.this, txt);
			}
			
		}
	}
	
	/**
	 * Back is consumed by returning true and shows a confirmation dialog instead. Only the
	 * positive button calls the navigator's exit; the negative one just closes the dialog. Every
	 * other key goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			new AlertDialog.Builder(Search.this)
		            .setTitle("提示")
		            .setMessage("确定退出激动网客户端?")
		            .setIcon(R.drawable.smallicon)
		            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		            		HelperFactory.getInstance().getNav().exit(Search.this);
		                }
		            })
		            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int whichButton) {
		                
		                }
		            })
		            .show();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
