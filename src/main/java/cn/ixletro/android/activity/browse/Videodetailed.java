/*
 * Shows the detail screen for one Video passed in the launching intent and turns its three buttons
 * into play, download and favorite actions. onCreate inflates the layout once and then routes
 * through onNewIntent, so a first launch and a reused activity bind fields the same way. A single
 * VideoDetailCntr serves all three buttons. Each click first looks up the video's download record,
 * and that record decides whether playback uses the local file and where the download button
 * leads.
 */
package cn.ixletro.android.activity.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.misc.PropertyImageView;

import java.util.ArrayList;

public class Videodetailed extends BrowseActivity {
	
	/**
	 * Inflated once by inflatedetailedView; onNewIntent looks up every widget inside it, so it
	 * must be set before any intent is handled.
	 */
	private LinearLayout detailedview =null;
	private Video video;
	
	private PropertyImageView collection_video; 
	private PropertyImageView download_video; 
	private PropertyImageView start_video; 
	
	private String video_playurl;
	private String desc_1;
	private ArrayList<String> video_downloadurl = new ArrayList<String>();
	private ArrayList<String> video_rtspplayUrl = new ArrayList<String>();
	/**
	 * Shared click handler for the play, download and favorite buttons; it reads the video field
	 * at click time, so a later intent changes what it acts on.
	 */
	private VideoDetailCntr videodetailCntr = new VideoDetailCntr();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		detailedview = inflatedetailedView();
		
		setContentView(detailedview);

		// Reuses the intent path so the first launch binds data exactly like a later onNewIntent
		// delivery.
		onNewIntent(getIntent());
	}
	
	
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        PropertyImageView videoImage = (PropertyImageView)detailedview.findViewById(R.id.video_image);
        TextView videoTitle = (TextView)detailedview.findViewById(R.id.videoTitle);
        TextView videoUpdateTime = (TextView)detailedview.findViewById(R.id.videoupdatetime);
        TextView videoDesc = (TextView)detailedview.findViewById(R.id.videodesc);
        TextView videoLen = (TextView)detailedview.findViewById(R.id.videotvLen);
        TextView videoSize = (TextView)detailedview.findViewById(R.id.videoSize);
        TextView detailedText = (TextView)detailedview.findViewById(R.id.detailed_text);
        start_video = (PropertyImageView)detailedview.findViewById(R.id.plays_video);
        download_video = (PropertyImageView)detailedview.findViewById(R.id.download_video);
        collection_video = (PropertyImageView)detailedview.findViewById(R.id.favorite_video);
        // The caller must put a Video under PROPERTY_VIDEO; without it video is null and the
        // getName call below throws NullPointerException.
        video = (Video) intent.getSerializableExtra("PROPERTY_VIDEO");
        videoTitle.setText(handleString(video.getName()));
        videoUpdateTime.setText("【更新】：" + video.getUploaddate());
        videoDesc.setText("【简介】：" + handleString(video.getDesc()));
        videoLen.setText("【时长】：" + video.getLength());
        videoSize.setText("【大小】：" + video.getSize());
        // The full description goes here, while the summary line above uses the shortened form
        // from handleString.
        detailedText.setText("【详细介绍】：" + video.getDesc());
        imageButtonset();
	}
	
	/**
	 * Shortens labels: a string of 17 or more characters keeps its first 16 and gains "...", so a
	 * 20-character name becomes 19 characters; a 16-character one comes back unchanged, and null
	 * comes back as null.
	 */
	private String handleString(String str)
	{
		if (str == null)
			str = null;
		else if (str.length() >= 17)
			str = str.substring(0, 16) + "...";
		return str;
	}
	
	//设置主界面
	private LinearLayout inflatedetailedView()
	{
		// The guard keeps the layout and its navigation wiring from being built twice.
		if (detailedview == null)
		{
			detailedview = (LinearLayout)getLayoutInflater().inflate(R.layout.videodetailedview, null);
			
			addNavigation(detailedview);
		}
		return detailedview;
	}

	public void imageButtonset()
	{
		
		start_video.setOnClickListener(videodetailCntr);
		download_video.setOnClickListener(videodetailCntr);
		collection_video.setOnClickListener(videodetailCntr);
		
	}
	public class VideoDetailCntr implements View.OnClickListener
	{
		
		@Override
		public void onClick(View v) {
			// Looked up on every click, so it reflects downloads that started or finished after
			// the screen opened; null means the store has no record for this video.
			DownloadVideo dv= HelperFactory.getInstance().getVideoDownload().statDownloadVideo(video);
			
			if(v.getId() == R.id.plays_video )
			{
				// A completed download plays from the local file instead of the network.
				if (dv!=null && "VIDEO_COMPLETED".equals(dv.status)){
					String path = HelperFactory.getInstance().getVideoFileHandler().getAbsolutePath(dv.filename);
					HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,path,video);
				}
				else{
					if (Constants.IS_Multi_Version){
						// The quality dialog appears only in the multi-version build, only off
						// Wi-Fi and only when a qv URL exists; its three buttons play the hd, qv
						// and sm MP4 URLs, and every other path streams getPlayurl264.
						if (!ServerStub.isWifiConnected(Videodetailed.this)){
							if (video.getPlayurl_mp4_qv() != null){
								new AlertDialog.Builder(Videodetailed.this)
								.setTitle("清晰度选择")
								.setMessage("请选择适合您的清晰度")
								.setIcon(R.drawable.smallicon)
								.setPositiveButton("高清版", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl_mp4_hd(), video);
										
									}})
								.setNeutralButton("清晰版", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl_mp4_qv(), video);
										
									}
								})
								.setNegativeButton("流畅版", new DialogInterface.OnClickListener(){

									@Override
									public void onClick(DialogInterface dialog, int which) {
										HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl_mp4_sm(), video);
										
									}
								}).show();
							}
							else{
								
								HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl264(), video);
								
							}
						}
						else{
							HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl264(), video);
						}
					}
					else{
						HelperFactory.getInstance().getNav().playVideoinVideoView(Videodetailed.this,video.getPlayurl264(), video);
					}
					
				}
				
			}
			else if (v.getId() == R.id.download_video)
			{
				if (dv!=null && "VIDEO_COMPLETED".equals(dv.status)){
					HelperFactory.getInstance().getNav().browseDownloaded(Videodetailed.this);
				}
				else if (dv==null){
					HelperFactory.getInstance().getVideoDownload().addDownloadVideo(video);
					HelperFactory.getInstance().getNav().browseDownloading(Videodetailed.this);
				}
				else {
					HelperFactory.getInstance().getNav().browseDownloading(Videodetailed.this);
				}
			}
			else if (v.getId() == R.id.favorite_video)
			{
				// The lookup keeps the same video from being added twice; the favorites screen
				// opens either way.
				if (HelperFactory.getInstance().getFvvideo().statFavoriteVideo(video) == null)
					HelperFactory.getInstance().getFvvideo().addFavoriteVideo(video);
				HelperFactory.getInstance().getNav().FavoriteViews(Videodetailed.this);
			}
		}
	
	}

}
