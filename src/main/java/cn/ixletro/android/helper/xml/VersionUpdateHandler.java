/*
 * Maps a version-info reply, parsed by SAX, onto one Version object. Each recognised element's
 * trimmed text is passed to a matching setter on current, which callers read after parsing. Tag
 * names match in any case, unknown elements are ignored, and every value stays a string.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.Version;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VersionUpdateHandler extends DefaultHandler {

	public Version current;
	protected String content;
	public VersionUpdateHandler() {
		current = new Version();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		if (!string.equals("\n")) {
			if (content != null) {
				content = content + string;
			} else {
				content = string;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (content != null) {
			content = content.trim();
		}
		if ("count".equalsIgnoreCase(localName)) {

			current.setCount(content);

		} else if ("desc".equalsIgnoreCase(localName)) {
			current.setDesc(content);
		} else if ("edition".equalsIgnoreCase(localName)) {
			current.setEdition(content);
		} else if ("versioninfo".equalsIgnoreCase(localName)) {
			// The versioninfo element feeds the version code field, not an info field; info has
			// its own branch below.
			current.setVersioncode(content);
		} else if ("force".equalsIgnoreCase(localName)) {
			current.setForce(content);
		} else if ("info".equalsIgnoreCase(localName)) {
			current.setInfo(content);
		} else if ("resolution".equalsIgnoreCase(localName)) {
			current.setResolution(content);
		} else if ("linkname".equalsIgnoreCase(localName)) {
			current.setLinkname(content);
		} else if ("url".equalsIgnoreCase(localName)) {
			current.setUrl(content);
		} else if ("updateflag".equalsIgnoreCase(localName)) {
			current.setUpdateFlag(content);
		} else if ("total".equalsIgnoreCase(localName)) {
			current.setTotal(content);
		} else if ("apkurl".equalsIgnoreCase(localName)) {
			current.setApkurl(content);
		}
		// An element with no text passes null to its setter, so a repeated empty tag overwrites an
		// earlier value with null.
		content = null;
	}

}
