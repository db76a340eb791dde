/*
 * Control bar for a VideoView. VideoView.setMediaController calls setMediaPlayer, and the bar does
 * nothing until that has happened. While the bar is showing, show() runs a progress task once a
 * second and schedules a hide after sDefaultTimeout; hide() cancels both. The buttons and the seek
 * bar call back into the player through pause, start, seekTo and setVideoScale. The seek bar works
 * in thousandths of the duration. The display mode cycles through three states, and the original
 * mode hands its restoring back to whichever player activity owns the bar.
 */
package cn.ixletro.android.activity.play;

import android.app.Activity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.helper.Constants;

/**
 * Control bar of the players: play/pause, the display switch (16:9, 4:3, original) and the
 * position bar. It is laid over the bottom of the activity's content when first shown and hides
 * itself after a few seconds.
 */
public class MediaController {

	/**
	 * Milliseconds the bar stays up after the last show(); every call to show() cancels and
	 * reposts the hide, so the count starts again.
	 */
	private static final int sDefaultTimeout = 3000;

	private Activity mActivity;
	private VideoView mPlayer;
	private View mRoot;
	private ImageButton mPauseButton;
	private SeekBar mProgress;
	private TextView mEndTime, mCurrentTime;
	private boolean mShowing = false;
	private boolean mDragging = false;
	/**
	 * The mode starts as original, so the first toggle goes to 16:9.
	 */
	private int mDisplay = Constants.DISPLAY_ORIGINAL;

