/*
 * Builds a ConsumeNPlay command from the "PROPERTY_VIDEO" extra, with the video's id, its JoyMoney
 * as a string, the video and this activity, and submits it to the engine that HelperFactory
 * provides.
 */
package cn.ixletro.android.activity.play;

import android.os.Bundle;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.server.ConsumeNPlay;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;

public class PostPlayPayVideoActivity extends AbstractActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Video v = (Video) getIntent().getSerializableExtra("PROPERTY_VIDEO");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		ConsumeNPlay op = new ConsumeNPlay();
		op.activity = this;
		// A missing extra leaves v null, and these calls would throw.
		op.tid =v.getVideoid();
		op.ja = v.getJoyMoney().toString();
		op.payvideo = v;
		cmd.submit(op);
	}
}
