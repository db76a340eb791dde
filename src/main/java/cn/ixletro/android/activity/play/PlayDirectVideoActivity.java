/*
 * Plays a URL taken from the intent in this package's VideoView with a MediaController, and the
 * activity itself serves as the player's prepared, completion and error listener. onCreate hands
 * the URL to playHTTPURL, which sets the layout as content and then wires the view and starts
 * playback. An overlay frame added by addWindow covers the video, with an ad image when ads are
 * on, until onPrepared removes it; while it is visible, touches may open the ad link instead of
 * reaching the gesture detector. Once prepared, the frame ratio picks a 16:9 or 4:3 display,
 * applied by a background thread once playback has begun.
 */
package cn.ixletro.android.activity.play;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.PlayBeforeAd;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;

public class PlayDirectVideoActivity extends AbstractActivity  implements MediaPlayer.OnPreparedListener,
MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{

	/**
	 * Created anew in prepareCntrs; the resizer thread and the double-tap handler both use it, so
	 * they rely on prepareCntrs having run first.
	 */
	private MediaController controllor;
	private String playurl;

	/**
	 * onTouchEvent feeds this detector; prepareCntrs gives the video view a separate detector with
	 * the same listener type.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(new  DisplaySwitch());

	private LinearLayout videoplay = null ;
	/**
	 * Null until addWindow runs; its visibility decides whether touches go to the ad link or to
	 * the gesture detector.
	 */
	private FrameLayout extrabuffer = null;

	/**
	 * Set by onError and checked by onCompletion, so a failed file gets no replay prompt.
	 */
	private boolean fileerror = false ;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives null, and prepareCntrs then wires the view without starting
		// playback.
		playurl = this.getIntent().getStringExtra("BUNDLE_PLAYURL");
		playHTTPURL(playurl);

	}

	private void inflateplayNset(){
		// Inflates only on the first call, so later calls reuse the same view tree.
		if(videoplay == null)
			videoplay = (LinearLayout)this.getLayoutInflater().inflate(R.layout.playinterface, null);
	}
	public void prepareCntrs(String url){

		// The lookup only finds the view after setContentView, which is why playHTTPURL calls this
		// last.
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		controllor = new MediaController(PlayDirectVideoActivity.this);
		vv.setMediaController(controllor);

		vv.setOnPreparedListener(PlayDirectVideoActivity.this);
		vv.setOnCompletionListener(PlayDirectVideoActivity.this);
		vv.setOnErrorListener(PlayDirectVideoActivity.this);

		vv.setGestureDetector(new  GestureDetector(new  DisplaySwitch()));
		if (url != null){
			vv.setVideoUri(Uri.parse(url),0);
			vv.start();
		}
	}

	public void playHTTPURL(String url){
		inflateplayNset();
		setContentView(videoplay);
		prepareCntrs(url);
	}

	@Override
	public  void removeWindow()
	{
		if (extrabuffer!= null){	
			try{
				// Hiding before removal means that even if removal throws, onTouchEvent sees
				// INVISIBLE and passes touches to the gesture detector.
				extrabuffer.setVisibility(FrameLayout.INVISIBLE);
				mWindowManager.removeView(extrabuffer);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	}



	@Override
	public  void addWindow()
	{
		mWindowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		// Removing an earlier overlay first keeps this method from attaching a second one.
		if (extrabuffer!= null){
			removeWindow();
		}

		extrabuffer = (FrameLayout) inflate.inflate(R.layout.extrabuffer, null); 

		// Without before-play ads the overlay keeps whatever its layout shows.
		if(HelperFactory.getInstance().getADHelper().isPlayADon()){
			BitmapDrawable bd = HelperFactory.getInstance().getADHelper().getBeforePlayDrawable();
			ImageView bg = (ImageView)extrabuffer.findViewById(R.id.bgdrawable);
			bg.setImageDrawable(bd);
		}
		extrabuffer.setVisibility(FrameLayout.VISIBLE); 
		// The addView runs later, in a Runnable posted through getInvalidate(), not within this
		// call.
		getInvalidate().post(new Runnable(){ 
			public void run() { 
				// A full-screen, translucent application window laid over the activity.
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.FILL_PARENT , 
						WindowManager.LayoutParams.FILL_PARENT , 
						WindowManager.LayoutParams.TYPE_APPLICATION, 
						WindowManager.LayoutParams.FLAG_FULLSCREEN, 
						PixelFormat.TRANSLUCENT);
				mWindowManager.addView(extrabuffer, lp);
			} 
		});

	}

	public void onPrepared(MediaPlayer mp) {
		// The overlay goes away as soon as the player is ready, whatever the frame ratio turns out
		// to be.
		removeWindow();
		// Floats keep the division from truncating: 1280x720 gives 1.778, within 0.2 of 1.77, so
		// 16:9; 640x480 gives 1.333, so 4:3; a square 1.0 fits neither and no resizer starts.
		float h = mp.getVideoHeight();
		float w = mp.getVideoWidth();
		if(Math.abs((w/h) - 1.77) < 0.2 ) {
			InitialResizer i= new InitialResizer();
			i.init_state = Constants.DISPLAY16_9 ;
			i.start();
		} else if(Math.abs((w/h) - 1.33) < 0.2 ) {
			InitialResizer i= new InitialResizer();
			i.init_state = Constants.DISPLAY4_3 ;
			i.start();
		}  

	}

	private class InitialResizer extends Thread {
		private int init_state ;
		public void run() {
			VideoView vv = (VideoView) findViewById(R.id.playingvideo);
			// Each pass adds 500 ms to sleeptime whether or not sleep was interrupted, so there
			// are at most ten checks before giving up.
			int sleeptime = 0;
			// wait up to 5 seconds for playback to start, then apply the aspect ratio
			while(sleeptime < 5000)
			{
				if(vv.getCurrentPosition() <= 0){
					sleeptime +=500;
					try {
						sleep(500);
					} catch (InterruptedException e) {

						e.printStackTrace();
					} 
				}else{
					// The controller calls are posted through getInvalidate() rather than made on
					// this thread.
					if(init_state == Constants.DISPLAY16_9)
					{
						getInvalidate().post(new Runnable(){
							public void run() {
								controllor.setFull16_9();
							}
						});
					}else if (init_state == Constants.DISPLAY4_3){
						getInvalidate().post(new Runnable(){
							public void run() {

								controllor.setFull4_3();
							}
						});
					}
					// Stops polling after one resize has been posted.
					break;
				}
			}
		}
	}

	public void setOriginalDisplay()
	{
		VideoView vv = (VideoView) findViewById(R.id.playingvideo);
		// Undoes the scaled display and leaves full-screen mode.
		vv.restoreScale();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 

	}	


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		PlayBeforeAd current  = HelperFactory.getInstance().getADHelper().getbeforePlayADsetting();
		// An ad counts only when its click flag is set and the overlay is showing; its link must
		// be longer than four characters to be opened.
		if(current!= null && current.getClickflag() && extrabuffer.getVisibility() == FrameLayout.VISIBLE){
			if(current.getAdvurl()!= null && current.getAdvurl().length() > 4){
				// The isFinishing check keeps further touches from opening the link again while
				// the activity closes.
				if(!isFinishing()){
					HelperFactory.getInstance().getNav().intoBrowsers(this,current.getAdvurl());
					this.finish();
				}
			}
		}else{
			VideoView vv = (VideoView) findViewById(R.id.playingvideo);
			if(vv != null){
				// Gestures are handled only once the overlay is absent or hidden.
				if(extrabuffer == null || extrabuffer.getVisibility() == FrameLayout.INVISIBLE)
					return mGestureDetector.onTouchEvent(event);
			}
		}
		// Every other path consumes the event.
		return true;
	}

	public void onCompletion(MediaPlayer mp) {
		// A final copy lets the replay listener restart the same player.
		final MediaPlayer fmp = mp;
		if(!fileerror){
			new AlertDialog.Builder(PlayDirectVideoActivity.this)
			.setTitle("\u89c6\u9891\u64ad\u653e\u5b8c\u4e86")
			.setMessage("\u518d\u770b\u4e00\u904d?")
			.setIcon(R.drawable.smallicon)
			.setPositiveButton("\u89c6\u9891\u91cd\u653e",
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int        whichButton) {
					fmp.start();
				}
			})
			.setNegativeButton("\u8fd4\u56de",new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int        whichButton) {
					PlayDirectVideoActivity.this.finish();
				}
			})
			.show();
		}
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The flag is set before any dialog so a later completion call shows no replay prompt.
		fileerror = true;
		// Only these two cases show a dialog, which cannot be cancelled and ends the activity on
		// confirm; other errors show nothing.
		if(what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK )
			new AlertDialog.Builder(PlayDirectVideoActivity.this)
			.setTitle("\u89c6\u9891\u65e0\u6cd5\u6d41\u5f0f\u64ad\u653e")
			.setMessage("\u89c6\u9891\u65e0\u6cd5\u6d41\u5f0f\u64ad\u653e\uff0c\u8bf7\u4e0b\u8f7d\u540e\u64ad\u653e")
			.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					PlayDirectVideoActivity.this.finish();	
				}
			})
			.setCancelable(false)
			.show();

		else if (extra == Constants.PVMFErrCorrupt || extra == Constants.PVMFFailure) 
			new AlertDialog.Builder(PlayDirectVideoActivity.this)
			.setTitle("\u672a\u77e5\u9519\u8bef("+what+")")
			.setMessage("\u89c6\u9891\u65e0\u6cd5\u901a\u8fc7\u7f51\u7edc\u64ad\u653e\uff0c\u6587\u4ef6\u9519\u8bef")
			.setPositiveButton("\u786e\u5b9a",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					PlayDirectVideoActivity.this.finish();		
				}
			})
			.setCancelable(false)
			.show();
		// Reports the error as handled even when no dialog was shown.
		return true;
	}

	public class DisplaySwitch extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Double tap switches the controller's display mode.
			controllor.toggleDisplay();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			VideoView vv = (VideoView) findViewById(R.id.playingvideo);
			vv.toggleMediaControlsVisiblity();
			return true;
		}
	}



}