	public MediaController(Activity activity) {
		mActivity = activity;
		mRoot = activity.getLayoutInflater().inflate(R.layout.media_controller, null);
		mPauseButton = (ImageButton) mRoot.findViewById(R.id.pause);
		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doPauseResume();
				show();
			}
		});
		ImageButton screen = (ImageButton) mRoot.findViewById(R.id.screen);
		screen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				toggleDisplay();
				show();
			}
		});
		// No playlist and no skipping in these players: those buttons have nothing to do.
		int[] unused = { R.id.prev, R.id.rew, R.id.ffwd, R.id.next };
		for (int id : unused) {
			View v = mRoot.findViewById(id);
			if (v != null)
				v.setVisibility(View.GONE);
		}
		mProgress = (SeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
		// The range is 0 to 1000, so progress means thousandths of the duration: 30000 ms of
		// 120000 ms gives 250.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		mEndTime = (TextView) mRoot.findViewById(R.id.time);
		mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
		// The bar stays hidden until show() is called, even after addContentView.
		mRoot.setVisibility(View.GONE);
	}

	/**
	 * Called by VideoView.setMediaController.
	 */
	public void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	public VideoView getmPlayer() {
		return mPlayer;
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Shows the bar for a few seconds; each call restarts the count.
	 */
	public void show() {
		// Nothing can be shown before setMediaPlayer. The pause button is only clickable while the
		// bar is visible, which is why doPauseResume can use mPlayer without a null check.
		if (mPlayer == null)
			return;
		if (!mShowing) {
			// setContentView drops the bar with the old content, so it is laid over again when needed.
			if (mRoot.getParent() == null)
				mActivity.addContentView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			mRoot.setVisibility(View.VISIBLE);
			mShowing = true;
		}
		updatePausePlay();
		// Removing the task before posting it keeps a single once-a-second progress chain running,
		// however often show() is called.
		mRoot.removeCallbacks(mShowProgress);
		mRoot.post(mShowProgress);
		mRoot.removeCallbacks(mFadeOut);
		mRoot.postDelayed(mFadeOut, sDefaultTimeout);
	}

	public void hide() {
		mRoot.removeCallbacks(mFadeOut);
		mRoot.removeCallbacks(mShowProgress);
		mRoot.setVisibility(View.GONE);
		mShowing = false;
	}

	/**
	 * 16:9 -> 4:3 -> original -> 16:9.
	 */
	public void toggleDisplay() {
		if (mPlayer == null)
			return;
		if (mDisplay == Constants.DISPLAY16_9)
			setFull4_3();
		else if (mDisplay == Constants.DISPLAY4_3)
			setOriginal();
		else
			setFull16_9();
	}

	public void setFull16_9() {
		setFull(16, 9);
		mDisplay = Constants.DISPLAY16_9;
	}

	public void setFull4_3() {
		setFull(4, 3);
		mDisplay = Constants.DISPLAY4_3;
	}

	/**
	 * Full screen, picture in the largest w:h box the display holds.
	 */
	private void setFull(int w, int h) {
		if (mPlayer == null)
			return;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Example on an 800x480 display. For 16:9, height is 800*9/16 = 450, which fits, giving
		// 800x450. For 4:3, 800*3/4 = 600 is more than 480, so height is set to 480 and width to
		// 480*4/3 = 640.
		int height = width * h / w;
		if (height > display.getHeight()) {
			height = display.getHeight();
			width = height * w / h;
		}
		mPlayer.setVideoScale(width, height);
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * The player activity undoes the scale and leaves full screen.
	 */
	private void setOriginal() {
		// Only these two activities can undo the scale; in any other activity only mDisplay is
		// reset.
		if (mActivity instanceof PlayBufferedVideoActivity)
			((PlayBufferedVideoActivity) mActivity).setOriginalDisplay();
		else if (mActivity instanceof PlayDirectVideoActivity)
			((PlayDirectVideoActivity) mActivity).setOriginalDisplay();
		mDisplay = Constants.DISPLAY_ORIGINAL;
	}

	void updatePausePlay() {
		if (mPlayer != null && mPlayer.isPlaying())
			mPauseButton.setImageResource(R.drawable.ic_media_pause);
		else
			mPauseButton.setImageResource(R.drawable.ic_media_play);
	}

	private void doPauseResume() {
		if (mPlayer.isPlaying())
			mPlayer.pause();
		else
			mPlayer.start();
		updatePausePlay();
	}

	private void setProgress() {
		// Updates are skipped while the thumb is being dragged, so the thumb is not pulled back
		// under the finger.
		if (mPlayer == null || mDragging)
			return;
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		// Duration is -1 before the video is prepared, and then the bar is left as it is. The
		// 1000L keeps the product in long range: 3,000,000 ms times 1000 would overflow an int.
		if (duration > 0)
			mProgress.setProgress((int) (1000L * position / duration));
		// No dragging while the player may not seek (slow network).
		mProgress.setEnabled(mPlayer.canSeek());
		mEndTime.setText(stringForTime(duration));
		mCurrentTime.setText(stringForTime(position));
	}

	/**
	 * Negative times show as zero. For example, 65000 ms gives "01:05", and 3725000 ms gives
	 * "1:02:05".
	 */
	private String stringForTime(int timeMs) {
		if (timeMs < 0)
			timeMs = 0;
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0)
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		return String.format("%02d:%02d", minutes, seconds);
	}

	private Runnable mFadeOut = new Runnable() {
		public void run() {
			hide();
		}
	};

	private Runnable mShowProgress = new Runnable() {
		public void run() {
			setProgress();
			// The chain ends by itself once the bar is hidden, because hide() clears mShowing.
			if (mShowing)
				mRoot.postDelayed(mShowProgress, 1000);
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// The fade-out is cancelled here and rescheduled by show() in onStopTrackingTouch.
			mDragging = true;
			// Stays up while dragging.
			mRoot.removeCallbacks(mFadeOut);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Changes made by setProgress come with fromuser false and are ignored, so the poll
			// never seeks the player.
			if (!fromuser || mPlayer == null || !mPlayer.canSeek())
				return;
			int duration = mPlayer.getDuration();
			if (duration <= 0)
				return;
			// Converts thousandths back to milliseconds: duration 120000 and progress 250 give
			// 30000.
			int newposition = (int) ((long) duration * progress / 1000L);
			mPlayer.seekTo(newposition);
			mCurrentTime.setText(stringForTime(newposition));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			show();
		}
	};
}
