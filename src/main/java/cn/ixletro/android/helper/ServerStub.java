package cn.ixletro.android.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixletro.android.entity.Category;
import cn.ixletro.android.entity.FirstAll;
import cn.ixletro.android.entity.HotKeys;
import cn.ixletro.android.entity.JoyPayInfo;
import cn.ixletro.android.entity.PlayBeforeAd;
import cn.ixletro.android.entity.RecommendSite;
import cn.ixletro.android.entity.Version;
import cn.ixletro.android.entity.Video;
import cn.ixletro.android.entity.VoteQuantity;
import cn.ixletro.android.helper.misc.URLProgress;
import cn.ixletro.android.helper.xml.ChannelHandler;
import cn.ixletro.android.helper.xml.FirstHandler;
import cn.ixletro.android.helper.xml.HotkeysHandler;
import cn.ixletro.android.helper.xml.InformationHandler;
import cn.ixletro.android.helper.xml.IsFreeHandler;
import cn.ixletro.android.helper.xml.PlayBeforeAdHandler;
import cn.ixletro.android.helper.xml.RequestVoteHandler;
import cn.ixletro.android.helper.xml.SimpleCodeHandler;
import cn.ixletro.android.helper.xml.SitesHandler;
import cn.ixletro.android.helper.xml.UserIDHandler;
import cn.ixletro.android.helper.xml.VersionUpdateHandler;
import cn.ixletro.android.helper.xml.VideoHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The app's network client. Every server answer is XML read through XMLParse, which
 * CachedSvrStub overrides to cache. Methods that read lists or codes throw IOException when
 * XMLParse returns null, so an op's exec() fails into the retry dialog.
 */
public class ServerStub {

	private static final int TIMEOUT = 20000;

	/** 计费用户id */
	public static String paidId;

	/** 用户id, appended to stats as mobileno */
	public static String UserID;

	/** 读取进度, fed by fullread when ispercentized */
	public URLProgress progress = new URLProgress();

