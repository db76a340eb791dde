/*
 * Shows the details of a video passed in the intent as the serializable extra currentvideo:
 * poster, name, view count, length and description, plus a play button. The poster comes from
 * InnerImageLoader, which returns a drawable to show right away and may later call back with the
 * loaded image; the joy drawable stands in whenever no image is available. Pressing play either
 * offers three definitions in a dialog or plays the H.264 URL directly. Either way, playback
 * starts through the navigator's playVideoinVideoView.
 */
package cn.ixletro.android.activity.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.InnerImageLoader;
import cn.ixletro.android.helper.ServerStub;

public class VideoDetailForUnicom extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestFeature to be called before setContentView, or it throws.
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playdetail);
		Intent intent = getIntent();
		// The caller must supply a Video under currentvideo, because initContent calls its getters
		// directly.
		final Video currentvideo = (Video) intent.getSerializableExtra("currentvideo");
		initContent(currentvideo);
	}

	private void initContent(final Video currentvideo) {
		final ImageView imageView = (ImageView) findViewById(R.id.playdetail_image);
		// The joy drawable is passed as the default. The returned drawable is shown at once, and
		// the callback may replace it later.
		Drawable d = InnerImageLoader.loadDrawable(VideoDetailForUnicom.this,
				Constants.POSTEFFECT.ORIGINAL, currentvideo.getPicUrl(),
				new InnerImageLoader.ImageCallback() {
					@Override
					public boolean imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// Falls back to joy when loading produced null, and returns whether a real
						// image arrived.
						boolean hasDrawable = (imageDrawable != null);
						imageView
								.setImageDrawable(!hasDrawable ? getResources()
										.getDrawable(R.drawable.joy)
										: imageDrawable);
						return hasDrawable;
					}
				}, getResources().getDrawable(R.drawable.joy));
		imageView.setImageDrawable(d);
		TextView playdetail_Title = (TextView) findViewById(R.id.playdetail_Title);
		playdetail_Title.setText(currentvideo.getName());

		TextView playdetail_desc_1 = (TextView) findViewById(R.id.playdetail_count);
		playdetail_desc_1.setText("人气：" + currentvideo.getPv());

		TextView playdetail_tvLen = (TextView) findViewById(R.id.playdetail_tvLen);
		playdetail_tvLen.setText("时长：" + currentvideo.getLength());

		TextView playdetail_detail = (TextView) findViewById(R.id.playdetail_detail);
		playdetail_detail.setText("简介：\n" + currentvideo.getDesc());
		Button button = (Button) findViewById(R.id.playdetail_playbutton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inflateVideoDialog(currentvideo);
			}
		});
	}

	private void inflateVideoDialog(final Video src) {
		// The dialog is offered only when all three conditions hold: IS_Multi_Version is true,
		// Wi-Fi is not connected, and the video has a qv URL. On Wi-Fi, or with no qv URL,
		// playback goes straight to getPlayurl264.
		if (Constants.IS_Multi_Version
				&& !ServerStub.isWifiConnected(VideoDetailForUnicom.this)
				&& src.getPlayurl_mp4_qv() != null) {
			AlertDialog.Builder DefinitionChoiceDialog = new AlertDialog.Builder(
					VideoDetailForUnicom.this);
			DefinitionChoiceDialog.setTitle("清晰度选择");
			DefinitionChoiceDialog.setMessage("请选择适合您的清晰度");
			DefinitionChoiceDialog.setIcon(R.drawable.smallicon);
			// The three buttons map to the hd, qv and sm MP4 URLs in that order, and each passes
			// the same Video along.
			DefinitionChoiceDialog.setPositiveButton("高清版",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							HelperFactory.getInstance().getNav()
							.playVideoinVideoView(
									VideoDetailForUnicom.this, src.getPlayurl_mp4_hd(),
									src);
						}
					});
			DefinitionChoiceDialog.setNeutralButton("清晰版",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							HelperFactory.getInstance().getNav()
							.playVideoinVideoView(
									VideoDetailForUnicom.this, src.getPlayurl_mp4_qv(),
									src);
						}
					});
			DefinitionChoiceDialog.setNegativeButton("流畅版",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							HelperFactory.getInstance().getNav()
							.playVideoinVideoView(
									VideoDetailForUnicom.this, src.getPlayurl_mp4_sm(),
									src);
						}
					});
			DefinitionChoiceDialog.show();
			
		} else {
			// In this branch the definition is not chosen by the user; getPlayurl264 is always
			// used.
			HelperFactory.getInstance().getNav().playVideoinVideoView(this,
					src.getPlayurl264(), src);
		}

	}

}
