/*
 * Fetches the search hot-keyword list through the cached server stub in the background, then opens
 * the search screen with that list as the BUNDLE_HOTKEYWORDS extra.
 */
package cn.ixletro.android.cmd.server;

import android.content.Intent;

import cn.ixletro.android.activity.browse.Search;
import cn.ixletro.android.cmd.AbstractOp;
import cn.ixletro.android.entity.HotKeys;
import cn.ixletro.android.helper.HelperFactory;

import java.io.Serializable;
import java.util.List;

public class DispSearchHotkeys extends AbstractOp {
	private static final long serialVersionUID = 5610913346573615133L;
	public String keyword;
	
	private List<HotKeys> hotkeywords;


	@Override
	protected void exec() throws Exception {
		hotkeywords = HelperFactory.getInstance().getCachedServerStub().searchHotKeys();
	}

	@Override
	protected void op() throws Exception {
		Intent intent = new Intent( activity(), Search.class);
		intent.putExtra( "BUNDLE_HOTKEYWORDS", (Serializable) hotkeywords);		
		// REORDER_TO_FRONT brings an existing search screen forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity().startActivity(intent);
	}
}
