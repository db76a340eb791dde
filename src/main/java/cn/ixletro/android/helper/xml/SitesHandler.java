/*
 * Builds a list of sites from a SAX parse. Each element's text is gathered by characters, trimmed
 * in endElement and routed by tag name. A name element starts a new site, and url and imageurl
 * fill it in. The imageurl element appends the site to sites, so each entry expects its name, url
 * and imageurl in that order.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.RecommendSite;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SitesHandler extends DefaultHandler {
	public ArrayList<RecommendSite> sites;
	private RecommendSite current;
	protected String content;

	public SitesHandler() {
		sites = new ArrayList<RecommendSite>();
		current = new RecommendSite();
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
		if ("name".equalsIgnoreCase(localName)) {
			current = new RecommendSite();
			System.out.println("name-->" + content);
			current.setName(content);
		} else if ("url".equalsIgnoreCase(localName)) {
			current.setUrl(content);
			System.out.println("url-->" + content);
		} else if ("imageurl".equalsIgnoreCase(localName)) {
			current.setImg(content);
			System.out.println("imageurl-->" + content);
			// A site that has no imageurl element is never added to the list.
			sites.add(current);
		}
		content = null;
	}
}
