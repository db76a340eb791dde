/*
 * Stand-in for the other version's servers (int.m.videosite.example), for tests and the start
 * command: JSON whose keys are the field names of the app's model classes (cn.ixletro.android.model),
 * computed from the request and stubs/server/data/catalogue.xml. Not real content, not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class OtherPortal {
	private final Catalogue catalogue;

	OtherPortal(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** The JSON answer for a request to int.m.videosite.example, null when there is none (404). */
	String answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if ("video".equals(q.get("pg"))) {
			return videoById(q.get("videoid"));
		} else if ("48300".equals(q.get("cd"))) {
			return activities(catalogue.listElement("48300"));
		}
		return null;
	}

	// ---- issue 16: NotifyHandleScreen (a model.Video by its id), ActivityCenterScreen (model.ActivityObj list) ----

	private String videoById(String id) {
		Element v = id == null ? null : catalogue.videoElement(id);
		if (v == null) {
			return null;
		}
		boolean quality = "1".equals(v.getAttribute("quality"));
		return jsonObject("videoid", id, "title", v.getAttribute("title"), "description", v.getAttribute("desc"),
				"picurl", Catalogue.expand(v.getAttribute("pic")), "playurl", Catalogue.expand("v:" + id),
				"playurl_sm", quality ? Catalogue.expand("v:" + id + "_sm") : null, "length", v.getAttribute("len"),
				"owner", v.getAttribute("owner"), "lasttime", v.getAttribute("date"), "filesize", v.getAttribute("size"));
	}

	private static String activities(Element list) {
		StringBuilder sb = new StringBuilder("[");
		NodeList items = list.getElementsByTagName("activity");
		for (int i = 0; i < items.getLength(); i++) {
			Element a = (Element) items.item(i);
			sb.append(i > 0 ? "," : "").append(jsonObject("id", a.getAttribute("id"), "name", a.getAttribute("name"),
					"startTime", a.getAttribute("startTime"), "endTime", a.getAttribute("endTime"), "status",
					a.getAttribute("status")));
		}
		return sb.append(']').toString();
	}

	/** A JSON object of string values from key, value pairs; null values are left out. */
	private static String jsonObject(String... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				sb.append(sb.length() > 1 ? "," : "").append('"').append(kv[i]).append("\":\"")
						.append(kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
		}
		return sb.append('}').toString();
	}
}
