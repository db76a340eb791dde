/*
 * Records camera takes into a folder made for each session. Once a take stops cleanly and lasts at
 * least three seconds, it is stored as an upload record and the user moves on to CoverEditScreen.
 * The record button toggles between startRecording and stopRecording. recordHandler.count,
 * recordedSeconds and the progress bar are reset together and re-synced when a segment is deleted.
 * initViews must run before initRecorder, which builds the VideoRecorder on the preview surface,
 * and orientation tracking runs only between onResume and onPause.
 */
package cn.ixletro.android.ui;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixletro.android.R;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.logic.record.RecorderListener;
import cn.ixletro.android.logic.record.VideoInfoProvider;
import cn.ixletro.android.logic.record.VideoRecorder;
import cn.ixletro.android.model.UploadVideo;
import cn.ixletro.android.model.User;
import cn.ixletro.android.ui.view.HorizontalProgress;
import cn.ixletro.android.util.DeviceUtil;
import cn.ixletro.android.util.FileUtil;
import cn.ixletro.android.util.ScreenUtil;
import cn.ixletro.android.util.StorageConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoRecordScreen extends BaseScreen
{
	private SurfaceView surfaceView;
	private ImageView recordButton;
	ImageView nextButton;
	private ImageView cameraSwitchButton;
	private ImageView flashButton;
	HorizontalProgress progressBar;
	RelativeLayout recordButtonContainer;
	VideoRecorder recorder;
	View previewCover;
	/**
	 * Folder of the current session; null means the next startRecording creates a new timestamped
	 * folder.
	 */
	private File recordDir;
	/**
	 * Number used to name the next segment file; it is raised only after a take is kept.
	 */
	private int segmentIndex;
	UploadDao uploadDao;
	File currentVideoFile;
	private RecordTimerHandler recordHandler;
	private OrientationEventListener orientationListener;
	/**
	 * Display rotation, read once in initRecorder and passed to the recorder on each start.
	 */
	int rotation;
	private RecorderListener recorderListener = new RecordingListener(this);
	UploadVideo uploadVideo;
	int recordedSeconds;
	/**
	 * Back leaves the screen only when this is true.
	 */
	boolean canExit;
	List videoList;

	private void initViews()
	{
		// Translucent, set before the content so the camera preview surface can show through.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video_recorder);
		initHeader();
		surfaceView = (SurfaceView)findViewById(R.id.video_preview_surface);
		recordButton = (ImageView)findViewById(R.id.record);
		nextButton = (ImageView)findViewById(R.id.next);
		recordButtonContainer = (RelativeLayout)findViewById(R.id.record_btn_layout);
		progressBar = (HorizontalProgress)findViewById(R.id.progress_bar);
		cameraSwitchButton = (ImageView)findViewById(R.id.switch_camera);
		flashButton = (ImageView)findViewById(R.id.light_flash);
		previewCover = findViewById(R.id.video_preview_cover);
		// Makes the record button area a square one seventh of the screen width, so a 1080 px
		// screen gives 154 px per side.
		recordButtonContainer.getLayoutParams().width = recordButtonContainer.getLayoutParams().height =
				ScreenUtil.getScreenWidth() / 7;
		// Created here but enabled only between onResume and onPause.
		orientationListener = new OrientationChangeListener(this, this);
	}

	private void initRecorder()
	{
		uploadDao = new UploadDao(this);
		// Needs surfaceView from initViews; recorder events go to recorderListener.
		recorder = new VideoRecorder(surfaceView, recorderListener);
		recordHandler = new RecordTimerHandler(this);
		Display display = getWindowManager().getDefaultDisplay();
		rotation = display.getRotation();
		// With only one camera there is nothing to switch to.
		if (DeviceUtil.getCameraCount() == 1)
		{
			// Hidden as INVISIBLE, so the layout keeps its space.
			cameraSwitchButton.setVisibility(View.INVISIBLE);
		}
		if (!getPackageManager().hasSystemFeature("android.hardware.camera.flash"))
		{
			flashButton.setVisibility(View.INVISIBLE);
		}
		resetRecording();
	}

	/**
	 * Clears both time counters and the progress bar, and drops the folder so the next take starts
	 * a new session folder; ResetRecordingTask does the rest.
	 */
	final void resetRecording()
	{
		recordHandler.count = 0;
		recordedSeconds = 0;
		progressBar.reset();
		recordDir = null;
		new ResetRecordingTask(this).execute();
	}

	/**
	 * currentVideoFile must point at a finished take. The thumbnail is taken at time 0, and the
	 * record is inserted before it is returned, so the next screen receives a video that is
	 * already stored.
	 */
	final UploadVideo buildUploadVideo()
	{
		User user = SessionManager2.getInstance().getUser();
		String thumbnail = VideoInfoProvider.getInstance().createThumbnail(currentVideoFile.getAbsolutePath(), 0);
		UploadVideo uploadVideo = new UploadVideo("", currentVideoFile.getAbsolutePath(), "", thumbnail, user.id,
				user.name, user.getRealToken());
		uploadDao.insert(uploadVideo);
		return uploadVideo;
	}

	private void startRecording()
	{
		if (recordDir == null)
		{
			// The folder name ends with the current time in milliseconds, so two sessions do not
			// share a folder.
			recordDir = new File((new StringBuilder(StorageConfig.RECORD_DIR)).append("/VID_").append(System.currentTimeMillis())
						 .toString());
			if (!recordDir.exists())
			{
				recordDir.mkdirs();
				// The .nomedia marker goes in the root storage folder, and only when a new session
				// folder had to be created.
				File noMediaFile = new File(StorageConfig.ROOT_DIR, ".nomedia");
				try
				{
					if (!noMediaFile.exists())
					{
						noMediaFile.createNewFile();
					}
				} catch (IOException e)
				{
					// A failure here only shows a message; recording still starts below.
					e.printStackTrace();
					ScreenUtil.showMessage(this, R.string.video_recorder_sd_card_unavailable);
				}
			}
		}
		// Segments are named by their index, so the first take is 0.mp4.
		currentVideoFile = new File(recordDir, segmentIndex + ".mp4");
		recorder.start(currentVideoFile.getAbsolutePath(), null, rotation);
		// Pending timer messages are removed first so that only one chain of what-0 messages runs.
		recordHandler.removeMessages(0);
		recordHandler.sendEmptyMessage(0);
		// The camera switch is hidden while recording and shown again in stopRecording when the
		// device has more than one camera.
		cameraSwitchButton.setVisibility(View.INVISIBLE);
	}

	final void stopRecording()
	{
		if (recorder.isRecording())
		{
			// recorder.stop() always runs first, and the length check applies only when it
			// succeeds. A failed stop or a 2-second take is discarded, while a take of 3 seconds
			// or more is kept.
			if (recorder.stop() && recordedSeconds >= 3)
			{
				progressBar.complete();
				segmentIndex++;
				UploadVideo uploadVideo = buildUploadVideo();

				Bundle args = new Bundle();
				args.putSerializable("uploadvideo", uploadVideo);
				ScreenNavigator.startScreen(this, CoverEditScreen.class, args);
				// finish closes the recorder so that CoverEditScreen takes its place.
				finish();
			} else
			{
				// Discarding resets the counters and the bar, deletes the file and tells the user
				// the take was too short.
				recordHandler.count = 0;
				recordedSeconds = 0;
				progressBar.reset();
				if (currentVideoFile != null)
				{
					FileUtil.deleteFile(currentVideoFile.getAbsolutePath());
				}
				ScreenUtil.showToast(this, R.string.video_record_too_short_hint);
			}
			if (DeviceUtil.getCameraCount() != 1)
			{
				cameraSwitchButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected String getPageName()
	{
		return "/\u5F55\u5236\u89C6\u9891";
	}

	@Override
	public void onBackPressed()
	{
		// While canExit is false the press is consumed, and DelayedExitRunnable is posted to run
		// 500 ms later on a new Handler bound to the current thread.
		if (canExit)
		{
			super.onBackPressed();
		} else
		{
			(new Handler()).postDelayed(new DelayedExitRunnable(this), 500L);
		}
	}

	public void onClick(View v)
	{
		// While the SD card is unavailable, every button, including close, only shows a message.
		if (!FileUtil.isSdCardAvailable())
		{
			ScreenUtil.showMessage(this, R.string.video_recorder_sd_card_unavailable);
			return;
		}

		switch (v.getId())
		{
		case R.id.close_btn:
			ScreenNavigator.startMain(this, 1);
			finish();
			break;
		case R.id.record:
			if (!recorder.isRecording()) //Check if Recording
			{
				// Taps are ignored in both directions unless the progress bar reports that it is
				// idle.
				if (progressBar.isIdle())
				{
					startRecording();
					recordButton.setImageResource(R.drawable.video_recoder_recording_indicator);
				}
			} else
			{
				if (progressBar.isIdle())
				{
					stopRecording();
					recordButton.setImageResource(R.drawable.video_recoder_unrecorded_indicator);
				}
			}
			break;
		case R.id.delete_record_layout:
			// When a segment was removed, the timer count and the seconds are read back from the
			// bar so that all three agree.
			if (progressBar.removeLast())
			{
				recordHandler.count = progressBar.getCurCount();
				recordedSeconds = progressBar.getCurTimeSec();
			}
			break;
		case R.id.next:
			// Uses the uploadVideo field, not the record built in stopRecording, and goes on only
			// if its file exists.
			if (uploadVideo != null && uploadVideo.isVideoExist())
			{
				Bundle args = new Bundle();
				args.putSerializable("uploadvideo", uploadVideo);
				ScreenNavigator.startScreen(this, CoverEditScreen.class, args);
			}
			break;
		case R.id.light_flash:
			try
			{
				// Toggles the flash, turning any failure into a toast instead of an exception.
				recorder.setFlashOn(!recorder.isFlashOn());
			} catch (Exception e)
			{
				ScreenUtil.showToast(this, R.string.camera_switch_failed);
			}
			break;
		case R.id.switch_camera:
			recorder.switchCamera();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		initRecorder();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		orientationListener.disable();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		orientationListener.enable();
	}


}
