/*
 * Acts as a base activity for video browsing screens: it wires a shared navigation bar, an options
 * menu, list rows for videos and one reusable fullscreen detail dialog. VideoDataAdapter fills
 * rows from its own copy of a video list. Tapping a row reaches VideoDialogPopup, which reads the
 * video stored on the row's image and calls inflateVideoDialog. That method rebinds the single
 * cached dialog to the video. Its play, download, favorite and ad views pass clicks to
 * VideoDialogCntr, which uses the video's download and favorite records to choose local playback,
 * streaming, paid flows, downloads or favorites. The vote labels live in activity fields so
 * SubmitVoteCtrl can update them after a submission.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.VoteQuantity;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.SyncInvalidate;
import cn.ixletro.android.helper.misc.PropertyImageView;
import cn.ixletro.android.helper.misc.PropertyTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowseActivity extends AbstractActivity {
    /**
     * One listener instance serves every navigation view, including the copies inside the detail
     * dialog, and it decides what to do purely from the clicked view's id.
     */
    protected NavCntr navCntr = new NavCntr();
    
    public SyncInvalidate invalidate = new SyncInvalidate(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

    /**
     * Both listeners are shared by all rows and dialog items and hold no per-video state. They
     * read the video back from properties stored on the clicked view.
     */
    protected VideoDialogPopup videoDialogPopup = new VideoDialogPopup();
    protected VideoDialogCntr videoDialogCntr = new VideoDialogCntr();

    /**
     * Each of the five ids must exist in v's layout; otherwise findViewById returns null and
     * setting the listener throws.
     */
    protected void addNavigation(View v) {
        View frontimg = v.findViewById(R.id.frontpanel_img);
        frontimg.setOnClickListener(navCntr); 
        
        View channelimg = v.findViewById(R.id.channel_img);
        channelimg.setOnClickListener(navCntr); 

        View searchimg = v.findViewById(R.id.search_img);
        searchimg.setOnClickListener(navCntr); 
    
        View friendimg = v.findViewById(R.id.friend_img);
        friendimg.setOnClickListener(navCntr); 

        View sousuoimg = v.findViewById(R.id.sousuo_img);
        sousuoimg.setOnClickListener(navCntr); 
    }
    
    protected void addImageViewCtrl(View v) {
        //增加对搜索按钮事件的侦听器
        View imageview01 = v.findViewById(R.id.searchbtn);
        imageview01.setOnClickListener(navCntr); 
    }

    /**
     * These are the vote labels of the currently bound detail dialog, assigned by
     * inflateVideoDialog. SubmitVoteCtrl writes into them, so it only works after that method has
     * run.
     */
    TextView textview1;
    TextView textview2;
    TextView textview3;
    TextView textview4;
    
    /**
     * Submits one vote option. The clicked label's id picks index 0, 1 or 2 of votequantity, and
     * that entry's submit URL goes through the server stub. The refreshed count at the same index
     * of the reply is then written into the matching label.
     */
    public class SubmitVoteCtrl implements View.OnClickListener{
    	List<VoteQuantity> votequantity;
    	String videoid;
    	List<VoteQuantity> submitvote;

    	
    	public SubmitVoteCtrl(List<VoteQuantity> votequantity,String videoid){
    		this.votequantity = votequantity;
    		this.videoid = videoid;
    	}
    	
		@Override
		public void onClick(View v) {
			int id = v.getId();
			
			if(id== R.id.vote1){
				// Exceptions are only printed. A failed request leaves submitvote null, so the
				// label keeps its count and no success is shown.
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(0).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					submitvote = null;
				}
				// 提交失败时 submitvote 为空
				if (submitvote != null) {
					// The reply must hold at least index plus one entries: one entry for vote1,
					// three for vote3.
					textview1.setText(submitvote.get(0).getVote());
					Toast.makeText(BrowseActivity.this,"提交成功！", Toast.LENGTH_SHORT).show();
				}
			}else if(id == R.id.vote2){
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(1).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					submitvote = null;
				}
				if (submitvote != null) {
					textview2.setText(submitvote.get(1).getVote());
					Toast.makeText(BrowseActivity.this,"提交成功！", Toast.LENGTH_SHORT).show();
				}
			}else if(id == R.id.vote3){
				try {
					submitvote = HelperFactory.getInstance().getServerStub().submitVoteQuantity(votequantity.get(2).getSubmiturl());
				} catch (Exception e) {
					e.printStackTrace();
					submitvote = null;
				}
				if (submitvote != null) {
					textview3.setText(submitvote.get(2).getVote());
					Toast.makeText(BrowseActivity.this,"提交成功！", Toast.LENGTH_SHORT).show();
				}
			}
		}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	// Item 0 is added only when Constants.business is 1, so case 0 below can fire only then.
    	// Each item's order equals its id, so the menu lists them in id order.
    	if(Constants.business==1){
    		menu.add(0, 0, 0, R.string.Information);
    	}
        menu.add(0, 1, 1, R.string.Personal);
        menu.add(0, 2, 2, R.string.myfavorite);
        menu.add(0, 3, 3, R.string.videomgmt);
        menu.add(0, 4, 4, R.string.copyright);
        menu.add(0, 5, 5, R.string.exitapp);
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Dispatches on the ids given in onCreateOptionsMenu. Each case hands this activity to the
    	// navigation helper, and the super call still runs afterwards.
    	switch(item.getItemId()){
    	case 0:
			//乐园介绍
			HelperFactory.getInstance().getNav().showInformation(this);
			break;
    	case 1:
			// 我的乐园
			HelperFactory.getInstance().getNav().intoJoyBrowsers(this);
			break;
		case 2:
			// 我的最爱
			HelperFactory.getInstance().getNav().FavoriteViews(this);
			break;
		case 3:
			// 视频管理
			HelperFactory.getInstance().getNav().browseDownloaded(this);
			break;
		case 4:
			HelperFactory.getInstance().getNav().showcopyright(this);
			break;
		case 5:
			// 退出
			HelperFactory.getInstance().getNav().exit(this);
			break;
    	}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Maps each navigation id to its target screen and ignores any other id.
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance of the target activity to
     * the front instead of stacking a new copy, so repeated taps do not grow the back stack.
     */
    public class NavCntr implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            
            if (id == R.id.frontpanel_img) {
                Intent intent = new Intent(BrowseActivity.this, FirstView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (id == R.id.channel_img) {
                Intent intent = new Intent(BrowseActivity.this, DisplayChannel.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (id == R.id.search_img) {
                Intent intent = new Intent(BrowseActivity.this, RankView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (id == R.id.friend_img) {
                Intent intent = new Intent(BrowseActivity.this, SubjectView.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } else if (id == R.id.sousuo_img) {
                Intent intent = new Intent(BrowseActivity.this, Search.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
    }

    /**
     * Inflates a fresh row with no parent and attaches videoDialogPopup, so a tap anywhere on the
     * row opens the detail dialog.
     */
    public LinearLayout inflateVideoPane(){
        LinearLayout video = (LinearLayout)getLayoutInflater().inflate(R.layout.video, null);
        video.setOnClickListener(videoDialogPopup);
        
        StateListDrawable  sld = new StateListDrawable  ();
        Drawable area = getResources().getDrawable(R.drawable.area);
        Drawable areaover = getResources().getDrawable(R.drawable.areaover);
        // StateListDrawable uses the first entry whose state set matches the view's state. The
        // highlighted entries come first, and the plain background added last applies only when
        // neither earlier entry matches.
        sld.addState(Constants.View_SELECTED_STATE_SET, areaover);
        sld.addState(Constants.View_PRESSED_ENABLED_STATE_SET, areaover);
        sld.addState(Constants.View_EMPTY_STATE_SET, area);
        video.setBackgroundDrawable(sld);
        return video;
    }
    
    /**
     * Created on first use and then reused for every video. Each inflateVideoDialog call
     * overwrites its content and listeners, so it shows one video at a time.
     */
    private Dialog videodialog;
    private List<VoteQuantity> votequantity = null;
    /**
     * Binds the cached dialog to src and returns it without showing it; VideoDialogPopup calls
     * show.
     */
    public Dialog inflateVideoDialog(final Video src) 
    {
        if (videodialog == null) {
            videodialog = new Dialog(this, R.style.Dialog_Fullscreen);
            videodialog.setContentView(R.layout.videodialog);
        }

        // The dialog layout repeats the navigation images, so the same navCntr launches the same
        // screens from inside the dialog.
        ImageView image1 = (ImageView)videodialog.findViewById(R.id.frontpanel_img);
        ImageView image2 = (ImageView)videodialog.findViewById(R.id.channel_img);
        ImageView image3 = (ImageView)videodialog.findViewById(R.id.friend_img);
        ImageView image4 = (ImageView)videodialog.findViewById(R.id.search_img);
        ImageView image5 = (ImageView)videodialog.findViewById(R.id.sousuo_img);
        image1.setOnClickListener(navCntr);
        image2.setOnClickListener(navCntr);
        image3.setOnClickListener(navCntr);
        image4.setOnClickListener(navCntr);
        image5.setOnClickListener(navCntr);
        
		//初始化投票量
        textview1 = (TextView) videodialog.findViewById(R.id.vote1);
        textview2 = (TextView) videodialog.findViewById(R.id.vote2);
        textview3 = (TextView) videodialog.findViewById(R.id.vote3);
        // The video's vote items come from the server; when they cannot be had, the labels show
        // no votes yet and have no submit address.
        try {
            votequantity = HelperFactory.getInstance().getCachedServerStub().requestVoteQuantity(src.getVideoid());
        } catch (Exception e) {
            e.printStackTrace();
            votequantity = new ArrayList<VoteQuantity>();
            for (String vote : new String[] { "好喜欢(0)", "很一般(0)", "超无聊(0)" }) {
                VoteQuantity q = new VoteQuantity();
                q.setVote(vote);
                votequantity.add(q);
            }
        }
        // votequantity must hold at least three entries, indexes 0 to 2, one for each vote label.
        textview1.setText(votequantity.get(0).getVote());
        textview2.setText(votequantity.get(1).getVote());
        textview3.setText(votequantity.get(2).getVote());
        //为三个投票按钮添加监听器
        textview1.setOnClickListener(new SubmitVoteCtrl(votequantity,src.getVideoid()));
        textview2.setOnClickListener(new SubmitVoteCtrl(votequantity,src.getVideoid()));
        textview3.setOnClickListener(new SubmitVoteCtrl(votequantity,src.getVideoid()));

        
        
		final PropertyImageView image = (PropertyImageView)videodialog.findViewById(R.id.video_image);
	    final Drawable defdrawable = getResources().getDrawable(R.drawable.joy);
        // The image can be set along two paths: from the drawable loadDrawable returns right away,
        // and later from the callback when it fires. Both paths fall back to defdrawable on null.
        Drawable d = loadDrawable(Constants.POSTEFFECT.ORIGINAL, src.getPicUrl(), 
                new InnerImageLoader.ImageCallback() {
	        public boolean imageLoaded(Drawable imageDrawable, String imageUrl){
	            boolean hasDrawable = (imageDrawable != null);
	            image.setImageDrawable(hasDrawable?imageDrawable:defdrawable);
	            return hasDrawable; 
	        }
	    }, defdrawable);
	    if (d == null) {
	        image.setImageDrawable(defdrawable); 
	    } else {
	        image.setImageDrawable(d);
        }
        // Attaches the video to the image under two property keys, so listeners can read it back
        // from the view.
        image.setProperty("PROPERTY_VIDEO", src);
        image.setProperty("PROPERTY_DOWNLOAD_PLAY_VIDEO", src);
        
        //显示视频文件的名称
        String name = src.getName();
        // Names longer than 12 characters are cut to their first 11 plus an ellipsis, so a
        // 15-character name shows as 14 characters. A name of exactly 12 is kept whole.
        if(src.getName()!=null && src.getName().length()>12){
        	 name = name.substring(0,11)+"...";
        }
        //显示视频简介
    	String desc_1 = src.getDesc();
    	// Applies the same rule with a limit of 26: a 30-character description becomes its first
    	// 25 plus the ellipsis. detailed_text below still receives the full description.
    	if(src.getDesc()!=null && src.getDesc().length()>26){
    		desc_1 = desc_1.substring(0, 25) + "...";
    	}
        
        TextView title = (TextView)videodialog.findViewById(R.id.videoTitle);
        title.setText(name);
        
        TextView desc = (TextView)videodialog.findViewById(R.id.videodesc);
        desc.setText("【简介】：" + desc_1);
        
        TextView videotvLen = (TextView)videodialog.findViewById(R.id.videotvLen);
        videotvLen.setText("【时长】：" +src.getLength());
        
        TextView videoSize = (TextView)videodialog.findViewById(R.id.videoSize);
        videoSize.setText("【人气】"+src.getPv());
        
        TextView videoupdatetime = (TextView)videodialog.findViewById(R.id.videoupdatetime);
        videoupdatetime.setText("【更新】：" +src.getUploaddate());
        
        TextView detailed_text = (TextView)videodialog.findViewById(R.id.detailed_text);
        detailed_text.setText("【详细介绍】：" + src.getDesc());
        
        // Each action view gets videoDialogCntr and the current video, replacing whatever the
        // reused dialog held for the previous video.
        setVideoDialogItemListener(videodialog, src, R.id.plays_video, this);
        setVideoDialogItemListener(videodialog, src, R.id.download_video, this);
        setVideoDialogItemListener(videodialog, src, R.id.favorite_video, this);
        
        
        // The ad image is loaded and made clickable only while the normal ad is on. The default
        // passed is null and the callback sets only non-null drawables, so a failed load leaves
        // the view's current image.
        final PropertyImageView imageGuangGao = (PropertyImageView)videodialog.findViewById(R.id.guang_gao0);
        if (HelperFactory.getInstance().getADHelper().isNormalADOn()) {
            Drawable dGuangGao = loadDrawable(Constants.POSTEFFECT.ORIGINAL, 
                    HelperFactory.getInstance().getADHelper().getNormalADUrl(), 
                    new InnerImageLoader.ImageCallback() {
                public boolean imageLoaded(Drawable imageDrawable, String imageUrl){
                    boolean loaded = (imageDrawable!=null);
                    if (loaded) {
                        imageGuangGao.setImageDrawable(imageDrawable);
                    }
                    return loaded; 
                }
            }, null);
            if (dGuangGao != null) {
                imageGuangGao.setImageDrawable(dGuangGao);
            }

            // VideoDialogCntr checks isNormalADOn again at click time, so the ad opens only if it
            // is still on then.
            setVideoDialogItemListener(videodialog, src, R.id.guang_gao0, this);
        }
        
 
        return videodialog;
    }



    /**
     * Storing the video under PROPERTY_VIDEO is how VideoDialogCntr later knows which video a
     * click is for. The view must be a PropertyImageView or the cast throws.
     */
    private void setVideoDialogItemListener(Dialog convertDialog, Video src,
            int id,Context ctxt) 
    {
        PropertyImageView view = (PropertyImageView)convertDialog.findViewById(id);
        view.setOnClickListener(videoDialogCntr);
        view.setProperty("PROPERTY_VIDEO", src);
    }

    /**
     * Gives channel views a selected look while pressed and resolves the Category attached to
     * them.
     */
    public class EnterChannelCntr implements View.OnClickListener, View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so normal click handling still runs and
            // onClick fires after the up event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setSelected(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setSelected(false);
            }
            
            return false;
        }

        public void onClick(View v) {
            // The Category comes from a channel_icon child of the clicked view if one exists.
            // Otherwise it comes from the view itself when that is a PropertyTextView, and in any
            // other case src stays null.
            Category src = null;
            if (v.findViewById(R.id.channel_icon) != null) {
                PropertyImageView channelIcon = 
                    (PropertyImageView)v.findViewById(R.id.channel_icon);
                src = (Category)channelIcon.getProperty("PROPERTY_CATEGORY");
            } else if (v instanceof PropertyTextView) {
                PropertyTextView channelIcon = 
                    (PropertyTextView)v;
                src = (Category)channelIcon.getProperty("PROPERTY_CATEGORY");
            }
        }

    }
    
    /**
     * Adapts a list of videos to rows built by inflateVideoPane. Rows are recycled through
     * convertView and fully rebound in setV on every getView call.
     */
    public class VideoDataAdapter extends BaseAdapter {

        public int listViewId;
        
        /**
         * Tracks which video each row view shows now. Recycled rows reuse the same key, so put
         * replaces the old video and the map never grows beyond the row views created.
         */
        private HashMap<View, Video> mapping = new HashMap<View, Video>();
        private ArrayList<Video> src = new ArrayList<Video>();
        public VideoDataAdapter(List<Video> src,int listViewId) {
            this.listViewId = listViewId;
            setSrc(src);
        }

        public int getCount() {
            return src.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns the internal list itself rather than a copy, so edits through it change what the
         * adapter reports.
         */
        public List<Video> getSrc() {
            return src;
        }

        /**
         * Clears and refills the internal list, so later changes to the caller's list are not
         * seen. Outside the constructor, the adapter must still be notified for the list view to
         * redraw.
         */
        public void setSrc(List<Video> src) {
            this.src.clear();
            this.src.addAll(src);
        }
        
        /**
         * Rebinds every field of the row, so a recycled row keeps nothing visible from the video
         * it showed before.
         */
        private void setV(View pane,final Video v) {
            mapping.put(pane, v);
            
            final PropertyImageView image = (PropertyImageView)pane.findViewById(R.id.video_image);
            // Uses the same two-path image loading as the detail dialog: the immediate result,
            // then the callback, both falling back to defdrawable.
            final Drawable defdrawable = getResources().getDrawable(R.drawable.joy);
    	    Drawable d = loadDrawable(Constants.POSTEFFECT.ORIGINAL, v.getPicUrl(), 
                    new InnerImageLoader.ImageCallback() {
    	        public boolean imageLoaded(Drawable imageDrawable, String imageUrl){
    	            boolean hasDrawable = (imageDrawable != null);
    	            image.setImageDrawable(hasDrawable?imageDrawable:defdrawable);
    	            return hasDrawable; 
    	        }
    	    }, defdrawable);
    	    if (d == null) {
    	        image.setImageDrawable(defdrawable); 
    	    } else {
    	        image.setImageDrawable(d);
            }
            // VideoDialogPopup reads this property back when the row is tapped, so every bound row
            // needs it.
            image.setProperty("PROPERTY_VIDEO", v);

            //显示视频文件的名称
            TextView title = (TextView)pane.findViewById(R.id.video_Title);
            title.setText(v.getName());
            // Each detail line is held to one line so rows keep the same height whatever the text
            // length.
            title.setLines(1);
                
            TextView len = (TextView)pane.findViewById(R.id.video_tvLen);
            len.setText("【时长】：" +v.getLength());
            len.setLines(1);
            
            TextView size = (TextView)pane.findViewById(R.id.video_Size);
            size.setText("【大小】：" +v.getSize());
            size.setLines(1);
            
            TextView lasttime = (TextView)pane.findViewById(R.id.videoupdatetime);
            lasttime.setText("【更新】：" +v.getUploaddate());
            lasttime.setLines(1);
            
            String desc = v.getDesc();
        	
            TextView d1 = (TextView)pane.findViewById(R.id.video_desc_1);
            // The prefix counts toward handleString's limit. The prefix is five characters, so a
            // 12-character description makes 17 and is cut to the prefix, 11 characters and the
            // ellipsis, while an 11-character description is shown whole.
            d1.setText(handleString("【简介】：" + desc));
        }

        /**
         * Strings of 17 or more characters become their first 16 plus "...", so the result is at
         * most 19 characters; shorter strings pass through unchanged.
         */
        private String handleString(String str) {
            String ret = str;
            if(str == null){
            	ret = null;
            }else if (str.length() >= 17) {
                ret = str.substring(0, 16) + "...";
            }
            return ret;
        }
        
        /**
         * Reuses convertView when one is given and otherwise inflates a new row. Either way setV
         * rebinds it to the video at pos.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            LinearLayout video = null;
            if (convertView == null) {
                video = inflateVideoPane();
            } else {
                video = (LinearLayout)convertView;
            }
            Video v = src.get(pos);
            setV(video, v);
            
            return video;
        }
    }
    
    public class VideoDialogPopup implements View.OnClickListener {

        /**
         * Relies on setV having stored PROPERTY_VIDEO on the row's video_image. The dialog is
         * rebuilt for that video on every tap and then shown.
         */
        public void onClick(View v) {
                PropertyImageView image = 
                    (PropertyImageView)v.findViewById(R.id.video_image);
                Video video = (Video)image.getProperty("PROPERTY_VIDEO");
                Dialog videoDialog = inflateVideoDialog(video);
                videoDialog.show();
        }
        
    }
    
    public class VideoDialogCntr implements View.OnClickListener 
    {
        public void onClick(View v) {
            final PropertyImageView pv = (PropertyImageView)v;
            final Video video = (Video) pv.getProperty("PROPERTY_VIDEO");
            // Both records are looked up before the id is checked. A non-null DownloadVideo means
            // the video is already in the download list, and a non-null favorite record means it
            // is already saved.
            DownloadVideo dv = HelperFactory.getInstance().getVideoDownload()
            	.statDownloadVideo(video);
            Video iv= HelperFactory.getInstance().getFvvideo()
            	.statFavoriteVideo(video);
            
            // A completed local download plays from its file path first; otherwise the joyMoney
            // value selects the free or paid flow.
            if(pv.getId() == R.id.plays_video) {
				if (dv != null && "VIDEO_COMPLETED".equals(dv.status)) {
					String path = HelperFactory.getInstance().getVideoFileHandler()
						.getAbsolutePath(dv.filename);
					HelperFactory.getInstance().getNav()
						.playVideoinVideoView(BrowseActivity.this,path,video);
				} else if(video.getJoyMoney().intValue()==0){
					
					// On the multi-version build, the playurl264 stream is used directly on Wi-Fi
					// or when no qv URL exists. Otherwise the user picks the hd, qv or sm MP4 URL
					// from a three-button dialog.
					if(Constants.IS_Multi_Version){
						if(ServerStub.isWifiConnected(BrowseActivity.this) || video.getPlayurl_mp4_qv()==null){						
							HelperFactory.getInstance().getNav()
							.playVideoinVideoView(BrowseActivity.this,video.getPlayurl264(),video);
						}else{
							new AlertDialog.Builder(BrowseActivity.this)
							.setTitle("清晰度选择")
							.setMessage("请选择适合您的清晰度")
							.setIcon(R.drawable.smallicon)
							.setPositiveButton("高清版",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int whichButton) {
											HelperFactory.getInstance().getNav()
												.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_hd(),video);
                                        }
                                    })
                                    .setNeutralButton("清晰版", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        	HelperFactory.getInstance().getNav()
												.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_qv(),video);
                                        }
                                    })
                                    .setNegativeButton("流畅版", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        	HelperFactory.getInstance().getNav()
												.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_sm(),video);
                                        }
                                    })
                                                                      .show();
						}
					}else{
						// Without the multi-version build, free videos always stream from
						// playurl264.
						HelperFactory.getInstance().getNav()
							.playVideoinVideoView(BrowseActivity.this,video.getPlayurl264(),video);
					}
				}else if(video.getJoyMoney().intValue()>0){
					HelperFactory.getInstance().getNav()
                    	.playPayVideo(BrowseActivity.this,video);
				}
			} else if (pv.getId() == R.id.download_video) {
				// A completed download only opens the downloaded list, and nothing is queued
				// again.
				if (dv!=null && "VIDEO_COMPLETED".equals(dv.status)){
					// 已经下载完成,直接显示下载列表
					HelperFactory.getInstance().getNav()
						.browseDownloaded(BrowseActivity.this);
				} else if (dv == null){
					// With no record yet, a free video is queued and the downloading list opens,
					// while a paid video goes to the paid download flow.
					if(video.getJoyMoney().intValue() == 0){
						// 没有下载过,下载到视频列表
						HelperFactory.getInstance().getVideoDownload()
							.addDownloadVideo(video);
						HelperFactory.getInstance().getNav()
							.browseDownloading(BrowseActivity.this);
					}else if(video.getJoyMoney().intValue()>0){
						HelperFactory.getInstance().getNav()
							.downloadPayVideo(BrowseActivity.this,video);
					}
					
				} else {
					HelperFactory.getInstance().getNav()
					.browseDownloading(BrowseActivity.this);
				}
			} else if (pv.getId() == R.id.favorite_video){
				// An existing favorite just opens the favorites screen; otherwise the video is
				// added first, so it appears there.
				if (iv!=null) {
					HelperFactory.getInstance()
	                	.getNav().FavoriteViews(BrowseActivity.this);
				} else if(iv==null){
					HelperFactory.getInstance().getFvvideo()
						.addFavoriteVideo(video);
					HelperFactory.getInstance()
						.getNav().FavoriteViews(BrowseActivity.this);
				}
		    
		    } else if (pv.getId() == R.id.video_play) {
		    	// Unlike the plays_video branch, this one ignores joyMoney. It offers the quality
		    	// dialog only off Wi-Fi on the multi-version build, and all other cases stream
		    	// playurl264.
		    	v.getRootView().setVisibility(View.GONE);//#temp viewvideo dismiss
                if (dv!=null && "VIDEO_COMPLETED".equals(dv.status)){
                    String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);
                    HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseActivity.this,path,video);
                } else {
                	if(!ServerStub.isWifiConnected(BrowseActivity.this)  && Constants.IS_Multi_Version  ){
                		new AlertDialog.Builder(BrowseActivity.this)
						.setTitle("清晰度选择")
						.setMessage("请选择适合您的清晰度")
						.setIcon(R.drawable.smallicon)
						.setPositiveButton("高清版",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int whichButton) {
										HelperFactory.getInstance().getNav()
											.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_hd(),video);
                                    }
                                })
                                .setNeutralButton("清晰版", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    	HelperFactory.getInstance().getNav()
											.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_qv(),video);
                                    }
                                })
                                .setNegativeButton("流畅版", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    	HelperFactory.getInstance().getNav()
											.playVideoinVideoView(BrowseActivity.this,video.getPlayurl_mp4_sm(),video);
                                    }
                                })
                                .show();
					}else{
						HelperFactory.getInstance().getNav().playVideoinVideoView(BrowseActivity.this,video.getPlayurl264(),video);
					}

		    	}

		    } else if (pv.getId() == R.id.video_remove) {
		    	// Removes the video from favorites and then reopens the favorites screen so it
		    	// reflects the removal.
		    	v.getRootView().setVisibility(View.GONE);//#temp viewvideo dismiss
		    	HelperFactory.getInstance().getFvvideo().delFavoriteVideo(video);
		    	HelperFactory.getInstance().getNav().FavoriteViews(BrowseActivity.this);
		    } else if (pv.getId() == R.id.video_cancel) { 
		    	v.getRootView().setVisibility(View.GONE);//#temp viewvideo dismiss
		    } else if (pv.getId() == R.id.guang_gao0) {
                // Repeats the ad check at click time, and then opens the current ad URL in a
                // browser screen.
                if (HelperFactory.getInstance().getADHelper().isNormalADOn()) {
                    HelperFactory.getInstance().getNav().intoBrowsers(BrowseActivity.this,
                            HelperFactory.getInstance().getADHelper().getNormalADUrl());
                }
        	}
        }
    }
}
