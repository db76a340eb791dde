/*
 * Two-tab ranking screen: a ViewPager holding two RankingPageView pages, a RadioGroup of two tabs,
 * and an indicator image that slides under the tabs. Tab and page are kept in sync both ways:
 * checking a tab moves the pager, and selecting a page checks its tab. onPageScrolled moves the
 * indicator continuously as the pages slide. onCreate makes one request, and
 * TopNewsResponseHandler receives the ranking data.
 */
package cn.ixletro.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ixletro.android.R;
import cn.ixletro.android.ui.view.RankingPageView;
import cn.ixletro.android.util.ScreenUtil;

import java.util.ArrayList;

import lib.net.http.HttpClient;

public class TopNewsScreen extends BaseScreen implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	ArrayList newItems;
	ArrayList hotItems;
	ArrayList pages;
	private ViewPager viewPager;
	private RadioButton tabOne;
	private RadioButton tabTwo;
	private RadioGroup tabGroup;
	private ImageView indicatorImage;
	private int tabWidth;
	private cn.ixletro.android.ui.adapter.AdvertisePagerAdapter pagerAdapter;
	FrameLayout.LayoutParams indicatorParams;
	private HttpClient httpClient;

	private void loadRanking() {
		httpClient.get("http://int.m.videosite.example/pps/s.py?pg=c&gd=22&cd=47859", new TopNewsResponseHandler(this));
	}

	@Override
	protected String getPageName() {
		return "/热播榜";
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 checks the second tab.
		if (position == 0) {
			tabOne.setChecked(true);
		} else {
			tabTwo.setChecked(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// tabWidth is the full screen width, so each tab spans half of it. Example with a width of
		// 1080: page 0 gives 0 + 270 - 10 = 260, halfway gives 270 + 260 = 530, and page 1 gives
		// 540 + 260 = 800.
		int offset = (int) ((position + positionOffset) * tabWidth / 2.0f);
		offset = offset + tabWidth / 4 - 10;
		indicatorParams.leftMargin = offset;
		indicatorImage.setLayoutParams(indicatorParams);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// setCurrentItem triggers onPageSelected, which checks the same button again. Checking a
		// button that is already checked fires no change, so the calls do not loop.
		switch (checkedId) {
		case R.id.screen_top_news_tab_one:
			viewPager.setCurrentItem(0);
			break;
		case R.id.screen_top_news_tab_two:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.top_news);
		viewPager = (ViewPager) findViewById(R.id.screen_top_news_base_viewpager);
		tabGroup = (RadioGroup) findViewById(R.id.screen_top_news_tabs);
		tabOne = (RadioButton) findViewById(R.id.screen_top_news_tab_one);
		tabTwo = (RadioButton) findViewById(R.id.screen_top_news_tab_two);
		indicatorImage = (ImageView) findViewById(R.id.screen_top_news_tab_indicator);
		setTitleText(getString(R.string.ranking));
		initTitleBar();
		tabWidth = ScreenUtil.getScreenWidth();
		indicatorParams = (FrameLayout.LayoutParams) indicatorImage.getLayoutParams();
		// Starts at the same margin that onPageScrolled gives for page 0, so the indicator does
		// not jump on the first scroll.
		indicatorParams.leftMargin = tabWidth / 4 - 10;
		httpClient = new HttpClient();
		pages = new ArrayList();
		pages.add(new RankingPageView(this));
		pages.add(new RankingPageView(this));
		// A new activity starts with pagerAdapter null, so here the adapter is created and
		// attached.
		if (pagerAdapter == null) {
			pagerAdapter = new cn.ixletro.android.ui.adapter.AdvertisePagerAdapter(this, pages);
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.refresh();
		}
		// The listeners are attached after the adapter is set.
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(this);
		loadRanking();
	}
}
