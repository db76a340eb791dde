/*
 * Runs a two-page screen in which a tab row, a sliding indicator and a ViewPager stay in step,
 * with a refreshable list on page 0 and upload records from the database on page 1. onCreate
 * builds the views before the data, because loading fills listAdapter and handling the intent
 * moves viewPager, and initViews creates both. Checking a tab, selecting a page and scrolling a
 * page all route through the same indicator-margin code. A video picked on LocalVideoScreen
 * becomes an upload record that is shown, stored and started, and stored records in a resumable
 * state are picked up again on each refresh. The screen closes itself whenever it starts with no
 * user logged in.
 */
package cn.ixletro.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.ixletro.android.R;
import cn.ixletro.android.db.UploadDao;
import cn.ixletro.android.logic.ActivityNavigator;
import cn.ixletro.android.logic.SessionManager2;
import cn.ixletro.android.logic.local.VideoLoadListener;
import cn.ixletro.android.logic.local.VideoLoader;
import cn.ixletro.android.logic.upload.UploadManager;
import cn.ixletro.android.logic.upload.UploadStateListener;
import cn.ixletro.android.model.LocalVideo;
import cn.ixletro.android.model.UploadVideo;
import cn.ixletro.android.ui.adapter.AdvertisePagerAdapter;
import cn.ixletro.android.ui.adapter.UploadListAdapter;
import cn.ixletro.android.ui.adapter.UploadRefreshAdapter;
import cn.ixletro.android.ui.view.CustomizeListView;
import cn.ixletro.android.ui.view.ListRefreshListener;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadManageScreen extends BaseScreen implements ViewPager.OnPageChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	// radio button ids of the tabs, one per page
	private static final int[] tabIds;

	private ViewPager viewPager;
	private AdvertisePagerAdapter pagerAdapter;
	private View indicatorView;
	/**
	 * Pixel width of the indicator bar and its left inset within one tab's half of the screen;
	 * initViews sets both once from the screen width.
	 */
	private int indicatorWidth;
	private int indicatorOffset;
	/**
	 * Pages in tab order; an index here is the same index used by tabIds, selectTab and the pager.
	 */
	private ArrayList pageViews = new ArrayList();
	private RadioGroup tabGroup;

	CustomizeListView refreshListView;
	UploadRefreshAdapter refreshAdapter;
	private ListRefreshListener refreshListener = new RefreshListenerImpl(this);

	ListView listView;
	UploadListAdapter listAdapter;
	VideoLoader videoLoader;
	private VideoLoadListener videoLoadListener = new VideoLoadListenerImpl(this);

	private UploadDao uploadDao;
	/**
	 * One listener object, given to listAdapter and to each video resumed in resumeUploads, so
	 * unregisterListeners can pass the same object back to UploadManager.
	 */
	private UploadStateListener uploadStateListener = new UploadStateListenerImpl(this);

	String[] titles;
	String[] descriptions;

	static
	{
		// Index 0 is the uploads tab and index 1 the local tab, matching the order in which
		// initViews adds the pages.
		tabIds = (new int[] { R.id.upload_manage_tab_uploads, R.id.upload_manage_tab_local });
	}

	/**
	 * When the "index" extra is missing, the default of -1 leaves the current tab unchanged,
	 * because selectTab ignores -1.
	 */
	private void handleIntent(Intent intent)
	{
		int tabIndex = intent.getIntExtra("index", -1);
		selectTab(tabIndex);
	}

	/**
	 * A null video, as from a result without the extra, does nothing. Otherwise the video is shown
	 * in the list first, then stored, then handed to UploadManager to start.
	 */
	private void addLocalVideo(LocalVideo localvideo)
	{
		if (localvideo != null)
		{
			UploadVideo uploadVideo = UploadVideo.convertFromLocal(localvideo);
			listAdapter.addVideo(uploadVideo);
			uploadDao.insert(uploadVideo);
			UploadManager.getInstance().startUpload(uploadVideo);
		}
	}

	/**
	 * Removes the video from the list but keeps its database row, updating it with status 5.
	 */
	private void markUploadCanceled(UploadVideo video)
	{
		listAdapter.removeVideo(video);
		video.uploadStatus = 5;
		uploadDao.update(video);
	}

	// resumes the first upload whose status is 1, 3 or 6
	private void resumeUploads(List videoList)
	{
		// A null list from the DAO is skipped. The loop stops after the first match, so at most
		// one upload is started per refresh, and the listener is attached before the start call.
		if (videoList != null)
		{
			for (Iterator iterator = videoList.iterator(); iterator.hasNext(); )
			{
				UploadVideo video = (UploadVideo)iterator.next();
				if (video.uploadStatus == UploadVideo.STATUS_INITING || video.uploadStatus == UploadVideo.STATUS_UPLOADING ||
						video.uploadStatus == UploadVideo.STATUS_WAITING)
				{
					UploadManager.getInstance().addListener(video, uploadStateListener);
					UploadManager.getInstance().startUpload(video);
					break;
				}
			}
		}
	}

	/**
	 * runOnUiThread runs UploadUpdateRunnable at once when called on the UI thread and posts it
	 * otherwise, so code on any thread can have the update applied there.
	 */
	void postUploadUpdate(UploadVideo video)
	{
		runOnUiThread(new UploadUpdateRunnable(this, video));
	}

	private void selectTab(int index)
	{
		// -1 means no tab was requested. Otherwise the pager moves and the indicator is placed
		// directly, without waiting for a scroll callback.
		if (index != -1)
		{
			viewPager.setCurrentItem(index);
			moveIndicator(index);
		}
	}

	private void moveIndicator(int index)
	{
		// Each tab spans half the screen, and the inset centres the bar within it. On a 1080 px
		// screen with an inset of 108, index 1 gives 540 * 1 + 108 = 648.
		setIndicatorMargin((ScreenUtil.getScreenWidth() / 2) * index + indicatorOffset);
	}

	private void setIndicatorMargin(int margin)
	{
		// The cast needs the indicator's parent to supply FrameLayout params. Setting the params
		// again makes the new width and margin take effect.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)indicatorView.getLayoutParams();
		params.width = indicatorWidth;
		params.leftMargin = margin;
		indicatorView.setLayoutParams(params);
	}

	private void checkTab(int index)
	{
		// Checking the button fires onCheckedChanged, which moves the pager only when it is not
		// already on that index.
		tabGroup.check(tabIds[index]);
	}

	private void initViews()
	{
		setContentView(R.layout.upload_manage);
		initHeader();
		setHeaderTitle(getString(R.string.upload_manage));
		tabGroup = (RadioGroup)findViewById(R.id.upload_manage_tabs);
		tabGroup.setOnCheckedChangeListener(this);
		indicatorView = findViewById(R.id.upload_manage_focus_indicator);
		// The bar is 60% of a tab's width and centred in it. On a 1080 px screen, half the width
		// is 540, the bar is (int)(540 * 0.6) = 324 and the inset is (540 - 324) / 2 = 108.
		indicatorWidth = (int)((ScreenUtil.getScreenWidth() / 2) * 0.6D);
		indicatorOffset = ((ScreenUtil.getScreenWidth() / 2) - indicatorWidth) / 2;
		// Places the bar under the first tab before any page change is reported.
		moveIndicator(0);
		viewPager = (ViewPager)findViewById(R.id.ad_view_pager);
		viewPager.setOnPageChangeListener(this);
		pageViews.add(createUploadPage());
		pageViews.add(createLocalPage());
		// On the first call from onCreate, pagerAdapter is null and the adapter is created.
		// Otherwise the existing adapter is refreshed over the same page list.
		if (pagerAdapter == null)
		{
			pagerAdapter = new AdvertisePagerAdapter(this, pageViews);
			viewPager.setAdapter(pagerAdapter);
			return;
		} else
		{
			pagerAdapter.refresh();
			return;
		}
	}

	private void initData()
	{
		// The DAO and loader must exist before refreshData runs. The intent is handled here, after
		// initViews, because selectTab needs the pager.
		uploadDao = new UploadDao(this);
		videoLoader = new VideoLoader();
		videoLoader.setListener(videoLoadListener);
		titles = getResources().getStringArray(R.array.refresh_titles);
		descriptions = getResources().getStringArray(R.array.refresh_descriptions);
		handleIntent(getIntent());
		refreshData();
	}

	/**
	 * Starts videoLoader, whose results go to videoLoadListener, and then reloads the upload
	 * records straight from the database.
	 */
	void refreshData()
	{
		startLoading();
		loadUploadList();
	}

	private void startLoading()
	{
		videoLoader.load();
	}

	private void loadUploadList()
	{
		// Replaces the whole list with the stored records before any of them is resumed.
		List uploads = uploadDao.getAll();
		listAdapter.setVideos(uploads);
		resumeUploads(uploads);
	}

	private View createUploadPage()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.refresh_list, null);
		View header = view.findViewById(R.id.upload_prompt_container);
		View footer = view.findViewById(R.id.upload_refresh_list_footer);
		View loading = view.findViewById(R.id.loading_view);
		// A tap on the footer goes to AddVideoClickListener.
		footer.setOnClickListener(new AddVideoClickListener(this));
		refreshListView = (CustomizeListView)view.findViewById(R.id.upload_manage_custom_list);
		// A transparent selector means pressed rows show no list highlight.
		refreshListView.setSelector(getResources().getDrawable(android.R.color.transparent));
		// Row children do not take focus from the list.
		refreshListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		refreshListView.setOnRefreshListener(refreshListener);
		if (refreshAdapter == null)
		{
			refreshAdapter = new UploadRefreshAdapter(this, refreshListView);
			refreshAdapter.setHeaderView(header);
			refreshAdapter.setLoadingView(loading);
			refreshAdapter.setFooterView(footer);
			refreshListView.setAdapter(refreshAdapter);
			return view;
		} else
		{
			refreshAdapter.notifyDataSetChanged();
			return view;
		}
	}

	private View createLocalPage()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.upload_manage_list, null);
		View header = view.findViewById(R.id.local_video_list_header);
		listView = (ListView)view.findViewById(R.id.local_video_list);
		listView.setSelector(getResources().getDrawable(android.R.color.transparent));
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (listAdapter == null)
		{
			listAdapter = new UploadListAdapter(this);
			listAdapter.setUploadStateListener(uploadStateListener);
			listAdapter.setHeaderView(header);
			listView.setAdapter(listAdapter);
			return view;
		} else
		{
			listAdapter.notifyDataSetChanged();
			return view;
		}
	}

	private void unregisterListeners()
	{
		// The loop body sits in the update clause, so uploadStateListener is removed from
		// UploadManager for each video that listAdapter currently holds.
		for (Iterator iterator = listAdapter.getVideos().iterator(); iterator.hasNext(); UploadManager.getInstance().removeListener(
				(UploadVideo)iterator.next(), uploadStateListener));
	}

	@Override
	protected String getPageName()
	{
		return "/\u4E0A\u4F20\u7BA1\u7406\u9875\u9762";
	}

	@Override
	public void onPageSelected(int position)
	{
		// Keeps the radio group in step with swipes.
		checkTab(position);
	}

	@Override
	public void onPageScrolled(int position, float progress, int positionOffsetPixels)
	{
		// The bar follows the finger: tab start, plus inset, plus the part of a tab already
		// scrolled. On a 1080 px screen, position 0 at progress 0.5 gives 0 + 108 + 0.5 * 540 =
		// 378.
		setIndicatorMargin((int)((ScreenUtil.getScreenWidth() * position) / 2 + indicatorOffset +
				progress * (ScreenUtil.getScreenWidth() / 2)));
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		default:
			break;
		// Request code 1 is the code onClick uses to open LocalVideoScreen, and a null result
		// intent is ignored. After the video is added, tab 1 is shown, because listAdapter's list
		// lives on that tab.
		case 1:
			if (data != null)
			{
				LocalVideo localVideo = (LocalVideo)data.getSerializableExtra("selected_local_video");
				addLocalVideo(localVideo);
				selectTab(1);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// find the check tab id
		int checkIndex = 0;
		// A checked id that is not in tabIds falls back to index 0.
		for (int i = 0; i < tabIds.length; i++)
		{
			if (tabIds[i] == checkedId)
			{
				checkIndex = i;
				break;
			}
		}
		// avoid infinity loop
		if (checkIndex != viewPager.getCurrentItem())
		{
			// setCurrentItem leads to onPageSelected and checkTab, which check the same button
			// again, and the comparison above ends that round trip.
			viewPager.setCurrentItem(checkIndex);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.upload_local_empty:
			// Request code 1 must match the case handled in onActivityResult.
			ActivityNavigator.getInstance().startScreenForResult(this, LocalVideoScreen.class, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterListeners();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A new intent may ask for another tab. The data is reloaded as well, so resumeUploads
		// runs again.
		handleIntent(intent);
		refreshData();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The check runs on every start, not only at creation, so the screen closes if no user is
		// logged in when it comes back into view.
		if (!SessionManager2.getInstance().isLoggedIn())
		{
			finish();
		}
	}


}
