package cn.ixletro.android.logic.record;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the camera into a file, with its preview on a SurfaceView. The camera is opened at once
 * and shows its preview while the surface exists; the surface going away releases it.
 */
public class VideoRecorder implements SurfaceHolder.Callback {
	private final SurfaceView surfaceView;
	private final RecorderListener listener;
	private Camera camera;
	private int cameraId;
	private boolean surfaceReady;
	private MediaRecorder mediaRecorder;
	private RandomAccessFile output;
	private boolean recording;
	private boolean flashOn;

	public VideoRecorder(SurfaceView surfaceView, RecorderListener listener) {
		this.surfaceView = surfaceView;
		this.listener = listener;
		surfaceView.getHolder().addCallback(this);
		openCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		openCamera();
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stop();
		releaseCamera();
	}

	private void openCamera() {
		if (camera == null) {
			try {
				camera = Camera.open(cameraId);
			} catch (RuntimeException e) {
				// another app holds it, or there is none
				camera = null;
				listener.onPreviewChanged(false);
			}
		}
	}

	private void startPreview() {
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			Camera.CameraInfo info = cameraInfo();
			camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
					? (360 - info.orientation) % 360 : info.orientation);
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
			listener.onPreviewChanged(true);
		} catch (Exception e) {
			listener.onPreviewChanged(false);
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			listener.onPreviewChanged(false);
		}
	}

	private Camera.CameraInfo cameraInfo() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		return info;
	}

	/** size is the video size, null for the camera's default; rotation is the display's. */
	public void start(String path, Camera.Size size, int rotation) {
		openCamera();
		if (camera == null || recording) {
			return;
		}
		try {
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (size != null) {
				mediaRecorder.setVideoSize(size.width, size.height);
			}
			Camera.CameraInfo info = cameraInfo();
			int degrees = rotation * 90;
			mediaRecorder.setOrientationHint(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
					? (info.orientation - degrees + 360) % 360 : (info.orientation + degrees) % 360);
			// The file is opened here and its descriptor handed to the recorder, as the platform
			// does itself for a path, so the take's file exists from the start even where the
			// recorder writes nothing into it (Robolectric's stand-in recorder).
			output = new RandomAccessFile(path, "rw");
			output.setLength(0);
			mediaRecorder.setOutputFile(output.getFD());
			mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
			recording = true;
		} catch (Exception e) {
			e.printStackTrace();
			releaseRecorder();
		}
	}

	/** Whether a usable file was written. */
	public boolean stop() {
		if (!recording) {
			return false;
		}
		recording = false;
		boolean written = true;
		try {
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			// the platform's answer when nothing usable was recorded
			written = false;
		}
		releaseRecorder();
		return written;
	}

	private void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (output != null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			output = null;
		}
		if (camera != null) {
			camera.lock();
		}
	}

	public boolean isRecording() {
		return recording;
	}

	/** Throws when the camera cannot take the setting. */
	public void setFlashOn(boolean on) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
		flashOn = on;
	}

	public boolean isFlashOn() {
		return flashOn;
	}

	/** The next of the device's cameras takes over; not while recording. */
	public void switchCamera() {
		int count = Camera.getNumberOfCameras();
		if (recording || count < 2) {
			return;
		}
		releaseCamera();
		cameraId = (cameraId + 1) % count;
		flashOn = false;
		openCamera();
		startPreview();
	}
}
