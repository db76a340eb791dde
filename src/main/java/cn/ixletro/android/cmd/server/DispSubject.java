/*
 * Loads the channel list for categoryid, by default the subject list, through the cached stub off
 * the main thread. It then opens the subject screen with that list as the BUNDLE_SUBJECTLIST
 * extra.
 */
package cn.ixletro.android.cmd.server;

import android.content.Intent;

import cn.ixletro.android.activity.browse.SubjectView;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.entity.Category;
import cn.ixletro.android.helper.Constants;
import cn.ixletro.android.helper.HelperFactory;

import java.io.Serializable;
import java.util.List;

public class DispSubject extends AbstractOp {
	private static final long serialVersionUID = 3628257075381207986L;
	public String categoryid = Constants.SUBJECT_LIST;
	
	private List<Category> result;

	@Override
	protected void exec() throws Exception {
		result = HelperFactory.getInstance().getCachedServerStub().retrChannelList(categoryid);
	}

	@Override
	protected void op() throws Exception {
		Intent intent = new Intent( activity(), SubjectView.class );
		intent.putExtra( "BUNDLE_SUBJECTLIST", (Serializable) result );
		// An already open subject screen is brought to the front rather than created again.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity().startActivity(intent);
	}

}
