package cn.ixletro.android.db;

import android.content.Context;

import cn.ixletro.android.model.UploadVideo;

import java.util.ArrayList;
import java.util.List;

/** The uploads, kept in the app's database. */
public class UploadDao {
	private final Context context;

	public UploadDao(Context context) {
		this.context = context;
	}

	public void insert(UploadVideo video) {
		// TODO(#15)
	}

	public void update(UploadVideo video) {
		// TODO(#15)
	}

	public List getAll() {
		// TODO(#15)
		return new ArrayList();
	}
}
