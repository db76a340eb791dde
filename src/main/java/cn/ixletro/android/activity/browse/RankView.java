/*
 * Shows a ranked video list and lets the user pick a rank type (click "6", play "1", download "2")
 * and a time range (today "4", month "2", all "1") with six image buttons. Every load is a
 * DispRankView submitted to the shared CmdEngine: exec fills rankvideos from the cached server
 * stub, and op builds a fresh adapter from that list, removes the loading window and, one second
 * later, restores navigation and the button listeners. RankCntr opens the window and disables
 * those controls before each submit, so the buttons stay unclickable until a list is back. The
 * static sign carries the chosen rank type between clicks, so each time button pairs it with its
 * own range.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.app.Dialog;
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
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.dataadapter.MyImageListAdapter;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.misc.PropertyImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RankView extends BrowseListActivity {

	/**
	 * Refers to the same layout object as rankviews, because onCreate stores the value that
	 * inflateRank also assigns to rankviews.
	 */
	private LinearLayout rankview=null;
	/**
	 * One listener instance serves all six buttons and tells them apart by view id in onClick.
	 */
	private RankCntr rankCntr=new RankCntr();
	/**
	 * Replaced by each DispRankView.exec and read by position in onListItemClick; it stays null
	 * until the first fetch, which onResume checks.
	 */
	private List<Video> rankvideos;
	/**
	 * Set in op just before getAdapter, which hands it to the adapter.
	 */
	private Drawable defdrawable;
	private MyImageListAdapter listAdapter;
	private LinearLayout rankviews=null;
	/**
	 * The rank type shown; onCreate sets it back to click ranking. The today, month and all
	 * buttons reuse it so only the time range changes.
	 */
	private static String sign="6";//记录上次点击的排行榜类型
	/**
	 * Filled by findview, in order: click, play and download type buttons, then today, month and
	 * all time buttons.
	 */
	PropertyImageView piv01;
	PropertyImageView piv02;
	PropertyImageView piv03;
	PropertyImageView piv04;
	PropertyImageView piv05;
	PropertyImageView piv06;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局切换
		
		rankview=inflateRank();
		// The first list is requested only after the layout is the content view, because op later
		// fills it and re-enables its buttons.
		setContentView(rankview);
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		// The first load is click ranking for today ("6", "4").
		RankView.DispRankView op = new RankView.DispRankView(sign="6","4");
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(mProgressBar.getVisibility()==View.VISIBLE)
			removeWindow();
	}

	/**
	 * Builds a new adapter on every call from the current rankvideos and defdrawable, and stores
	 * it in listAdapter.
	 */
	private MyImageListAdapter getAdapter(){
		listAdapter= new MyImageListAdapter(this, rankvideos,  defdrawable,  null);
		return listAdapter;
	}
	
	@Override	// 播放
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {
		super.onListItemClick(l, v, position, id);
		// The clicked video and the result of grabFollowingVideoes, given the whole rank list and
		// the count 5, go to the dialog.
		Dialog videoDialog = super.inflateVideoDialog(rankvideos.get(position), grabFollowingVideoes(rankvideos.get(position), (ArrayList<Video>) rankvideos,5));
		videoDialog.show();
	}
	
	/**
	 * setOnClickListener also makes a view clickable again, which undoes removeRankListener; op
	 * calls this one second after a list is shown.
	 */
	protected void addRankListener(View v){
		View click_image=v.findViewById(R.id.click_image);
		click_image.setOnClickListener(rankCntr);
		View startvideo_image=v.findViewById(R.id.startvideo_image);
		startvideo_image.setOnClickListener(rankCntr);
		View download_image=v.findViewById(R.id.download_image);
		download_image.setOnClickListener(rankCntr);
		View today_image=v.findViewById(R.id.today_image);
		today_image.setOnClickListener(rankCntr);
		View month_image=v.findViewById(R.id.month_image);
		month_image.setOnClickListener(rankCntr);
		View all_image=v.findViewById(R.id.all_image);
		all_image.setOnClickListener(rankCntr);
	}
	
	/**
	 * The listener stays attached; only clickability is turned off, so clicks stop reaching
	 * rankCntr until addRankListener runs again.
	 */
	protected void removeRankListener(View v){
		View click_image=v.findViewById(R.id.click_image);
		click_image.setClickable(false);
		View startvideo_image=v.findViewById(R.id.startvideo_image);
		startvideo_image.setClickable(false);
		View download_image=v.findViewById(R.id.download_image);
		download_image.setClickable(false);
		View today_image=v.findViewById(R.id.today_image);
		today_image.setClickable(false);
		View month_image=v.findViewById(R.id.month_image);
		month_image.setClickable(false);
		View all_image=v.findViewById(R.id.all_image);
		all_image.setClickable(false);
	}
	private LinearLayout inflateRank(){
		//取rankview布局对象
		rankviews = (LinearLayout) getLayoutInflater().inflate(R.layout.rankview,null);
		// Exactly one extra is added: the live update view when liveupdateview exists, otherwise
		// an ad taken from Advertisement.inst.
		if(liveupdateview!=null){
			appendUpdateView(rankviews, android.R.id.list);
		}else{
			inflateAdView(Advertisement.inst, rankviews, android.R.id.list);
		}
		return rankviews;
	}
	/**
	 * Looked up again on every click; the casts need these six ids to be PropertyImageView
	 * instances in the layout.
	 */
	private void findview(){
		piv01=(PropertyImageView) rankviews.findViewById(R.id.click_image);
		piv02=(PropertyImageView) rankviews.findViewById(R.id.startvideo_image);
		piv03=(PropertyImageView) rankviews.findViewById(R.id.download_image);
		piv04=(PropertyImageView) rankviews.findViewById(R.id.today_image);
		piv05=(PropertyImageView) rankviews.findViewById(R.id.month_image);
		piv06=(PropertyImageView) rankviews.findViewById(R.id.all_image);
	}
	/**
	 * 排行榜按钮的点击处理
	 */
	 public class RankCntr implements View.OnClickListener {

		/**
		 * The window is opened and navigation and buttons are disabled before any request is
		 * submitted, so another click cannot start a second load before op re-enables them one
		 * second after the list appears.
		 */
		@Override
		public void onClick(View v) {
			findview();
			int id=v.getId();
			addWindow();
			removeNavigation(rankview);
			removeRankListener(rankview);
			// Each type button sets sign, resets the time highlight to today (jr_dianji) and
			// requests range "4", whatever range was shown before.
			if(R.id.click_image==id){//点击排行榜
				piv01.setImageResource(R.drawable.djph_dianji);
				piv02.setImageResource(R.drawable.bfph_weidianji);
				piv03.setImageResource(R.drawable.xzph_weidianji);
				piv04.setImageResource(R.drawable.jr_dianji);
				piv05.setImageResource(R.drawable.by_02);
				piv06.setImageResource(R.drawable.sy_03);
				sign="6";
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				RankView.DispRankView op = new RankView.DispRankView("6","4");
				op.activity = RankView.this;
				cmd.submit(op);
			}else if(R.id.startvideo_image==id){//播放排行榜
				piv01.setImageResource(R.drawable.djph_weidianji);
				piv02.setImageResource(R.drawable.bfph_dianji);
				piv03.setImageResource(R.drawable.xzph_weidianji);
				piv04.setImageResource(R.drawable.jr_dianji);
				piv05.setImageResource(R.drawable.by_02);
				piv06.setImageResource(R.drawable.sy_03);
				sign="1";
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				RankView.DispRankView op = new RankView.DispRankView("1","4");
				op.activity = RankView.this;
				cmd.submit(op);
			}else if(R.id.download_image==id){//下载排行榜
				piv01.setImageResource(R.drawable.djph_weidianji);
				piv02.setImageResource(R.drawable.bfph_weidianji);
				piv03.setImageResource(R.drawable.xzph_dianji);
				piv04.setImageResource(R.drawable.jr_dianji);
				piv05.setImageResource(R.drawable.by_02);
				piv06.setImageResource(R.drawable.sy_03);
				sign="2";
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				RankView.DispRankView op = new RankView.DispRankView("2","4");
				op.activity = RankView.this;
				cmd.submit(op);
			}else if(R.id.today_image==id){//今日排行榜
				// A time button keeps the stored rank type and only moves the time highlight; sign
				// is only ever set to "6", "1" or "2" in this class, so one of these branches
				// always matches.
				if(sign.equalsIgnoreCase("6")){//点击排行榜时
					piv01.setImageResource(R.drawable.djph_dianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_dianji);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_03);
				}else if(sign.equalsIgnoreCase("1")){//播放排行榜时
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_dianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_dianji);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_03);
				}else if(sign.equalsIgnoreCase("2")){//下载排行榜
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_dianji);
					piv04.setImageResource(R.drawable.jr_dianji);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_03);
				}
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				// Example: after the play button, sign is "1", so today submits ("1", "4").
				RankView.DispRankView op = new RankView.DispRankView(sign,"4");
				op.activity = RankView.this;
				cmd.submit(op);
			}else if(R.id.month_image==id){//月排行榜
				// Same as today, but month (by_dianji) is highlighted and today shows jr_01.
				if(sign.equalsIgnoreCase("6")){//点击排行榜时
					piv01.setImageResource(R.drawable.djph_dianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_dianji);
					piv06.setImageResource(R.drawable.sy_03);
				}else if(sign.equalsIgnoreCase("1")){//播放排行榜时
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_dianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_dianji);
					piv06.setImageResource(R.drawable.sy_03);
				}else if(sign.equalsIgnoreCase("2")){//下载排行榜
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_dianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_dianji);
					piv06.setImageResource(R.drawable.sy_03);
				}
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				// Example: after the download button, sign is "2", so month submits ("2", "2").
				RankView.DispRankView op = new RankView.DispRankView(sign,"2");
				op.activity = RankView.this;
				cmd.submit(op);
			}else if(R.id.all_image==id){//总排行榜
				if(sign.equalsIgnoreCase("6")){//点击排行榜时
					piv01.setImageResource(R.drawable.djph_dianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_dianji);
				}else if(sign.equalsIgnoreCase("1")){//播放排行榜时
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_dianji);
					piv03.setImageResource(R.drawable.xzph_weidianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_dianji);
				}else if(sign.equalsIgnoreCase("2")){//下载排行榜
					piv01.setImageResource(R.drawable.djph_weidianji);
					piv02.setImageResource(R.drawable.bfph_weidianji);
					piv03.setImageResource(R.drawable.xzph_dianji);
					piv04.setImageResource(R.drawable.jr_01);
					piv05.setImageResource(R.drawable.by_02);
					piv06.setImageResource(R.drawable.sy_dianji);
				}
				CmdEngine cmd = HelperFactory.getInstance().getDealer();
				// Example: right after onCreate, sign is "6", so all submits ("6", "1").
				RankView.DispRankView op = new RankView.DispRankView(sign,"1");
				op.activity = RankView.this;
				cmd.submit(op);
			}
		}
		
	 }
	 
	 /**
		 * 获取排行榜列表信息
		 */
		public class DispRankView extends AbstractOp {
			private static final long serialVersionUID = 3628256065381207986L;
			String top; 	//	排行榜类型:6-点击,1-播放,2-下载
			String timetop;	//	1-全部,2-月,4-日
			/**
			 * top and timetop are passed unchanged to RankVideoList in exec.
			 */
			public DispRankView(String top,String timetop){
				this.top = top;
				this.timetop=timetop;
			}
			/**
			 * Replaces the whole list with the server result; op reads rankvideos and depends on
			 * this having run first.
			 */
			protected void exec() throws Exception {
				rankvideos = HelperFactory.getInstance().getCachedServerStub().RankVideoList(top,timetop);
			}
			protected void op() throws Exception {
				// Must be set before getAdapter, since the adapter is built with defdrawable.
				defdrawable = getResources().getDrawable(R.drawable.joy);
				setListAdapter(getAdapter());
				removeWindow();
				// The timer thread is a daemon. Navigation and button listeners come back 1000 ms
				// after the list is shown, which blocks repeated clicks during that time; the timer
				// posts that to the main thread, which owns the views.
				Timer timer = new Timer(true);
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						getInvalidate().post(new Runnable() {
							public void run() {
								addNavigation(rankviews);
								addRankListener(rankviews);
							}
						});
					}}, 1000);
			}
		}
		
		@Override
		protected void onResume() {
			// The request is repeated only after a first list has loaded; any exception is
			// printed, not rethrown, so resuming goes on.
			super.onResume();
			try {
				if(rankvideos != null)
					HelperFactory.getInstance().getCachedServerStub().RankVideoList("6","4");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void clearCache() {
			getAdapter().flushCache();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean handled = false;
			if(keyCode == KeyEvent.KEYCODE_BACK){
				 new AlertDialog.Builder(this).setTitle("提示").setMessage("确定退出激动网客户端?")
				 .setIcon(R.drawable.smallicon).setPositiveButton("确定", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						HelperFactory.getInstance().getNav().exit(RankView.this);
					}
				}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
				}).show();
				 handled = true;
			}else{
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}
		
}
