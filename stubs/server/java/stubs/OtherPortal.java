/*
 * Stand-in for the other version's servers (int.m.videosite.example), for tests and the start
 * command: JSON whose keys are the field names of the app's model classes (cn.ixletro.android.model),
 * computed from the request and stubs/server/data/catalogue.xml. Not real content, not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

final class OtherPortal {
	static final String BASE = "http://int.m.videosite.example";
	private final Catalogue catalogue;

	OtherPortal(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** The JSON answer for a request to int.m.videosite.example, null when there is none (404). */
	String answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		String cd = q.get("cd");
		if (!path.equals("/pps/s.py") || (cd != null && cd.equals(PortalServer.unansweredCd))) {
			return null;
		}
		if ("video".equals(q.get("pg"))) {
			Element v = video(q.get("videoid"));
			return v == null ? null : video(v);
		}
		return "c".equals(q.get("pg")) && cd != null ? home(cd, q.containsKey("pn") ? Integer.parseInt(q.get("pn")) : 1) : null;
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
				Element v = video(f.getAttribute("fvideoid"));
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

	private Element video(String id) {
		for (Element v : catalogue.tagged("*")) {
			if (v.getAttribute("id").equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** A catalogue video as a model.Video. */
	private static String video(Element v) {
		String id = v.getAttribute("id");
		return "{\"videoid\":" + str(id) + ",\"title\":" + str(v.getAttribute("title")) + ",\"description\":"
				+ str(v.getAttribute("desc")) + ",\"picurl\":" + str(expand(v.getAttribute("pic"))) + ",\"playurl\":"
				+ str(expand("v:" + id)) + ",\"playurl_sm\":" + str(expand("v:" + id + "_sm")) + ",\"length\":"
				+ str(v.getAttribute("len")) + ",\"filesize\":" + str(v.getAttribute("size")) + ",\"owner\":"
				+ str(v.getAttribute("owner")) + ",\"lasttime\":" + str(v.getAttribute("date")) + ",\"pv\":"
				+ str(Catalogue.words(v.getAttribute("plays")).get(2)) + "}";
	}

	// ---- helpers ----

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

	/** "cd:N" is a list of this host; other values as the catalogue expands them. */
	private static String expand(String s) {
		return s.startsWith("cd:") ? BASE + "/pps/s.py?pg=c&gd=22&cd=" + s.substring(3) : Catalogue.expand(s);
	}

	private static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
