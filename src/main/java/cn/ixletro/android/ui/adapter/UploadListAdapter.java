/*
 * Keeps the uploads newest first and ties each one to the upload manager. addVideo and setVideos
 * register the state listener for each video they add, and removeVideo drops it. The listener must
 * be set before videos are added, because listen skips registration while it is null. Every change
 * goes through notifyDataSetChanged, which also shows the header only while the list is empty. A
 * tap on a row starts an upload that is idle, failed or paused.
 */
package cn.ixletro.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.upload.UploadManager;
import cn.ixletro.android.logic.upload.UploadStateListener;
import cn.ixletro.android.model.UploadVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * UploadManageScreen's uploads (model.UploadVideo), each with its state and progress. The state
 * listener hears every video the list holds; a row whose upload is not under way or done starts it
 * when tapped. The header (the import prompt) shows while the list is empty.
 */
public class UploadListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * getVideos hands out this same list, so a change a caller makes to it doesn't update the
	 * header until the next notify.
	 */
	private final ArrayList items = new ArrayList();
	private UploadStateListener stateListener;
	private View headerView;
	/**
	 * Indexed by uploadStatus, so each status value must be a valid index into upload_states.
	 */
	private final String[] states;

	public UploadListAdapter(Context context) {
		this.context = context;
		states = context.getResources().getStringArray(R.array.upload_states);
	}

	public void setUploadStateListener(UploadStateListener listener) {
		stateListener = listener;
	}

	public void setHeaderView(View header) {
		headerView = header;
		// Notifies at once so the new header's visibility matches the list.
		notifyDataSetChanged();
	}

	public void addVideo(UploadVideo video) {
		// Inserted at index 0, so the newest upload is the first row.
		items.add(0, video);
		listen(video);
		notifyDataSetChanged();
	}

	public void removeVideo(UploadVideo video) {
		items.remove(video);
		UploadManager.getInstance().removeListener(video, stateListener);
		notifyDataSetChanged();
	}

	public void setVideos(List videos) {
		items.clear();
		// A null list leaves the adapter empty.
		if (videos != null) {
			items.addAll(videos);
			for (Object video : videos) {
				listen((UploadVideo) video);
			}
		}
		notifyDataSetChanged();
	}

	private void listen(UploadVideo video) {
		if (stateListener != null) {
			UploadManager.getInstance().addListener(video, stateListener);
		}
	}

	public List getVideos() {
		return items;
	}

	@Override
	public void notifyDataSetChanged() {
		if (headerView != null) {
			headerView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** The title (the file's name when it has none) and the state, with the percent while uploading. */
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// Ten dp of padding: at density 3 that is 30 px on each side.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		final UploadVideo video = (UploadVideo) items.get(position);
		// With no title the file's name shows instead; a videoPath ending in "/a/clip.mp4" gives
		// "clip.mp4".
		String title = TextUtils.isEmpty(video.title) ? new File(video.videoPath).getName() : video.title;
		String state = states[video.uploadStatus];
		if (video.uploadStatus == UploadVideo.STATUS_UPLOADING) {
			// The percent is cast to int, so 42.9 shows as "42%".
			state += " " + (int) video.getPercent() + "%";
		}
		view.setText(title + "\n" + state);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int status = video.uploadStatus;
				// Only these four states start the upload; a tap while an upload runs or after it
				// is done does nothing.
				if (status == UploadVideo.STATUS_UPLOAD_DEFAULT || status == UploadVideo.STATUS_INIT_FAILED
						|| status == UploadVideo.STATUS_UPLOAD_FAILED || status == UploadVideo.STATUS_PAUSE) {
					UploadManager.getInstance().startUpload(video);
				}
			}
		});
		return view;
	}
}
