/*
 * Shows DataManager's current category: its banner image, its title in the title bar, and a
 * shortened description. The grid's contents come from an HTTP request to the category URL, with
 * SubjectResponseHandler receiving the response. When no current category is set, the screen
 * closes instead.
 */
package cn.ixletro.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixletro.android.R;
import cn.ixletro.android.logic.DataManager;
import cn.ixletro.android.model.Category;

import java.util.ArrayList;

import lib.net.http.HttpClient;
import lib.net.http.ImageLoader;

public class SubjectScreen extends BaseScreen {
	private ImageView bannerImage;
	private TextView titleView;
	TextView descriptionView;
	ArrayList items;
	GridView gridView;
	cn.ixletro.android.ui.adapter.SubjectAdapter adapter;
	private HttpClient httpClient;
	private ImageLoader imageLoader;
	int spanCount;

	/**
	 * A null description gives null. Text of 30 or more characters keeps its first 30 and gains
	 * "...": exactly 30 characters become 33, while 29 are returned unchanged.
	 */
	private String truncateDescription(String description) {
		if (description == null) {
			return null;
		}
		int maxLength = 30;
		if (description.length() >= maxLength) {
			description = description.substring(0, maxLength) + "...";
		}
		return description;
	}

	private void loadSubject() {
		Category category = DataManager.getInstance().mCurrentCategory;
		if (category == null) {
			finish();
		} else {
			// The shortened description goes into titleView. The full category title goes into the
			// title bar.
			imageLoader.display(bannerImage, category.bigPic);
			setTitleText(category.title);
			String description = truncateDescription(category.description);
			titleView.setText(description);
			httpClient.get(category.url, new SubjectResponseHandler(this));
		}
	}

	@Override
	protected String getPageName() {
		return "/剧集页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client and image loader must exist, and initTitleBar must have run, before
		// loadSubject uses them.
		httpClient = new HttpClient();
		imageLoader = ImageLoader.create(this);
		setContentView(R.layout.subject);
		// The layout holds the primary's Subject page too: this screen shows its own part alone.
		View base = findViewById(R.id.screen_subject_base);
		ViewGroup root = (ViewGroup) base.getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			root.getChildAt(i).setVisibility(root.getChildAt(i) == base ? View.VISIBLE : View.GONE);
		}
		gridView = (GridView) findViewById(R.id.screen_subject_base_gridview);
		bannerImage = (ImageView) findViewById(R.id.screen_subject_image);
		titleView = (TextView) findViewById(R.id.screen_subject_title);
		descriptionView = (TextView) findViewById(R.id.screen_subject_description);
		initTitleBar();
		loadSubject();
	}
}
