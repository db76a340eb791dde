/*
 * Shows the activity centre as a plain text list, filled from a JSON array fetched once in
 * onCreate; each row has the name, the start and end times, and a marker when the activity is
 * over.
 */
package cn.ixletro.android.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.ixletro.android.R;
import cn.ixletro.android.model.ActivityObj;
import cn.ixletro.android.util.JsonUtil;
import cn.ixletro.android.util.ScreenUtil;

import lib.net.http.HttpClient;
import lib.net.http.ResponseHandler;

import org.json.JSONArray;

/** The activity centre an advert of type "activity" opens: the site's activities, with their dates. */
public class ActivityCenterScreen extends BaseScreen {

	private ListView listView;

	@Override
	protected String getPageName() {
		return "/活动中心";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		listView = (ListView) findViewById(R.id.screen_activity_center_list);
		setTitleText(getString(R.string.activity_center));
		initTitleBar();
		// The fetch starts after the layout and title bar are set up, because both callbacks touch
		// the list or show a toast.
		new HttpClient().get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=48300", new ResponseHandler() {
			public void onSuccess(String content) {
				showActivities(content);
			}

			public void onFailure(int code, Throwable e) {
				// On failure the list gets no adapter and stays empty.
				ScreenUtil.showToast(ActivityCenterScreen.this, R.string.activity_center_load_fail);
			}
		});
	}

	private void showActivities(String content) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Any error while parsing ends the loop with a toast, but the rows added before it still
		// show, because the adapter is set after the catch.
		try {
			for (Object item : JsonUtil.readList(new JSONArray(content), ActivityObj.class)) {
				ActivityObj activity = (ActivityObj) item;
				adapter.add(activity.name + "\n" + activity.startTime + " ~ " + activity.endTime
						+ (activity.isExpire() ? " " + getString(R.string.activity_over) : ""));
			}
		} catch (Exception e) {
			ScreenUtil.showToast(this, R.string.activity_center_load_fail);
		}
		listView.setAdapter(adapter);
	}
}
