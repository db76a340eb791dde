/*
 * Stand-in for the other version's servers (int.m.videosite.example), for tests and the start
 * command: JSON whose keys are the field names of the app's model classes (cn.ixletro.android.model),
 * computed from the request and stubs/server/data/catalogue.xml. Not real content, not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class OtherPortal {
	static final String HOST = "http://int.m.videosite.example";

	private final Catalogue catalogue;
	private final UserService users;
	final UploadService uploads = new UploadService();

	OtherPortal(Catalogue catalogue) {
		this.catalogue = catalogue;
		users = new UserService(catalogue);
	}

	/**
	 * The JSON answer for a request to int.m.videosite.example, null when there is none (404). One at
	 * a time, locked as Catalogue's own answers are: its DOM is not safe to read from two threads.
	 */
	String answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		synchronized (catalogue) {
			return answerFor(ex, path, q);
		}
	}

	private String answerFor(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String cd = q.get("cd");
		if (path.startsWith("/user/")) {
			return users.answer(ex, path.substring("/user/".length()), q);
		} else if (path.equals("/upload/ctrl")) {
			return uploads.ctrl(ex.getRequestBody().readAllBytes());
		} else if (path.equals("/upload/data")) {
			return uploads.data(ex.getRequestBody().readAllBytes());
		} else if (!path.equals("/pps/s.py") || (cd != null && cd.equals(PortalServer.unansweredCd))) {
			return null;
		} else if ("video".equals(q.get("pg"))) {
			Element v = catalogue.videoElement(String.valueOf(q.get("videoid")));
			return v == null ? null : video(v);
		} else if (!"c".equals(q.get("pg")) || cd == null) {
			return null;
		}
		Element e = otherList(cd);
		if (e != null && e.getTagName().equals("ranking")) {
			return ranking(e);
		} else if (e != null && e.getTagName().equals("subject")) {
			return subject(e);
		} else if (e != null && e.getTagName().equals("topic")) {
			return topic(e);
		} else if (cd.equals("48300")) {
			return activities(catalogue.listElement(cd));
		}
		return home(cd, q.containsKey("pn") ? Integer.parseInt(q.get("pn")) : 1);
	}

	// ---- SplashScreen and HomeScreen (the <other> block) ----

	/** SplashScreen's three requests, ConfigLoader's configuration and the channels' pages. */
	private String home(String cd, int pn) {
		Element block = Catalogue.children(catalogue.root, "other").get(0);
		if (cd.equals("48057")) {
			return array(Catalogue.children(block, "banner"));
		} else if (cd.equals("9752")) {
			return array(Catalogue.children(block, "ad"));
		} else if (cd.equals("46159")) {
			return object(Catalogue.children(block, "serverconfig").get(0), null);
		} else if (cd.equals("48060")) {
			Element config = Catalogue.children(block, "config").get(0);
			StringBuilder images = new StringBuilder("[");
			for (String image : Catalogue.words(config.getAttribute("images"))) {
				images.append(images.length() > 1 ? "," : "").append(str(expand(image)));
			}
			StringBuilder focus = new StringBuilder("[");
			for (Element f : Catalogue.children(block, "focus")) {
				Element v = catalogue.videoElement(f.getAttribute("fvideoid"));
				String more = ",\"ftitle\":" + str(v.getAttribute("title")) + ",\"fdescription\":" + str(v.getAttribute("desc"))
						+ ",\"fbPicUrl\":" + str(expand(v.getAttribute("pic"))) + ",\"fsPicUrl\":" + str(expand(v.getAttribute("pic")))
						+ ",\"fplayurl\":" + str(expand("v:" + v.getAttribute("id"))) + ",\"fplayurlsm\":"
						+ str(expand("v:" + v.getAttribute("id") + "_sm"));
				focus.append(focus.length() > 1 ? "," : "").append(object(f, more));
			}
			StringBuilder channels = new StringBuilder("[");
			for (Element c : Catalogue.children(block, "channel")) {
				String channel = "{\"cname\":" + str(c.getAttribute("cname")) + ",\"ctype\":" + str(c.getAttribute("ctype"))
						+ ",\"url\":" + str(expand("cd:" + c.getAttribute("cd"))) + "}";
				channels.append(channels.length() > 1 ? "," : "").append(channel);
			}
			return "{\"version\":" + config.getAttribute("version") + ",\"aboutJOY\":" + str(config.getAttribute("aboutJOY"))
					+ ",\"showUserCenter\":" + config.getAttribute("showUserCenter") + ",\"images\":" + images
					+ "],\"focus\":" + focus + "],\"channels\":" + channels + "]}";
		}
		for (Element c : Catalogue.children(block, "channel")) {
			if (c.getAttribute("cd").equals(cd)) {
				return page(c, pn);
			}
		}
		return null;
	}

	/** Page pn of a channel, a model.VideoList. */
	private String page(Element channel, int pn) {
		List<Element> all = catalogue.tagged(channel.getAttribute("tag"));
		int size = Integer.parseInt(channel.getAttribute("pagesize"));
		int pages = (all.size() + size - 1) / size;
		if (pn < 1 || pn > pages) {
			return null;
		}
		StringBuilder sb = new StringBuilder("{\"pageCount\":" + pages + ",\"curPage\":" + pn + ",\"total\":" + all.size()
				+ ",\"cType\":" + str(channel.getAttribute("ctype")) + ",\"videos\":[");
		for (int i = (pn - 1) * size; i < Math.min(all.size(), pn * size); i++) {
			sb.append(i > (pn - 1) * size ? "," : "").append(video(all.get(i)));
		}
		return sb.append("]}").toString();
	}

	// ---- TopNewsScreen, SubjectScreen, SpTopicScreen (catalogue block other-lists) ----

	/** The element of the other-lists block whose cd is cd, or null. */
	private Element otherList(String cd) {
		NodeList blocks = catalogue.root.getElementsByTagName("other-lists");
		for (int i = 0; i < blocks.getLength(); i++) {
			for (Node n = blocks.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && cd.equals(((Element) n).getAttribute("cd"))) {
					return (Element) n;
				}
			}
		}
		return null;
	}

	/** TopNewsScreen's two rankings: newItems the newest videos by date, hotItems the most played of all time. */
	private String ranking(Element r) {
		int size = Integer.parseInt(r.getAttribute("size"));
		List<Element> newest = new ArrayList<Element>(catalogue.tagged("*"));
		newest.sort(Comparator.comparing((Element v) -> v.getAttribute("date")).reversed());
		List<Element> hottest = new ArrayList<Element>(catalogue.tagged("*"));
		hottest.sort(Comparator.comparingInt((Element v) -> -Integer.parseInt(plays(v))));
		return "{\"newItems\":" + videos(newest.subList(0, Math.min(size, newest.size())))
				+ ",\"hotItems\":" + videos(hottest.subList(0, Math.min(size, hottest.size()))) + "}";
	}

	/** A category's items (model.Video) for SubjectScreen. */
	private String subject(Element s) {
		List<Element> vs = new ArrayList<Element>();
		for (String id : Catalogue.words(s.getAttribute("videos"))) {
			vs.add(catalogue.videoElement(id));
		}
		return "{\"videos\":" + videos(vs) + "}";
	}

	/** SpTopicScreen's topic: its picture, and its rows (model.SpTopic) of type text or video. */
	private String topic(Element t) {
		StringBuilder sb = new StringBuilder("{\"picurl\":").append(str(expand(t.getAttribute("pic")))).append(",\"topics\":[");
		String sep = "";
		for (Node n = t.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element row = (Element) n;
			sb.append(sep).append("{\"type\":").append(str(row.getTagName()));
			if (row.getTagName().equals("video")) {
				Element v = catalogue.videoElement(row.getAttribute("id"));
				String id = v.getAttribute("id");
				sb.append(",\"videoid\":").append(str(id))
						.append(",\"title\":").append(str(v.getAttribute("title")))
						.append(",\"description\":").append(str(v.getAttribute("desc")))
						.append(",\"lasttime\":").append(str(v.getAttribute("date")))
						.append(",\"publisher\":").append(str(v.getAttribute("owner")))
						.append(",\"picurl\":").append(str(expand(v.getAttribute("pic"))))
						.append(",\"playurl\":").append(str(expand("v:" + id)));
				if ("1".equals(v.getAttribute("quality"))) {
					sb.append(",\"playurlsm\":").append(str(expand("v:" + id + "_sm")));
				}
				sb.append(",\"pv\":").append(str(plays(v))).append(",\"length\":").append(str(v.getAttribute("len")));
			} else {
				sb.append(",\"title\":").append(str(row.getAttribute("title")))
						.append(",\"description\":").append(str(row.getAttribute("desc")));
			}
			sb.append('}');
			sep = ",";
		}
		return sb.append("]}").toString();
	}

	/** model.Video objects. */
	private static String videos(List<Element> vs) {
		StringBuilder sb = new StringBuilder("[");
		for (Element v : vs) {
			sb.append(sb.length() > 1 ? "," : "").append(video(v));
		}
		return sb.append(']').toString();
	}

	/** A model.Video object. */
	private static String video(Element v) {
		String id = v.getAttribute("id");
		StringBuilder sb = new StringBuilder("{\"videoid\":").append(str(id))
				.append(",\"title\":").append(str(v.getAttribute("title")))
				.append(",\"description\":").append(str(v.getAttribute("desc")))
				.append(",\"picurl\":").append(str(expand(v.getAttribute("pic"))))
				.append(",\"playurl\":").append(str(expand("v:" + id)));
		if ("1".equals(v.getAttribute("quality"))) {
			sb.append(",\"playurl_sm\":").append(str(expand("v:" + id + "_sm")));
		}
		return sb.append(",\"length\":").append(str(v.getAttribute("len")))
				.append(",\"lasttime\":").append(str(v.getAttribute("date")))
				.append(",\"owner\":").append(str(v.getAttribute("owner")))
				.append(",\"filesize\":").append(str(v.getAttribute("size")))
				.append(",\"pv\":").append(str(plays(v))).append('}').toString();
	}

	// ---- ActivityCenterScreen (model.ActivityObj list) ----

	private static String activities(Element list) {
		StringBuilder sb = new StringBuilder("[");
		NodeList items = list.getElementsByTagName("activity");
		for (int i = 0; i < items.getLength(); i++) {
			Element a = (Element) items.item(i);
			sb.append(i > 0 ? "," : "").append("{\"id\":").append(str(a.getAttribute("id")))
					.append(",\"name\":").append(str(a.getAttribute("name")))
					.append(",\"startTime\":").append(str(a.getAttribute("startTime")))
					.append(",\"endTime\":").append(str(a.getAttribute("endTime")))
					.append(",\"status\":").append(str(a.getAttribute("status"))).append('}');
		}
		return sb.append(']').toString();
	}

	private static String array(List<Element> es) {
		StringBuilder sb = new StringBuilder("[");
		for (Element e : es) {
			sb.append(sb.length() > 1 ? "," : "").append(object(e, null));
		}
		return sb.append(']').toString();
	}

	/** The element's attributes as keys ("true"/"false" as booleans), and more (",..." pairs) after them. */
	private static String object(Element e, String more) {
		StringBuilder sb = new StringBuilder("{");
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++) {
			String v = at.item(i).getNodeValue();
			sb.append(i > 0 ? "," : "").append(str(at.item(i).getNodeName())).append(':')
					.append(v.equals("true") || v.equals("false") ? v : str(expand(v)));
		}
		return sb.append(more == null ? "" : more).append('}').toString();
	}

	/** Plays of all time. */
	private static String plays(Element v) {
		return Catalogue.words(v.getAttribute("plays")).get(2);
	}

	/** "cd:N", "img:NAME", "v:NAME" and "apk:NAME" as addresses on this host (PortalServer serves them). */
	private static String expand(String s) {
		return Catalogue.expand(s).replace(Catalogue.BASE, HOST);
	}

	/** JSON members "k":v for name, value pairs; numbers as they are, null values left out. */
	static String members(Object... kv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) {
				sb.append(sb.length() > 0 ? "," : "").append(str(kv[i].toString())).append(':')
						.append(v instanceof Number ? v.toString() : str(v.toString()));
			}
		}
		return sb.toString();
	}

	static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
