package cn.ixletro.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.ixletro.android.R;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.model.UploadVideo;

/**
 * Shows a recorded video's cover (extra "uploadvideo", a model.UploadVideo) and hands the video on
 * for upload: it waits (status 6) in UploadDao, and the upload list opens on its tab, where a
 * waiting upload resumes.
 */
public class CoverEditScreen extends BaseScreen implements View.OnClickListener {
	private UploadVideo uploadVideo;

	@Override
	protected String getPageName() {
		return "/封面编辑";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover_edit);
		initHeader();
		setHeaderTitle(getString(R.string.cover_edit));
		uploadVideo = (UploadVideo) getIntent().getSerializableExtra("uploadvideo");
		if (uploadVideo.getCoverPath() != null) {
			Bitmap cover = BitmapFactory.decodeFile(uploadVideo.getCoverPath());
			if (cover != null) {
				((ImageView) findViewById(R.id.cover_image)).setImageBitmap(cover);
			}
		}
		findViewById(R.id.cover_upload).setOnClickListener(this);
	}

	public void onClick(View v) {
		uploadVideo.uploadStatus = UploadVideo.STATUS_WAITING;
		new UploadDao(this).update(uploadVideo);
		Bundle args = new Bundle();
		args.putInt("index", 1);
		ScreenNavigator.startScreen(this, UploadManageScreen.class, args);
		finish();
	}
}
