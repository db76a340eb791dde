/*
 * Forwards each event of one download to DownloadService together with its request: progress as a
 * percentage, the finished file, or failure.
 */
package cn.ixletro.android.logic;

import java.io.File;

/** Hands one download's progress and end back to DownloadService. */
class DownloadCallback implements b.a.a.j.Listener {
	private final DownloadService service;
	private final DownloadRequest request;
	private final String local;

	DownloadCallback(DownloadService service, DownloadRequest request, String local) {
		this.service = service;
		this.request = request;
		this.local = local;
	}

	public void onProgress(int percent) {
		service.updateProgress(request, percent);
	}

	public void onSuccess(File file) {
		service.notifySuccess(request, file, false);
	}

	public void onFailure(Throwable e) {
		// The cause e is dropped, so the service learns only which request failed.
		service.notifyFail(request);
	}
}
