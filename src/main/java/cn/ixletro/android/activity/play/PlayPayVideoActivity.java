/*
 * Reads a Video from the "PROPERTY_VIDEO" extra and submits a PlayPayVideo command carrying that
 * video and this activity to the engine that HelperFactory provides; the activity sets no content
 * of its own.
 */
package cn.ixletro.android.activity.play;

import android.os.Bundle;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.server.PlayPayVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;

public class PlayPayVideoActivity extends AbstractActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Video v = (Video) this.getIntent().getSerializableExtra("PROPERTY_VIDEO");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		PlayPayVideo op = new PlayPayVideo();
		op.payvideo = v;
		op.activity=this;
		cmd.submit(op);
	}
}
