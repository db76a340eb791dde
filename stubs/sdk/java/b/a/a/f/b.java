/*
 * Stand-in for the obfuscated HTTP library's request parameters (b.a.a.f.b, not to be had): a bag of
 * names and values, written out as a URL-encoded form.
 */
package b.a.a.f;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class b {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void a(String name, String value) {
		if (name != null && value != null) {
			params.put(name, value);
		}
	}

	/** name=value pairs joined with '&', each URL-encoded as UTF-8. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
