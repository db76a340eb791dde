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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class OtherPortal {
	private static final String HOST = "http://int.m.videosite.example";

	private final Catalogue catalogue;
	private final UserService users;

	OtherPortal(Catalogue catalogue) {
		this.catalogue = catalogue;
		users = new UserService(catalogue);
	}

	/** The JSON answer for a request to int.m.videosite.example, null when there is none (404). */
	String answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String cd = q.get("cd");
		if (path.startsWith("/user/")) {
			return users.answer(ex, path.substring("/user/".length()), q);
		} else if (path.equals("/pps/s.py") && "46159".equals(cd)) {
			return "{" + shareConfig() + "}";
		} else if (path.equals("/pps/s.py") && "c".equals(q.get("pg")) && cd != null) {
			Element e = otherList(cd);
			if (e != null && e.getTagName().equals("ranking")) {
				return ranking(e);
			} else if (e != null && e.getTagName().equals("subject")) {
				return subject(e);
			} else if (e != null && e.getTagName().equals("topic")) {
				return topic(e);
			}
		} else if ("video".equals(q.get("pg"))) {
			Element v = catalogue.videoElement(String.valueOf(q.get("videoid")));
			return v == null ? null : video(v);
		}
		return "48300".equals(cd) ? activities(catalogue.listElement(cd)) : null;
	}

	// ---- ShareScreen (issue 14): the share configuration in the cd=46159 answer ----

	/** The keys of model.Share from the catalogue's share element, as JSON members. */
	private String shareConfig() {
		Map<String, String> share = catalogue.attributes("share");
		return members("title", share.get("title"), "shareUrl", share.get("shareUrl"), "newshareurl", share.get("newshareurl"));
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
			vs.add(video(id));
		}
		return "{\"videos\":" + videos(vs) + "}";
	}

	/** SpTopicScreen's topic: its picture, and its rows (model.SpTopic) of type text or video. */
	private String topic(Element t) {
		StringBuilder sb = new StringBuilder("{\"picurl\":").append(str(media(t.getAttribute("pic")))).append(",\"topics\":[");
		String sep = "";
		for (Node n = t.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element row = (Element) n;
			sb.append(sep).append("{\"type\":").append(str(row.getTagName()));
			if (row.getTagName().equals("video")) {
				Element v = video(row.getAttribute("id"));
				String id = v.getAttribute("id");
				sb.append(",\"videoid\":").append(str(id))
						.append(",\"title\":").append(str(v.getAttribute("title")))
						.append(",\"description\":").append(str(v.getAttribute("desc")))
						.append(",\"lasttime\":").append(str(v.getAttribute("date")))
						.append(",\"publisher\":").append(str(v.getAttribute("owner")))
						.append(",\"picurl\":").append(str(media(v.getAttribute("pic"))))
						.append(",\"playurl\":").append(str(media("v:" + id)));
				if ("1".equals(v.getAttribute("quality"))) {
					sb.append(",\"playurlsm\":").append(str(media("v:" + id + "_sm")));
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

	private Element video(String id) {
		Element v = catalogue.videoElement(id);
		if (v == null) {
			throw new IllegalArgumentException("no video " + id);
		}
		return v;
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
				.append(",\"picurl\":").append(str(media(v.getAttribute("pic"))))
				.append(",\"playurl\":").append(str(media("v:" + id)));
		if ("1".equals(v.getAttribute("quality"))) {
			sb.append(",\"playurl_sm\":").append(str(media("v:" + id + "_sm")));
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

	/** Plays of all time. */
	private static String plays(Element v) {
		return Catalogue.words(v.getAttribute("plays")).get(2);
	}

	/** "img:NAME" and "v:NAME" as addresses on this host (PortalServer serves them). */
	private static String media(String s) {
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
