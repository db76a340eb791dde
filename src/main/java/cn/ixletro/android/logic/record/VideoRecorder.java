package cn.ixletro.android.logic.record;

import android.hardware.Camera;
import android.view.SurfaceView;

/** Records the camera into a file, with its preview on a SurfaceView. */
public class VideoRecorder {
	private final SurfaceView surfaceView;
	private final RecorderListener listener;
	private boolean recording;
	private boolean flashOn;

	public VideoRecorder(SurfaceView surfaceView, RecorderListener listener) {
		this.surfaceView = surfaceView;
		this.listener = listener;
	}

	/** size is the video size, null for the camera's default; rotation is the display's. */
	public void start(String path, Camera.Size size, int rotation) {
		// TODO(#15)
		recording = true;
	}

	/** Whether a usable file was written. */
	public boolean stop() {
		// TODO(#15)
		recording = false;
		return false;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setFlashOn(boolean on) {
		// TODO(#15)
		flashOn = on;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	public void switchCamera() {
		// TODO(#15)
	}
}
