package cn.ixletro.android.ui;

import android.os.AsyncTask;

/** Loads the signed-in user's details for UserCenterScreen. */
class UserDetailsLoader extends AsyncTask<Void, Void, Void> {
	private final UserCenterScreen screen;

	UserDetailsLoader(UserCenterScreen screen) {
		this.screen = screen;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// TODO(#14)
		return null;
	}
}
