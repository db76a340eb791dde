/*
 * Reads the videos array into screen.items and shows it in the grid with a new SubjectAdapter on
 * every answer. A parse error goes to onFailure with code 200, which only shows the retry toast
 * and leaves the earlier items and grid as they were.
 */
package cn.ixletro.android.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Video;
import cn.ixletro.android.ui.adapter.SubjectAdapter;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;

import lib.net.http.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** SubjectScreen's items of the current category (model.Video): the grid shows them, an item plays. */
class SubjectResponseHandler implements ResponseHandler {
	private final SubjectScreen screen;

	SubjectResponseHandler(SubjectScreen screen) {
		this.screen = screen;
	}

	public void onSuccess(String content) {
		try {
			screen.items = JsonUtil.readList(new JSONObject(content).getJSONArray("videos"), Video.class);
		} catch (JSONException e) {
			onFailure(200, e);
			return;
		}
		screen.adapter = new SubjectAdapter(screen, screen.items);
		screen.gridView.setAdapter(screen.adapter);
		screen.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The listener reads screen.items when tapped, so it plays from the latest
				// answer's list. The current category's url is passed as the page the video came
				// from.
				ScreenNavigator.playVideo(screen, DataManager.getInstance().mCurrentCategory.url,
						(Video) screen.items.get(position));
			}
		});
	}

	public void onFailure(int code, Throwable e) {
		ScreenUtil.showToast(screen, R.string.request_data_fail_try_agin);
	}
}
