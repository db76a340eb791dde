/*
 * Stores the trimmed text of userid, paidid and shortcut elements in current, paidId and shortcut.
 * Its endElement replaces VideoHandler's without calling it, so the inherited videos list stays
 * empty.
 */
package cn.ixletro.android.helper.xml;

import org.xml.sax.SAXException;

public class UserIDHandler extends VideoHandler {

	public  String current;
	public  String shortcut;
	public  String paidId;
	protected String content;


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
		if ("userid".equalsIgnoreCase(localName)) {
			current = content;
		}
		else if("paidid".equalsIgnoreCase(localName)){
			paidId = content;
		}
		else if("shortcut".equals(localName)){
			// Unlike the other two tags, this match is case-sensitive, so Shortcut or SHORTCUT is
			// ignored.
			shortcut = content;
		}

		
		content = null;
	}

	

}
