/*
 * Checks an update address for a newer version, downloads that version's package to a file while
 * showing progress, then hands the file to the package installer. onCreate reads the address from
 * the launching intent and submits a TestVersion op to the command engine. In TestVersion, exec
 * looks up the version and op starts a DownloadNewVersion thread. That thread copies the stream to
 * disk, posting a UI refresh for each chunk through the shared length, progress and file-name
 * fields, and opens the finished file. On any failure it offers a retry with a fresh TestVersion
 * while the activity is alive.
 */
package cn.ixletro.android.activity.browse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.view.common.Retry;
import cn.ixletro.android.entity.Version;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.ServerStub;
import cn.ixletro.android.helper.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 自动更新
 * 
 */
public class AutomaticUpdates extends BrowseActivity {
	private Version version;
	private String urlUpdates;
	private String fileEx = "";
	private String fileNa = "";
	private int length;
	private int progress;
	private String currentTempFilePath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatetransfering);
		// The address comes only from the "Update address" extra of the starting intent.
		urlUpdates = this.getIntent().getStringExtra("Update address");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		TestVersion op = new TestVersion();
		op.activity = this;
		cmd.submit(op);
	}

	@Override
	protected void onResume() {
		// Coming back to this screen, for example from the installer, deletes the downloaded
		// package.
		if (currentTempFilePath != null) {
			delFile(currentTempFilePath);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		delFile(currentTempFilePath);
		super.onDestroy();
	}

	private Version getNextVersion(String updateurl) {
		return HelperFactory.getInstance().getServerStub().retrNewVersion(updateurl);
	}

	private void openFile() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + currentTempFilePath),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	private void delFile(String strFileName) {
		File myFile = new File(strFileName);
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	private class DownloadNewVersion extends Thread {
		private String strURL = "";

		private void getNewVersiondata() {
			strURL = version.getUrl();
			// For a URL ending in "/app-2.1.apk" this gives fileEx "apk" and fileNa "app-2.1"; the
			// last dot is used, so earlier dots stay in the name.
			fileEx = strURL.substring(strURL.lastIndexOf(".") + 1, strURL.length()).toLowerCase();
			fileNa = strURL.substring(strURL.lastIndexOf("/") + 1, strURL.lastIndexOf("."));
			Log.i("url:", strURL);
			Log.i("extra:", fileEx);
			Log.i("name:", fileNa);
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				HttpURLConnection huc = ServerStub.getURLConnection(version.getUrl().trim());
				is = huc.getInputStream();
				// HttpURLConnection reports -1 here when the server sends no length; update()
				// allows for that.
				length = huc.getContentLength();
				// A retry downloads the whole file again.
				progress = 0;
				fos = HelperFactory.getInstance().getVideoFileHandler()
						.openFileOutput(fileNa + "." + fileEx, false);
				// The path is recorded after the output is opened, so the cleanup in onResume and
				// onDestroy targets the file being written.
				currentTempFilePath = HelperFactory.getInstance().getVideoFileHandler()
						.getAbsolutePath(fileNa + "." + fileEx);
				byte[] buf = new byte[128];
				int numread = 0;
				while (true) {
					numread = is.read(buf);
					// read returns -1 at end of stream; zero is treated the same way.
					if (numread <= 0) {
						break;
					}
					progress = progress + numread;
					fos.write(buf, 0, numread);
					// Each 128-byte chunk posts one refresh, which reads progress and length on
					// the UI thread.
					update();
				}
				// The installer is opened only after the whole stream was copied without an
				// exception.
				openFile();
			} catch (Exception e) {
				e.printStackTrace();
				// The network error dialog offers to fetch the version and download again, while
				// the screen is still open.
				if (AutomaticUpdates.this.isAlive()) {
					TestVersion op = new TestVersion();
					op.activity = AutomaticUpdates.this;
					getInvalidate().execute(new Retry(op));
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void run() {
			getNewVersiondata();
		}
	}

	private void update() {
		// The views are touched inside a posted Runnable rather than directly from the download
		// thread. For example, 512000 of 1024000 bytes shows 50.
		this.getInvalidate().post(new Runnable() {
			public void run() {
				TextView vtxt = (TextView) findViewById(R.id.txt_updatefile);
				vtxt.setText(fileNa + "." + fileEx);
				ProgressBar progressbar = (ProgressBar) findViewById(R.id.progress);
				TextView txt = (TextView) findViewById(R.id.txt_progress);
				// An unknown length (-1) shows 0; long arithmetic keeps large files from overflowing.
				progressbar.setProgress(length <= 0 ? 0 : (int) ((long) progress * 100 / length));
				String ptxt = Utils.translateFileSize(progress);
				String ftxt = Utils.translateFileSize(length);
				txt.setText(ptxt + "/" + ftxt);
			}
		});
	}

	private class TestVersion extends AbstractOp {
		private static final long serialVersionUID = 3124780710606375636L;

		protected void exec() throws Exception {
			// The looked-up version is kept in the activity field that the download thread reads.
			version = getNextVersion(urlUpdates);
			// No answer fails the op, so the network error dialog offers to try again.
			if (version == null) {
				throw new IOException("no version");
			}
		}

		protected void op() throws Exception {
			removeWindow();
			// The download runs on its own thread, so the network copy stays off the thread that
			// calls op.
			new DownloadNewVersion().start();
		}
	}

}
