/*
 * Stand-in for the portal's servers, for tests and the start command: reads
 * stubs/server/data/catalogue.xml and writes the XML answers that the app's handlers
 * (cn.ixletro.android.helper.xml.*Handler) read. Not real content, not the real service.
 */
package stubs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Catalogue {
	static final String BASE = "http://wap.videoportal.example";
	static final int PAGE = 10;
	static final String[] VOTE_TITLES = { "好喜欢", "一般般", "不喜欢" };

	private final Map<String, Element> videos = new LinkedHashMap<String, Element>();
	private final Map<String, Element> lists = new HashMap<String, Element>();
	private final Map<String, int[]> votes = new HashMap<String, int[]>();
	final List<String> hotkeys;
	/** The whole file, for the other version's blocks (OtherPortal). */
	final Element root;

	Catalogue(File file) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setIgnoringComments(true);
		root = f.newDocumentBuilder().parse(file).getDocumentElement();
		for (Element v : children(children(root, "videos").get(0), "v")) {
			videos.put(v.getAttribute("id"), v);
		}
		for (Element l : children(root, "list")) {
			for (String cd : words(l.getAttribute("cd"))) {
				lists.put(cd, l);
			}
		}
		hotkeys = words(children(root, "hotkeys").get(0).getTextContent());
	}

	// ---- lists by cd ----

	/** The answer for list cd, page pn (1-based), or null when no list has that cd. */
	synchronized String list(String cd, int pn) {
		Element l = lists.get(cd);
		if (l == null) {
			return null;
		}
		String type = l.getAttribute("type");
		int size = l.hasAttribute("pagesize") ? Integer.parseInt(l.getAttribute("pagesize")) : PAGE;
		StringBuilder sb = new StringBuilder();
		if ("first".equals(type)) {
			first(sb, l);
		} else if ("channel".equals(type)) {
			List<Element> cats = children(l, "cat");
			sb.append("<categories>\n");
			for (Element c : page(cats, pn, size)) {
				category(sb, c, cats.indexOf(c) + 1, false);
			}
			sb.append("<pagecount>").append(pages(cats.size(), size)).append("</pagecount>");
			sb.append("<pageindex>").append(pn).append("</pageindex>\n</categories>");
		} else if ("videos".equals(type)) {
			videoPage(sb, tagged(l.getAttribute("tag")), pn, size);
		} else if ("series".equals(type)) {
			int n = Integer.parseInt(l.getAttribute("episodes"));
			int pv = Integer.parseInt(l.getAttribute("pv"));
			sb.append("<videos>\n<total>").append(n).append("</total>\n");
			for (int i = 1; i <= n; i++) {
				String id = episode(cd, i);
				sb.append("<video>");
				el(sb, "videoid", id);
				el(sb, "playurl", expand("v:" + id));
				el(sb, "pv", String.valueOf(pv * (n - i + 1) / n));
				el(sb, "division", String.valueOf("1".equals(l.getAttribute("division")) ? i : n - i + 1));
				sb.append("</video>\n");
			}
			sb.append("</videos>");
		} else if ("raw".equals(type)) {
			for (Element e : children(l, null)) {
				raw(sb, e);
			}
		} else {
			return null;
		}
		return sb.toString();
	}

	private void first(StringBuilder sb, Element l) {
		sb.append("<firstpage>\n");
		for (Element e : children(l, null)) {
			if ("tuijian".equals(e.getTagName())) {
				sb.append("<tuijian>");
				el(sb, "tuijianID", e.getAttribute("id"));
				el(sb, "tuijian_title", e.getAttribute("title"));
				el(sb, "tuijiandatu", expand(e.getAttribute("big")));
				el(sb, "tuijianxiaotu", expand(e.getAttribute("small")));
				el(sb, "tuijianurl", expand(e.getAttribute("url")));
				el(sb, "tuijianurl2", expand(e.getAttribute("url2")));
				el(sb, "tuijianicon", expand(e.getAttribute("icon")));
				el(sb, "tuijiancolumcomment", e.getAttribute("comment"));
				sb.append("</tuijian>\n");
			} else if ("section".equals(e.getTagName())) {
				sb.append("<maincategory>");
				el(sb, "cname", e.getAttribute("name"));
				el(sb, "url", expand(e.getAttribute("url")));
				el(sb, "url3", expand(e.getAttribute("url3")));
				sb.append('\n');
				for (String id : words(e.getAttribute("videos"))) {
					video(sb, videos.get(id));
				}
				sb.append("</maincategory>\n");
			} else if ("cat".equals(e.getTagName())) {
				category(sb, e, children(l, "cat").indexOf(e) + 1, true);
			}
		}
		sb.append("</firstpage>");
	}

	/** A category row: ChannelHandler names (url, url2) or FirstHandler names (categoryurl, categoryurl2). */
	private static void category(StringBuilder sb, Element c, int showno, boolean home) {
		sb.append("<category>");
		el(sb, "categoryid", c.getAttribute("id"));
		el(sb, "caption", c.getAttribute("caption"));
		el(sb, "columcomment", c.getAttribute("comment"));
		el(sb, "icon", expand(c.getAttribute("icon")));
		el(sb, "iconfocusnew", expand(c.getAttribute("icon")));
		el(sb, "showno", String.valueOf(showno));
		el(sb, "categorytype", "1");
		el(sb, home ? "categoryurl" : "url", expand(c.getAttribute("url")));
		el(sb, home ? "categoryurl2" : "url2", expand(c.getAttribute("url2")));
		sb.append("</category>\n");
	}

	// ---- videos: lists, rank, search ----

	List<Element> tagged(String tag) {
		List<Element> out = new ArrayList<Element>();
		for (Element v : videos.values()) {
			if ("*".equals(tag) || words(v.getAttribute("tags")).contains(tag)) {
				out.add(v);
			}
		}
		return out;
	}

	/** Videos ordered by count kind (6 clicks, 1 plays, 2 downloads) and period (4 today, 2 month, 1 all). */
	synchronized String rank(String top, String timetop) {
		final String kind = "6".equals(top) ? "clicks" : "1".equals(top) ? "plays" : "2".equals(top) ? "downloads" : null;
		final int period = "4".equals(timetop) ? 0 : "2".equals(timetop) ? 1 : "1".equals(timetop) ? 2 : -1;
		if (kind == null || period < 0) {
			return null;
		}
		List<Element> all = new ArrayList<Element>(videos.values());
		all.sort(Comparator.comparingInt((Element v) -> -count(v, kind, period)));
		StringBuilder sb = new StringBuilder();
		videoPage(sb, all.subList(0, Math.min(PAGE, all.size())), 1, PAGE);
		return sb.toString();
	}

	/** Videos whose title or description holds key (any case), page pn. */
	synchronized String search(String key, int pn) {
		String k = key.toLowerCase(Locale.ROOT);
		List<Element> hits = new ArrayList<Element>();
		for (Element v : videos.values()) {
			if (v.getAttribute("title").toLowerCase(Locale.ROOT).contains(k)
					|| v.getAttribute("desc").toLowerCase(Locale.ROOT).contains(k)) {
				hits.add(v);
			}
		}
		StringBuilder sb = new StringBuilder();
		videoPage(sb, hits, pn, PAGE);
		return sb.toString();
	}

	/** Page pn of vs; pagecount and pageindex follow the videos, as VideoHandler needs. */
	private static void videoPage(StringBuilder sb, List<Element> vs, int pn, int size) {
		sb.append("<videos>\n");
		for (Element v : page(vs, pn, size)) {
			video(sb, v);
		}
		sb.append("<pagecount>").append(pages(vs.size(), size)).append("</pagecount>");
		sb.append("<pageindex>").append(pn).append("</pageindex>\n</videos>");
	}

	private static void video(StringBuilder sb, Element v) {
		String id = v.getAttribute("id");
		boolean priced = v.hasAttribute("price");
		sb.append("<video>");
		el(sb, "videoid", id);
		el(sb, "title", v.getAttribute("title"));
		el(sb, "description", v.getAttribute("desc"));
		el(sb, "picurl", expand(v.getAttribute("pic")));
		url(sb, "downloadurl", "h.263", id + "_d263");
		url(sb, "downloadurl", "h.264", id + "_d264");
		url(sb, "playurl", "h.263", id + "_263");
		url(sb, "playurl", "h.264", id);
		if ("1".equals(v.getAttribute("quality"))) {
			url(sb, "playurl", "h.264:sm", id + "_sm");
			url(sb, "playurl", "h.264:httpstream", id + "_qv");
			url(sb, "playurl", "h.264:httplivestream", id + "_hd");
		}
		el(sb, "length", v.getAttribute("len"));
		el(sb, "filesize", v.getAttribute("size"));
		el(sb, "owner", v.getAttribute("owner"));
		el(sb, "billing", priced ? "1" : "0");
		el(sb, "pv", String.valueOf(count(v, "plays", 2)));
		el(sb, "lasttime", v.getAttribute("date"));
		if (priced) {
			el(sb, "joyMoney", v.getAttribute("price"));
			el(sb, "paySpot", v.getAttribute("spot"));
		}
		sb.append("</video>\n");
	}

	private static void url(StringBuilder sb, String tag, String format, String name) {
		sb.append('<').append(tag).append(" format=\"").append(format).append("\">")
				.append(esc(expand("v:" + name))).append("</").append(tag).append('>');
	}

	private static int count(Element v, String kind, int period) {
		return Integer.parseInt(words(v.getAttribute(kind)).get(period));
	}

	// ---- votes ----

	/** The three vote items of a video; item 1..3 adds one first. Null for an unknown video. */
	synchronized String vote(String videoid, String item) {
		if (!isVideo(videoid)) {
			return null;
		}
		int[] c = votes.get(videoid);
		if (c == null) {
			c = new int[3];
			Element v = videos.get(videoid);
			List<String> start = v == null ? Arrays.asList("0", "0", "0") : words(v.getAttribute("votes"));
			for (int i = 0; i < 3; i++) {
				c[i] = Integer.parseInt(start.get(i));
			}
			votes.put(videoid, c);
		}
		if (item != null) {
			int i = Integer.parseInt(item) - 1;
			if (i < 0 || i > 2) {
				return null;
			}
			c[i]++;
		}
		StringBuilder sb = new StringBuilder("<votes>\n");
		for (int i = 0; i < 3; i++) {
			sb.append("<voteitem>");
			el(sb, "title", VOTE_TITLES[i] + "(" + c[i] + ")");
			el(sb, "submiturl", BASE + "/pps/s.py?pg=vote&videoid=" + videoid + "&item=" + (i + 1));
			sb.append("</voteitem>\n");
		}
		return sb.append("</votes>").toString();
	}

	/** A catalogue video id or a series episode id. */
	synchronized boolean isVideo(String id) {
		if (id == null || !id.matches("\\d+")) {
			return false;
		}
		if (videos.containsKey(id)) {
			return true;
		}
		if (id.length() > 2) {
			Element l = lists.get(id.substring(0, id.length() - 2));
			if (l != null && "series".equals(l.getAttribute("type"))) {
				int i = Integer.parseInt(id.substring(id.length() - 2));
				return i >= 1 && i <= Integer.parseInt(l.getAttribute("episodes"));
			}
		}
		return false;
	}

	private static String episode(String cd, int i) {
		return cd + (i < 10 ? "0" : "") + i;
	}

	/** The attributes of the catalogue's first element tag (expanded), empty when there is none. */
	synchronized Map<String, String> attributes(String tag) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		List<Element> found = children(root, tag);
		NamedNodeMap at = found.isEmpty() ? null : found.get(0).getAttributes();
		for (int i = 0; at != null && i < at.getLength(); i++) {
			out.put(at.item(i).getNodeName(), expand(at.item(i).getNodeValue()));
		}
		return out;
	}

	// ---- helpers ----

	/** "cd:N", "img:NAME", "v:NAME", "apk:NAME" become full addresses; other text stays. */
	static String expand(String s) {
		if (s.startsWith("cd:")) {
			return BASE + "/pps/s.py?pg=c&gd=22&cd=" + s.substring(3);
		} else if (s.startsWith("img:")) {
			return BASE + "/img/" + s.substring(4) + ".png";
		} else if (s.startsWith("v:")) {
			return BASE + "/v/" + s.substring(2) + ".3gp";
		} else if (s.startsWith("apk:")) {
			return BASE + "/apk/" + s.substring(4) + ".apk";
		}
		return s;
	}

	/** Copies e as written, expanding attribute and text values. */
	private static void raw(StringBuilder sb, Element e) {
		sb.append('<').append(e.getTagName());
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++) {
			sb.append(' ').append(at.item(i).getNodeName()).append("=\"")
					.append(esc(expand(at.item(i).getNodeValue()))).append('"');
		}
		sb.append('>');
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				raw(sb, (Element) n);
			} else if (n.getNodeType() == Node.TEXT_NODE) {
				String t = n.getNodeValue();
				sb.append(t.trim().isEmpty() ? t : esc(expand(t.trim())));
			}
		}
		sb.append("</").append(e.getTagName()).append('>');
	}

	/** An element with text; nothing when the text is empty (an empty element would give the handler null). */
	private static void el(StringBuilder sb, String tag, String text) {
		if (text != null && !text.isEmpty()) {
			sb.append('<').append(tag).append('>').append(esc(text)).append("</").append(tag).append('>');
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static <T> List<T> page(List<T> all, int pn, int size) {
		int from = Math.max(0, (pn - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int pages(int n, int size) {
		return (n + size - 1) / size;
	}

	static List<String> words(String s) {
		List<String> out = new ArrayList<String>();
		for (String w : s.trim().split("\\s+")) {
			if (!w.isEmpty()) {
				out.add(w);
			}
		}
		return out;
	}

	/** Child elements of p with the given tag, or all child elements when tag is null. */
	static List<Element> children(Element p, String tag) {
		List<Element> out = new ArrayList<Element>();
		NodeList nl = p.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element && (tag == null || tag.equals(((Element) nl.item(i)).getTagName()))) {
				out.add((Element) nl.item(i));
			}
		}
		return out;
	}

	// ---- the other version (NotifyHandleScreen, ActivityCenterScreen) ----

	/** The catalogue video with this id, null when there is none. */
	synchronized Element videoElement(String id) {
		return videos.get(id);
	}

	/** The list element for cd, null when there is none. */
	synchronized Element listElement(String cd) {
		return lists.get(cd);
	}
}
