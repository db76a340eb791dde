/*
 * Passes the Video from the starting intent's PROPERTY_VIDEO extra to a DownloadPayVideo command,
 * attaches this activity, and submits it to the shared command engine; no content view is set
 * here.
 */
package cn.ixletro.android.activity.browse;

import android.os.Bundle;

import cn.ixletro.android.activity.AbstractActivity;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.server.DownloadPayVideo;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;

public class DownloadPayVideoActivity extends AbstractActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Video v = (Video)getIntent().getSerializableExtra("PROPERTY_VIDEO");
		CmdEngine cmd = HelperFactory.getInstance().getDealer();
		DownloadPayVideo op = new DownloadPayVideo();
		op.payvideo = v;
		op.activity = this;
		cmd.submit(op);
	}
}
