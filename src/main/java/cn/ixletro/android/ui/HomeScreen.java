/*
 * Main screen: a list of the current channel's items under a header gallery of focus channels,
 * with a horizontal channel strip, a left slider menu, a switch between two list adapters, and
 * press-back-twice exit. Only the first five channels are used. Each channel's loaded items and
 * paging are cached in stateMap by URL, and loadChannel picks between showing that cache, fetching
 * the next page and a full load whose results go to ChannelLoadCallback. The strip inside the
 * header (headerList) and navLayout show the same channels and copy each other's scroll position.
 * Setting the exiting flag makes onDestroy clear AppData and finish every screen.
 */
package cn.ixletro.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixletro.android.R;
import cn.ixletro.android.activity.misc.CopyRight;
import cn.ixletro.android.prefs.Preferences;
import cn.ixletro.android.data.AppData;
import cn.ixletro.android.data.ListenerHub;
import cn.ixletro.android.model.Channel;
import cn.ixletro.android.model.ChannelState;
import cn.ixletro.android.util.DensityUtil;
import cn.ixletro.android.util.DeviceUtil;
import cn.ixletro.android.util.Logger;
import cn.ixletro.android.util.NetworkUtil;
import cn.ixletro.android.ui.adapter.ChannelAdapter;
import cn.ixletro.android.ui.adapter.ListAdapter;
import cn.ixletro.android.ui.view.CustomizeListView;
import cn.ixletro.android.ui.view.HeaderGallery;
import cn.ixletro.android.ui.view.LeftSliderLayout;
import cn.ixletro.android.ui.view.NavigateScrollLayout;
import cn.ixletro.android.ui.view.RefreshListener;
import cn.ixletro.android.ui.view.ScrollCallback;
import cn.ixletro.android.ui.view.SliderCallback;
import cn.ixletro.android.ui.view.SliderListener;

