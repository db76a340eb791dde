package cn.ixletro.android.activity.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.ixletro.android.helper.Constants;

import java.io.IOException;

/**
 * Surface that plays one video through a MediaPlayer. setVideoUri opens the player at once and
 * starts it as soon as it is prepared; the picture goes to the surface whenever the surface exists.
 * A size given by setVideoScale replaces the video's own aspect until restoreScale.
 */
public class VideoView extends SurfaceView {

	/**
	 * Keeps the screen on while a video plays. It is acquired when playback starts and is not
	 * reference counted, so release() is valid whether it is held or not.
	 */
	public static PowerManager.WakeLock wakeLock = null;

	private Uri mUri;
	private int mStartPos = 0;
	private volatile MediaPlayer mMediaPlayer = null;
	private volatile boolean mPrepared = false;
	private boolean mStartWhenPrepared = false;
	private boolean mSeekable = true;
	private SurfaceHolder mSurfaceHolder = null;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mScaleWidth = -1;
	private int mScaleHeight = -1;
	private MediaController mMediaController;
	private GestureDetector mGestureDetector;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoView");
			wakeLock.setReferenceCounted(false);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			setMeasuredDimension(mScaleWidth, mScaleHeight);
			return;
		}
		// Largest box of the video's own aspect that fits the space given.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mVideoWidth * height > width * mVideoHeight) {
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setMediaController(MediaController controller) {
		if (mMediaController != null)
			mMediaController.hide();
		mMediaController = controller;
		if (mMediaController != null)
			mMediaController.setMediaPlayer(this);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setGestureDetector(GestureDetector detector) {
		mGestureDetector = detector;
	}

	/**
	 * Opens uri and plays it once prepared, from startPos milliseconds.
	 */
	public void setVideoUri(Uri uri, int startPos) {
		mUri = uri;
		mStartPos = startPos;
		mStartWhenPrepared = true;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null)
			return;
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			if (mSurfaceHolder != null)
				mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepareAsync();
		} catch (IOException ex) {
			openFailed();
		} catch (IllegalArgumentException ex) {
			openFailed();
		}
	}

	/**
	 * The player refused the address. This is reported like a general player failure
	 * (PVMFFailure), which the players answer with their error dialog.
	 */
	private void openFailed() {
		mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, Constants.PVMFFailure);
	}

	private void release() {
		MediaPlayer mp = mMediaPlayer;
		mPrepared = false;
		mMediaPlayer = null;
		if (mp != null)
			mp.release();
		wakeLock.release();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mMediaController != null)
			mMediaController.hide();
		release();
	}

	public void start() {
		mStartWhenPrepared = true;
		if (mPrepared && mMediaPlayer != null) {
			mMediaPlayer.start();
			wakeLock.acquire();
			if (mMediaController != null)
				mMediaController.updatePausePlay();
		}
	}

	public void pause() {
		mStartWhenPrepared = false;
		if (mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			wakeLock.release();
		}
		if (mMediaController != null)
			mMediaController.updatePausePlay();
	}

	public boolean isPlaying() {
		MediaPlayer mp = mMediaPlayer;
		try {
			return mPrepared && mp != null && mp.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getDuration() {
		MediaPlayer mp = mMediaPlayer;
		try {
			if (mPrepared && mp != null)
				return mp.getDuration();
		} catch (IllegalStateException e) {
		}
		return -1;
	}

	/**
	 * Safe to call from any thread (the players poll it from their resize threads). 0 until the
	 * video is prepared.
	 */
	public int getCurrentPosition() {
		MediaPlayer mp = mMediaPlayer;
		try {
			if (mPrepared && mp != null)
				return mp.getCurrentPosition();
		} catch (IllegalStateException e) {
		}
		return 0;
	}

	/**
	 * Seeks only while seeking is allowed (see setSeekable).
	 */
	public void seekTo(int msec) {
		if (mSeekable && mPrepared && mMediaPlayer != null)
			mMediaPlayer.seekTo(msec);
	}

	public boolean canSeek() {
		return mSeekable;
	}

	public void setSeekable(boolean seekable) {
		mSeekable = seekable;
	}

	/**
	 * Shows the picture at width x height pixels, whatever the video's own aspect.
	 */
	public void setVideoScale(int width, int height) {
		mScaleWidth = width;
		mScaleHeight = height;
		requestLayout();
	}

	/**
	 * Back to the video's own aspect, fitted to the space given.
	 */
	public void restoreScale() {
		mScaleWidth = -1;
		mScaleHeight = -1;
		requestLayout();
	}

	public void toggleMediaControlsVisiblity() {
		if (mMediaController == null)
			return;
		if (mMediaController.isShowing())
			mMediaController.hide();
		else
			mMediaController.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every touch goes to the detector, which needs the whole gesture from ACTION_DOWN on.
		if (mGestureDetector != null)
			mGestureDetector.onTouchEvent(ev);
		return true;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// The start position is a place to resume from, not a user seek, so setSeekable does not
			// apply to it.
			if (mStartPos > 0) {
				mp.seekTo(mStartPos);
				mStartPos = 0;
			}
			requestLayout();
			if (mOnPreparedListener != null)
				mOnPreparedListener.onPrepared(mp);
			if (mStartWhenPrepared)
				start();
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			requestLayout();
		}
	};

	/**
	 * The wake lock stays held here: the player that listens releases it, and a replay started from
	 * the completion dialog keeps the screen on. It goes at the latest with the view.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mStartWhenPrepared = false;
			if (mMediaController != null)
				mMediaController.hide();
			if (mOnCompletionListener != null)
				mOnCompletionListener.onCompletion(mp);
		}
	};

	/**
	 * Codes are passed on as the MediaPlayer gives them. An unhandled error (false) makes the
	 * MediaPlayer report completion next.
	 */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mStartWhenPrepared = false;
			wakeLock.release();
			if (mMediaController != null)
				mMediaController.hide();
			if (mOnErrorListener != null)
				return mOnErrorListener.onError(mp, what, extra);
			return false;
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null)
				mMediaPlayer.setDisplay(holder);
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			// Playback goes on without a picture until a surface comes back.
			mSurfaceHolder = null;
			if (mMediaPlayer != null)
				mMediaPlayer.setDisplay(null);
		}
	};
}
