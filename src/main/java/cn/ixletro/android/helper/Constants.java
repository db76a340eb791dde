/*
 * Holds app-wide constants: server endpoint URLs, bundle keys, status strings, ad-provider codes,
 * playback error codes and display modes, plus a few mutable statics. A static block picks one set
 * of section URLs and the matching gd value from business when the class loads. The class extends
 * View so it can republish View's protected state-set arrays as public fields for classes that are
 * not Views.
 */
package cn.ixletro.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.io.Serializable;

/**
 * Android客户端以及网站一些常量定义
 */
public class Constants extends View {

	/**
	 * The two-argument constructor forwards to View; the class keeps no view state of its own.
	 */
	public Constants(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/*
	 * 网站地址
	 */
	public static final String ISFREE = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=23657";

	/**
	 * Several of the endpoints below hold the same string, but each is its own constant, so
	 * changing one leaves the others as they are.
	 */
	public static final String WAPSITE_VERSIONUPDATE = "http://wap.videoportal.example/pps/s.py";

	/**
	 * The user REST endpoints (this one and the registration endpoint) use port 8090, while the
	 * money, payment and paid-check endpoints use port 8091.
	 */
	public static final String WAPSITE_INFORMATION = "http://203.0.113.23:8090/rest/user/";

	public static final String WAPSITE_JOYCONSUME = "http://203.0.113.23:8091/rest/joymoney";
	
	public static final String WAPSITE_JOYCHARGE = "http://203.0.113.23:8091/rest/pay";
	
	public static final String WAPSITE_PAIDREQUIRED = "http://203.0.113.23:8091/rest/isvideopay";
	
	public static final String WAPSITE_PAIDUSERREG = "http://203.0.113.23:8090/rest/user/reg";

	public static final String WAPSITE_RANKLISTVIDEO = "http://wap.videoportal.example/pps/s.py";

	public static final String WAPSITE_HOTKEYWORDS = "http://wap.videoportal.example/pps/s.py";

	public static final String WAPSITE_SEARCH = "http://wap.videoportal.example/pps/s.py";

	public static final String WAPSITE_VOTEQUANTITY = "http://wap.videoportal.example/pps/s.py";
	
	/**
	 * Selects the URL set that the static block assigns. The static block runs after this
	 * initializer because it comes later in the source, so business is read only once, at class
	 * load; assigning it afterwards does not change those URLs.
	 */
	public static int business = 0;
	public enum POSTEFFECT implements Serializable {
		ORIGINAL, ROUNDCORNERED, BORDERED, BORDERED_ROUNDCORNERED
	};

	/**
	 * These values are the keys written into and read from bundles, so the string value is what
	 * must match on both sides, not the field name; BUNDLE_VARIETYTITLE's value is not spelled
	 * like its name.
	 */
	public static final String BUNDLE_CHANNELLIST = "BUNDLE_CHANNELLIST";
	public static final String BUNDLE_PLAYURL = "BUNDLE_PLAYURL";
	public static final String BUNDLE_PLAYPATH = "BUNDLE_PLAYPATH";
	public static final String BUNDLE_FIRSTLLIST = "BUNDLE_FIRSTLLIST";
	public static final String BUNDLE_FIRSTVIEWCHANNALLIST = "BUNDLE_FIRSTVIEWCHANNALLIST";
	public static final String BUNDLE_FIRSTLLISTURL = "BUNDLE_FIRSTLLISTURL";
	public static final String BUNDLE_VIDEODETAIL = "BUNDLE_VIDEODETAIL";
	public static final String BUNDLE_RANKVIEWLLIST = "BUNDLE_RANKVIEWLLIST";
	public static final String BUNDLE_SUBJECTVIEWLLIST = "BUNDLE_SUBJECTVIEWLLIST";
	public static final String BUNDLE_VARIETYLLIST = "BUNDLE_VARIETYLLIST";
	public static final String BUNDLE_SUBJECTLIST = "BUNDLE_SUBJECTLIST";
	public static final String BUNDLE_TOPSUBJECTLIST = "BUNDLE_TOPSUBJECTLIST";
	public static final String BUNDLE_VIDEOLIST = "BUNDLE_VIDEOLIST";
	public static final String BUNDLE_SUBJECTVIDEOLIST = "BUNDLE_SUBJECTVIDEOLIST";
	public static final String BUNDLE_SEARCHVIDEOLIST = "BUNDLE_SEARCHVIDEOLIST";
	public static final String BUNDLE_SUBJECTTITLE = "BUNDLE_SUBJECTTITLE";
	public static final String BUNDLE_VARIETYTITLE = "BUNDLE_VARTETYLTITLE";

	public static final String BUNDLE_KEYWORD = "BUNDLE_KEYWORD";
	public static final String BUNDLE_HOTKEYWORDS = "BUNDLE_HOTKEYWORDS";
	public static final String BUNDLE_SUBJECT = "BUNDLE_SUBJECT";
	public static final String BUNDLE_CATEGORY = "BUNDLE_CATEGORY";
	public static final String BUNDLE_CMD = "BUNDLE_CMD";

	/**
	 * These two ids hold different values, so a receiver can tell them apart.
	 */
	public static final int ID_CMD = 0x7001;
	public static final int ID_REDRAWSUBLIST = 0x776;
	public static final String PROPERTY_CATEGORY = "PROPERTY_CATEGORY";
	public static final String PROPERTY_VIDEO = "PROPERTY_VIDEO";
	public static final String PROPERTY_DOWNLOAD_PLAY_VIDEO = "PROPERTY_DOWNLOAD_PLAY_VIDEO";
	public static final String UPDATE_ADDRESS = "Update address";

	public static final String ACITIVITY_RECOVERED = "ACITIVITY_RECOVERED";
	

	public static final String CHARGE_POST_FAILED = "CHARGE_POST_FAILED";
	public static final String CHARGE_POST_SUCCESS = "CHARGE_POST_SUCCESS";
	

	/**
	 * Ad-provider codes run consecutively from 0 to 13, and AD_NONE (0) means no provider; each
	 * code must stay unique for a comparison to pick exactly one provider.
	 */
	public static final int AD_NONE = 0;
	public static final int AD_OWN = 1;
	public static final int AD_WOOBOO = 2;
	public static final int AD_DOMOB = 3;
	public static final int AD_ADMOB = 4;
	public static final int AD_FRACTALIST = 5;
	public static final int AD_CASEE = 6;
	public static final int AD_UM = 7;
	public static final int AD_APPOFFER = 8;
	public static final int AD_ZHIDIAN = 9;
	public static final int AD_SDK = 10;
	public static final int AD_SMARTMAD = 11;
	public static final int AD_JUZI = 12;
	public static final int AD_CHINA = 13;
	
	/**
	 * Each value is a distinct string for one state of a queue operation.
	 */
	public static final String INQUEUE = "INQUEUE"; // 加入等待队列
	public static final String OPERATING = "OPERATING"; // 正在操作队列
	public static final String OPERATED = "OPERATED"; // 完成对队列的操作
	public static final String OPER_FAILED = "OPER_FAILED"; // 对队列的操作失败

	public static final String VIEW_DOWNLOADING = "VIEW_DOWNLOADING";
	public static final String VIEW_DOWNLOADED = "VIEW_DOWNLOADED";
	public static final String VIEW_CHANNELDETAIL = "VIEW_CHANNELDETAIL";
	public static final String VIEW_CHANNELGRID = "VIEW_CHANNELGRID";
	public static final String VIEW_FIRSTVIEW = "VIEW_FIRSTVIEW";
	public static final String VIEW_SEARCHRESULT = "VIEW_SEARCHRESULT";

	public static final String EXIT = "PROGRAM_EXIT";

	public static final String SERVICEID = "serviceid";
	public static final int CACHEDVIDEO = 6;

	public static final boolean Default = false;
	public static final String RUNNING = "STATUS_RUNNING";
	public static final String STOPPED = "STATUS_STOPPED";

	/**
	 * Not final, so other code can change it at runtime.
	 */
	public static boolean IS_Multi_Version = true;

	
	/**
	 * These fields are non-final and are assigned only by the static block below; if business is
	 * outside 0 to 2, the default branch leaves all of them null.
	 */
	public static String SYSTEMROOTLINK;
	public static String SUBJECT_LIST;
	public static String TV_LIST;
	public static String VARIETY_LIST;
	public static String FIRSTVIEW_CARTOON_LIST;
	public static String FIRSTVIEWSECTION;
	public static String gd;
	static{
		// Example: with business 0, gd is "22" and SYSTEMROOTLINK ends in cd=18743. Case 2 reuses
		// gd "22" and most of case 0's URLs but has a different FIRSTVIEWSECTION. In each case, gd
		// equals the gd query parameter of the URLs chosen with it. Cases 1 and 2 set
		// FIRSTVIEW_CARTOON_LIST to an empty string, not null.
		switch (business) {
		case 0:
			FIRSTVIEWSECTION = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=12929";
			SYSTEMROOTLINK = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=18743";
			SUBJECT_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=6994";
			TV_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=7307";
			VARIETY_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=7350";
			FIRSTVIEW_CARTOON_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=40222";
			gd = "22";
			break;
		case 1:
			FIRSTVIEWSECTION = "http://wap.videoportal.example/pps/s.py?pg=c&gd=46&cd=16046";
			SYSTEMROOTLINK = "http://wap.videoportal.example/pps/s.py?pg=c&gd=46&cd=18745";
			SUBJECT_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=46&cd=16197";
			TV_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=46&cd=16275";
			VARIETY_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=46&cd=16231";
			FIRSTVIEW_CARTOON_LIST = "";
			gd = "46";
			break;
		case 2:
			FIRSTVIEWSECTION = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=23641";
			SYSTEMROOTLINK = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=18743";
			SUBJECT_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=6994";
			TV_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=7307";
			VARIETY_LIST = "http://wap.videoportal.example/pps/s.py?pg=c&gd=22&cd=7350";
			FIRSTVIEW_CARTOON_LIST = "";
			gd = "22";
			break;
		default:
			break;
		}
	}

	public static final int URLCACHE = 20;
	public static final int IMAGECACHE = 50;

	/**
	 * Status strings for a video task; each value is distinct so a stored status maps back to one
	 * state.
	 */
	public static final String VIDEOINQUEUE = "VIDEO_IN_QUEUE";
	public static final String VIDEODOWNLOADING = "VIDEO_DOWNLOADING";
	public static final String VIDEOUPLOADING = "VIDEO_UPLOADING";
	public static final String VIDEOCOMPLETED = "VIDEO_COMPLETED";
	public static final String VIDEOFAILED = "VIDEO_FAILED";
	public static final String VIDEONETERROR = "NET_ERROR";
	public static final String VIDEOPAUSED = "VIDEO_PAUSED";
	public static final String VIDEOOFFSET = "VIDEOOFFSET";

	public static final String LISTVIEW = "LISTVIEWID";

	public static final String FINISHED = "FINISHED";
	public static final String EXECUTING = "EXECUTING";
	public static final String EXECUTED = "EXECUTED";
	public static final String EXEC_FAILED = "EXEC_FAILED";

	/**
	 * A fixed external-storage path ending in a slash, so a file name can be appended to it
	 * directly.
	 */
	public static final String EXTERNALFILEPATH = "/sdcard/m.videoportal.example/";

	public static final String VIDEOPLAY_MODE = "VIDEOPLAY_MODE";

	/**
	 * Failure codes are negative; PVMFInfoContentTruncated is positive.
	 */
	public static final int PVMFFailure = -1;
	public static final int PVMFErrCorrupt = -10;
	public static final int PVMFErrTimeout = -11;

	// Streaming local http server definition
	public static final int MODE_HTTP_FILE = 0;
	/**
	 * Transfer modes 0 to 2 for the local streaming server.
	 */
	public static final int MODE_DOWNLOAD = 1;
	public static final int MODE_DOWNLOADING_FILE = 2;

	/**
	 * These codes are also negative, but they differ from the PVMF codes (-1, -10, -11), so both
	 * sets can share one result variable.
	 */
	public static final int EXTRA_BUFFER_REQUIRED = -101;
	public static final int STREAMING_FAILED = -100;

	public static final int PVMFInfoContentTruncated = 31;

	public static final String FAVORITEVIDEO = "fvlist";
	public static final String DOWNLOADSTAT = "dlst";
	
	public static final String USERINFOCONFIGURE = "userinfoconfigure";

	/**
	 * Display modes numbered 0 to 2.
	 */
	public static final int DISPLAY16_9 = 0;
	public static final int DISPLAY4_3 = 1;
	public static final int DISPLAY_ORIGINAL = 2;

	/**
	 * View declares these state sets as protected; because this class extends View, it can expose
	 * them publicly. The fields point to the same arrays as View's, so a write through them
	 * changes View's sets.
	 */
	public static final int[] View_EMPTY_STATE_SET = View.EMPTY_STATE_SET;
	public static final int[] View_PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
	public static final int[] View_SELECTED_STATE_SET = View.SELECTED_STATE_SET;

	/**
	 * Mutable, so it can be reassigned at runtime.
	 */
	public static String UA = "joy_android_480_800 V1.11";

	/**
	 * defaultjoy starts as null. defaultbitmap is a 1x1 ARGB_8888 bitmap that is created once,
	 * when the class loads.
	 */
	public static Drawable defaultjoy = null;
	public static Bitmap defaultbitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);

}