import net.http.loader.HttpLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeScreen extends BaseScreen implements View.OnClickListener,
    SliderListener {
  CustomizeListView listView;

  HeaderGallery header;
  NavigateScrollLayout navLayout;
  private ImageView modeIcon;
  private ListAdapter listAdapter;
  private ChannelAdapter channelAdapter;
  private LeftSliderLayout sliderLayout;
  private ImageButton userCenterButton;
  /**
   * Built at field initialisation with this screen, so it already exists when initList hands it to
   * the list view.
   */
  private RefreshListener refreshListener = new ChannelLoadListener(this);
  private ArrayList channels;
  private ArrayList focusChannels;
  private HttpLoader loader;
  private boolean sliderOpen;

  /**
   * A raw-y threshold used by canInterceptTouch: half the screen width plus 41dp. For example, a
   * 720px-wide screen at density 2 gives 360 + 82 = 442.
   */
  float headerOffset;
  int halfWidth;

  /**
   * Maps a channel URL to its ChannelState. It is created in initData, so loadChannel must not run
   * before initData.
   */
  HashMap stateMap;
  /**
   * Set by the first back press; a second back press while it is still true exits.
   */
  boolean exitPending;
  private boolean exiting;
  Channel currentChannel;
  /**
   * With savedOffset, this is where the list is put back when a cached channel is shown or the
   * mode changes.
   */
  int savedPosition;
  int savedOffset;
  private boolean isChannelMode = true;

  // Keeps at most the first five channels
  private ArrayList limitChannels(ArrayList channels) {
    ArrayList result = new ArrayList();
    if (channels != null) {
      int size = channels.size();
      // For example, 8 channels give subList(0, 5) and 3 channels give all 3. addAll copies the
      // elements into a new list, and a null input gives an empty list.
      result.addAll(channels.subList(0, size <= 5 ? size : 5));
    }
    return result;
  }

  /**
   * pos indexes the limited list, and refresh type 3 shows the cached state if there is one.
   */
  void selectChannel(int pos) {
    currentChannel = (Channel) channels.get(pos);
    loadChannel(3);
  }

  void loadChannel(int refreshType) {
    ChannelState state = (ChannelState) stateMap.get(currentChannel.url);
    // Every call, whether served from the cache or not, records a "1" event with the channel URL.
    Tracker.onEvent("1", currentChannel.url);
    // Type 3 shows cached data when it exists and loads otherwise.
    if (refreshType == 3 && state != null) {
      showCachedChannel(refreshType);
      return;
    }
    // Type 2 stops when there is no state or the last page is reached. For example, with
    // totalPages 3 and currentPage 3, the footer is set to state 2 with no more items and nothing
    // is requested.
    if (refreshType == 2
        && (state == null || state.totalPages <= state.currentPage)) {
      listView.setFooterState(2, false);
      return;
    }
    // For a next page the counter goes up before the request: currentPage 1 becomes 2 and the URL
    // ends with "&pn=2".
    String loadUrl =
        refreshType == 2 ? currentChannel.url + "&pn=" + ++state.currentPage
            : currentChannel.url;
    // Captured so the callback keeps the channel the request was made for, even after
    // currentChannel changes.
    final Channel channel = currentChannel;
    Logger.log("loadUrl = " + loadUrl);
    // Type 1 loads without the loading dialog; every other type shows it.
    if (refreshType != 1) {
      DeviceUtil.showLoading(this);
    }
    loader.load(loadUrl, new ChannelLoadCallback(this, refreshType, channel));
  }

  void showCachedChannel(int refreshType) {
    // The count is taken before setItems, so it is the old item count.
    int position = isChannelMode?channelAdapter.getCount():listAdapter.getCount();
    // Both adapters get the same cached items, so switching modes needs no reload.
    listAdapter.setItems(((ChannelState) stateMap.get(currentChannel.url)).items);
    channelAdapter.setItems(((ChannelState) stateMap.get(currentChannel.url)).items);
    listView.finishLoading();
    ChannelState state = (ChannelState) stateMap.get(currentChannel.url);
    // The footer offers more only while currentPage < totalPages.
    listView.setFooterState(refreshType, state.currentPage < state.totalPages);
    if (refreshType == 2) {
      // The +1 skips the header view. For example, with 20 old items the selection moves to 21,
      // the first newly loaded item.
      listView.setSelection(position + 1);
    } else {
      listView.setSelectionFromTop(savedPosition, savedOffset);
    }
    listView.requestFocus();
  }

  /**
   * Only one strip shows the channels; the hidden navLayout and the headerList are each told
   * whether to only refresh their UI.
   */
  void setNavVisible(boolean visible) {
    if (navLayout != null) {
      navLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
      navLayout.setOnlyRefreshUI(!visible);
      header.headerList.setOnlyRefreshUI(visible);
    }
  }

  private void initList() {
    listView = (CustomizeListView) findViewById(R.id.listview);
    listView.setCanHorizontalScroll(true);
    listView.setonRefreshListener(refreshListener);
    listView.setMyOnScrollListener(createListScrollListener());
    // The header is added before the adapter is set, which older ListView versions require for
    // addHeaderView.
    initListHeader();
    // The adapters are created only if null, so calling this again keeps their items.
    if (listAdapter == null) {
      listAdapter = new ListAdapter(this);
    }
    if (channelAdapter == null) {
      channelAdapter = new ChannelAdapter(this);
    }
    updateAdapter();
  }

  private void initListHeader() {
    header = new HeaderGallery(this);
    header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
        AbsListView.LayoutParams.WRAP_CONTENT));
    listView.addHeaderView(header);
    header.headerList.setListeners(new FocusClickListener(this), new ChannelClickListener(this));
  }

  /**
   * Returns false when the touch is on the visible strip and that strip reports isAtEdge, and true
   * when it is on the strip but not at an edge. Otherwise it depends on the touch's height: below
   * header top + headerOffset it returns true only when the current channel id is 0, and above
   * that only when the gallery is at item 0.
   */
  private boolean canInterceptTouch(MotionEvent event) {
    boolean result = true;

    if (header.headerList.getVisibility() == View.VISIBLE) {
      if (DeviceUtil.isInView(header.headerList, event.getRawY())) {
        result = header.headerList.isAtEdge() ? false : true;
        return result;
      }
    } else if (DeviceUtil.isInView(navLayout, event.getRawY())) {
      if (DeviceUtil.isInView(navLayout, event.getRawY())) {
        result = navLayout.isAtEdge() ? false : true;
        return result;
      }
    }

    if (event.getRawY() > header.getTop() + headerOffset) {
      result = currentChannelId() == 0 ? true : false;
    } else {
      result = header.getGalleryItemPos() == 0 ? true : false;
    }

    return result;
  }

  /**
   * Needs header and userCenterButton to exist already, so onCreate calls it after initList.
   */
  private void initData() {
    focusChannels = AppData.getInstance().focusChannels;
    channels = limitChannels(AppData.getInstance().channels);
    stateMap = new HashMap();
    // With no focus channels the screen opens the splash screen and finishes instead of building
    // the sliders.
    if (focusChannels.size() == 0) {
      Logger.log("Go splash cause HomeScreen initData focusSize == 0!");
      Navigator.open(this, SplashScreen.class);
      finish();
    } else {
      header.setChannels(focusChannels);
      initSliders();
      if (AppData.getInstance().settings.showUserCenter) {
				userCenterButton.setVisibility(View.VISIBLE);
				// Tracking is turned off while the user-center button is shown, and turned back on
				// when that button is clicked.
				Tracker.setEnabled(false);
			} else {
				userCenterButton.setVisibility(View.GONE);
			}
    }
  }

  private void refreshMode() {
    if (isChannelMode) {
      modeIcon.setImageResource(R.drawable.ic_view_list);
    } else {
      modeIcon.setImageResource(R.drawable.ic_view_channel);
    }
    // setAdapter resets the list's scroll, so the saved position is restored after the swap.
    updateAdapter();
    listView.setSelectionFromTop(savedPosition, savedOffset);
  }

  private void updateAdapter() {
    if (isChannelMode) {
      if (channelAdapter != null) {
        listView.setAdapter(channelAdapter);
      }
    } else {
      if (listAdapter != null) {
        listView.setAdapter(listAdapter);
      }
    }
  }

  /**
   * 设置本地滚动条
   */
  final void syncNavLeft() {
    // The id comes from whichever strip currentChannelId picks, and the offset always comes from
    // headerList.
    int id = currentChannelId();
    int offset = header.headerList.getLeftOffset(id);
    navLayout.scrollToLeft(id, offset);
  }

  /**
   * 设置本地滚动条
   */
  final void syncNavRight() {
    int id = currentChannelId();
    int offset = header.headerList.getRightOffset(id);
    navLayout.scrollToRight(id, offset);
  }

  private void checkNetwork() {
    // No network shows one toast, mobile data shows another, and Wi-Fi shows nothing.
    if (NetworkUtil.isNoNetwork(this)) {
      DeviceUtil.showToast(this, R.string.tip_no_network);
    } else if (NetworkUtil.isMobileNetwork(this)) {
      DeviceUtil.showToast(this, R.string.tip_no_wifi);
    }
  }

  private AbsListView.OnScrollListener createListScrollListener() {
    return new ListScrollListener(this);
  }

  private SliderCallback createSliderCallback(boolean nav) {
    return new SliderCallbackImpl(this, nav);
  }

  private ScrollCallback createScrollCallback(boolean nav) {
    return new ScrollCallbackImpl(this, nav);
  }

  /**
   * 初始化滑动控件
   */
  private void initSliders() {
    // Both strips get the same channel list. The nav flag tells each callback which strip it
    // serves.
    navLayout.setChannels(channels, createSliderCallback(true));
    navLayout.setMyScrollListener(createScrollCallback(true));
    header.headerList.setChannels(channels, createSliderCallback(false));
    header.headerList.setMyScrollListener(createScrollCallback(false));
  }

  /**
   * 同步headerList和navLayout的滚动
   */
  final void syncScroll() {
    // When navLayout is hidden, its scroll position is copied into headerList; when it is visible,
    // headerList's position is copied into navLayout.
    if (navLayout == null || navLayout.getVisibility() != View.VISIBLE) {
      int x = navLayout.getMyScrollX();
      int offset = navLayout.getScrollOffset();
      header.headerList.syncScroll(x, offset);
    } else {
      int x = header.headerList.getMyScrollX();
      int offset = header.headerList.getScrollOffset();
      navLayout.syncScroll(x, offset);
    }
  }

  int currentChannelId() {
    // Gives 0 until both views exist. After that it reads headerList when navLayout reports the
    // header focused, and navLayout otherwise.
    if (header == null || navLayout == null) {
      return 0;
    }
    return navLayout.isHeaderFocused() ? header.headerList.getCurrentChannelId()
        : navLayout.getCurrentChannelId();
  }

  @Override
  protected String getPageName() {
    return "/主页";
  }

  @Override
  public void onSliderStateChanged(boolean opened) {
    sliderOpen = opened;
  }

  @Override
  public boolean shouldInterceptTouch(MotionEvent event) {
    return canInterceptTouch(event);
  }

  public String getCurrentUrl() {
    // Null until a channel has been selected.
    return currentChannel == null ? null : currentChannel.url;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.show_message:
        Navigator.open(this, NoticeScreen.class);
        break;
      case R.id.about:
        Navigator.open(this, CopyRight.class);
        break;
      case R.id.show_account:
        Navigator.open(this, AccountScreen.class);
        break;
      case R.id.menu:
        if (sliderOpen) {
          sliderLayout.close();
        } else {
          sliderLayout.open();
        }
        break;
      case R.id.top_text:
        Navigator.open(this, TopNewsScreen.class);
        break;
      case R.id.mode_switch:
        isChannelMode = isChannelMode ? false : true;
        refreshMode();
        break;
      case R.id.user_center_icon:
				// Turns tracking back on, after initData turned it off, then opens the user-center
				// page through ACTION_VIEW.
				Tracker.setEnabled(true);
				Intent intent = new Intent();
				intent.setData(Uri.parse("http://wap.17wo.cn/usercenter/UserCenter.action?c=joy"));
				intent.setAction(Intent.ACTION_VIEW);
				startActivity(intent);
			break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    loader = new HttpLoader();
    // halfWidth also feeds headerOffset on the next line.
    halfWidth = DeviceUtil.getScreenWidth() / 2;
    headerOffset = halfWidth + DensityUtil.dip2px(this, 41.0F);
		
		this.userCenterButton = (ImageButton) findViewById(R.id.user_center_icon);
    modeIcon = (ImageView) findViewById(R.id.mode_icon);
    navLayout = (NavigateScrollLayout) findViewById(R.id.header_navigate);
    navLayout.setListeners(new NavigateCallback(this), new NavigateScrollCallback(this));
    // initList must come before initData, which sets channels on the header it creates. navLayout
    // is found first because initSliders uses it.
    initList();

    sliderLayout = (LeftSliderLayout) findViewById(R.id.mainView);
    sliderLayout.setSlidingWidth(getResources().getDimensionPixelSize(R.dimen.sliding_width));
    sliderLayout.setOnLeftSliderLayoutListener(this);

    initData();

    // Registers this screen with ListenerHub both as a listener and as a data listener.
    ListenerHub.getInstance().addListener(this);
    ListenerHub.getInstance().addDataListener(this);
    checkNetwork();
    Preferences.getBoolean(this, "keep_play_in_3g_2g", false);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Only an exit through the double back press clears the shared data. Other destroys leave
    // AppData in place, but Tracker is flushed on every destroy.
    if (exiting) {
      AppData.getInstance().clear();
      Navigator.finishAll();
      System.gc();
    }
    Tracker.flush();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    // The repeat-count check makes a held back key count once.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      // An open slider takes the back press and is closed instead of starting the exit.
      if (sliderOpen) {
        sliderLayout.close();
      } else {
        if (!exitPending) {
          Toast.makeText(this, R.string.back_exit, Toast.LENGTH_SHORT).show();
          exitPending = true;
          // DelayedExitTask runs 2000 ms later on this thread's looper.
          new Handler().postDelayed(new DelayedExitTask(this), 2000L);
        } else {
          exiting = true;
          finish();
        }
      }
    } else {
      // Keys other than the first back press go to the default handling.
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }

}
