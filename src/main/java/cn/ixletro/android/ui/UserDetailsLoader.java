package cn.ixletro.android.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.model.User;

/**
 * Loads the signed-in user's details for UserCenterScreen: the type mark beside the name, the app's
 * badge for an account of a special type (type set and not "0"), none for an ordinary one.
 */
class UserDetailsLoader extends AsyncTask<Void, Void, Void> {
	private final UserCenterScreen screen;
	private boolean marked;

	UserDetailsLoader(UserCenterScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Void doInBackground(Void... params) {
		User user = SessionManager2.getInstance().getUser();
		marked = user != null && !TextUtils.isEmpty(user.type) && !"0".equals(user.type);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (marked) {
			screen.levelIcon.setImageBitmap(screen.defaultAvatar);
			screen.levelIcon.setVisibility(View.VISIBLE);
		} else {
			screen.levelIcon.setVisibility(View.GONE);
		}
	}
}
