/*
 * Stand-in for the other version's servers (int.m.videosite.example), for tests and the start
 * command: JSON whose keys are the field names of the app's model classes (cn.ixletro.android.model),
 * computed from the request and stubs/server/data/catalogue.xml. Not real content, not the real service.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.util.Map;

final class OtherPortal {
	private final Catalogue catalogue;

	OtherPortal(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** The JSON answer for a request to int.m.videosite.example, null when there is none (404). */
	String answer(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		return null;
	}
}