	/**
	 * Fetches url and parses the body into handler with a namespace-aware parser, since the
	 * handlers compare localName. Returns the filled handler, or null on any failure.
	 */
	public DefaultHandler XMLParse(String url, DefaultHandler handler,
			boolean ispercentized) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = getURLConnection(url);
			if (conn == null) {
				return null;
			}
			conn.setReadTimeout(TIMEOUT);
			in = conn.getInputStream();
			return parse(fullread(in, conn.getContentLength(), ispercentized), handler);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads the whole stream. With ispercentized, progress.total is the expected length (0 when
	 * unknown) and progress.progress the bytes read so far.
	 */
	public ByteArrayInputStream fullread(InputStream in, int length,
			boolean ispercentized) throws IOException {
		if (ispercentized) {
			progress.total = length > 0 ? length : 0;
			progress.progress = 0;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? length : 4096);
		byte[] b = new byte[4096];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
			if (ispercentized) {
				progress.progress += read;
			}
		}
		if (ispercentized && progress.total == 0) {
			progress.total = progress.progress;
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Reads the user id from the private file; when it is missing or blank, registers a new user
	 * and writes the file. Sets UserID and paidId.
	 */
	public void installUserId() throws IOException {
		Context ctx = HelperFactory.getInstance().getNav().getAccessibleContext();
		UserIDHandler h = null;
		if (ctx != null && ctx.getFileStreamPath(Constants.USERINFOCONFIGURE).exists()) {
			InputStream in = null;
			try {
				in = ctx.openFileInput(Constants.USERINFOCONFIGURE);
				h = (UserIDHandler) parse(in, new UserIDHandler());
			} catch (Exception e) {
				h = null;
			} finally {
				close(in);
			}
		}
		if (h == null || isBlank(h.current)) {
			h = (UserIDHandler) fetch(Constants.WAPSITE_PAIDUSERREG, new UserIDHandler(), false);
			if (isBlank(h.current)) {
				throw new IOException("no userid from " + Constants.WAPSITE_PAIDUSERREG);
			}
			if (ctx != null) {
				writeUserInfo(ctx, h);
			}
		}
		UserID = h.current;
		paidId = isBlank(h.paidId) ? null : h.paidId;
	}

	private void writeUserInfo(Context ctx, UserIDHandler h) {
		OutputStream out = null;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.appendChild(HelperFactory.getInstance().getXML()
					.translateUserID(doc, h.current, h.paidId, h.shortcut));
			out = ctx.openFileOutput(Constants.USERINFOCONFIGURE, Context.MODE_PRIVATE);
			TransformerFactory.newInstance().newTransformer()
					.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 用户信息: the paid id (as userid) and the balance.
	 */
	public JoyPayInfo retrInformation() throws IOException {
		return ((InformationHandler) fetch(Constants.WAPSITE_INFORMATION + "?userid=" + enc(UserID),
				new InformationHandler(), false)).infor;
	}

	/** 充值, returns the answer code ("00000" = ok) */
	public String joyCharge(String paidId, String ty, String cardNo, String cp, String num)
			throws IOException {
		return code(Constants.WAPSITE_JOYCHARGE + "?paidid=" + enc(paidId) + "&ty=" + enc(ty)
				+ "&cardno=" + enc(cardNo) + "&cp=" + enc(cp) + "&num=" + enc(num));
	}

	/** 消费激动币, returns the answer code */
	public String joyConsume(String ct, String ja, String cd, String paidId, String tid)
			throws IOException {
		return code(Constants.WAPSITE_JOYCONSUME + "?ct=" + enc(ct) + "&ja=" + enc(ja) + "&cd="
				+ enc(cd) + "&paidid=" + enc(paidId) + "&tid=" + enc(tid));
	}

	/** 是否需要付费, returns the answer code ("99999" = no charge) */
	public String isPaidRequired(String paidId, String videoid) throws IOException {
		return code(Constants.WAPSITE_PAIDREQUIRED + "?paidid=" + enc(paidId) + "&videoid="
				+ enc(videoid));
	}

	/** feeflag of the answer; 0 when it cannot be read */
	public int obtainIsFree(String url) {
		IsFreeHandler h = (IsFreeHandler) XMLParse(url, new IsFreeHandler(), false);
		return h == null ? 0 : h.im.getFeeflag();
	}

	/** null when it cannot be read */
	public PlayBeforeAd playBeforeAdList(String url) {
		PlayBeforeAdHandler h = (PlayBeforeAdHandler) XMLParse(url, new PlayBeforeAdHandler(), true);
		return h == null ? null : h.current;
	}

	/** null when it cannot be read */
	public Version retrNewVersion(String url) {
		VersionUpdateHandler h = (VersionUpdateHandler) XMLParse(url, new VersionUpdateHandler(), true);
		return h == null ? null : h.current;
	}

	public FirstAll retrFirstPage(String url) throws IOException {
		return ((FirstHandler) fetch(url, new FirstHandler(), true)).fa;
	}

	/**
	 * The page count and index of the answer are copied onto the first category.
	 */
	public List<Category> retrChannelList(String url) throws IOException {
		ChannelHandler h = (ChannelHandler) fetch(url, new ChannelHandler(), false);
		if (!h.channels.isEmpty()) {
			h.channels.get(0).setPagecount(h.pagecount);
			h.channels.get(0).setPageindex(h.pageindex);
		}
		return h.channels;
	}

	/** Both lists, url's first, in a new list. */
	public List<Category> retrChannelList2(String url, String url2) throws IOException {
		ArrayList<Category> all = new ArrayList<Category>(retrChannelList(url));
		all.addAll(retrChannelList(url2));
		return all;
	}

	public List<Video> retrVideoList(String url) throws IOException {
		return ((VideoHandler) fetch(url, new VideoHandler(), false)).videos;
	}

	public List<Video> retrVideoListPage(String url, Integer page) throws IOException {
		return retrVideoList(url + "&pn=" + page);
	}

	/**
	 * 排行: top 6 clicks, 1 plays, 2 downloads; timetop 4 today, 2 month, 1 all.
	 */
	public List<Video> RankVideoList(String top, String timetop) throws IOException {
		return retrVideoList(Constants.WAPSITE_RANKLISTVIDEO + "?pg=rank&top=" + enc(top)
				+ "&timetop=" + enc(timetop));
	}

	public List<HotKeys> searchHotKeys() throws IOException {
		return ((HotkeysHandler) fetch(Constants.WAPSITE_HOTKEYWORDS + "?pg=hotkeys",
				new HotkeysHandler(), false)).hotkeys;
	}

	public List<Video> searchVideo(String key, Integer page) throws IOException {
		return retrVideoList(Constants.WAPSITE_SEARCH + "?pg=search&key=" + enc(key) + "&pn="
				+ page);
	}

	public List<VoteQuantity> requestVoteQuantity(String videoid) throws IOException {
		return submitVoteQuantity(Constants.WAPSITE_VOTEQUANTITY + "?pg=vote&videoid="
				+ enc(videoid));
	}

	/** The answer lists the vote items again with the new counts. */
	public List<VoteQuantity> submitVoteQuantity(String submiturl) throws IOException {
		return ((RequestVoteHandler) fetch(submiturl, new RequestVoteHandler(), false)).votequantity;
	}

	public List<RecommendSite> retrSites(String url) throws IOException {
		return ((SitesHandler) fetch(url, new SitesHandler(), false)).sites;
	}

	/**
	 * An HttpURLConnection that is not yet connected, with the app's User-Agent; null when url is
	 * not an http address. An interrupted caller gets InterruptedException, and its interrupt flag
	 * stays set so that retry loops also stop.
	 */
	public static HttpURLConnection getURLConnection(String url) throws IOException,
			InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		URLConnection conn;
		try {
			conn = new URL(url).openConnection();
		} catch (MalformedURLException e) {
			return null;
		}
		if (!(conn instanceof HttpURLConnection)) {
			return null;
		}
		conn.setConnectTimeout(TIMEOUT);
		conn.setRequestProperty("User-Agent", Constants.UA);
		return (HttpURLConnection) conn;
	}

	public static HttpURLConnection getURLConnection(Context ctx, String url) throws IOException,
			InterruptedException {
		return getURLConnection(url);
	}

	public static boolean isWifiConnected(Context ctx) {
		NetworkInfo info = connectedNetwork(ctx);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True when any network is connected: callers treat false as "no network at all".
	 */
	public static boolean isMobileConnected(Context ctx) {
		return connectedNetwork(ctx) != null;
	}

	public static boolean isNetworkSpeedDown() {
		return false;
	}

	private static NetworkInfo connectedNetwork(Context ctx) {
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	private DefaultHandler fetch(String url, DefaultHandler handler, boolean ispercentized)
			throws IOException {
		DefaultHandler h = XMLParse(url, handler, ispercentized);
		if (h == null) {
			throw new IOException("no answer from " + url);
		}
		return h;
	}

	private String code(String url) throws IOException {
		return ((SimpleCodeHandler) fetch(url, new SimpleCodeHandler(), false)).code;
	}

	private static DefaultHandler parse(InputStream in, DefaultHandler handler) throws Exception {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setContentHandler(handler);
		reader.parse(new InputSource(in));
		return handler;
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s == null ? "" : s, "UTF-8");
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
