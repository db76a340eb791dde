/*
 * Keeps the trimmed text of the last element named code, matched in any case, in the public code
 * field, which callers read after parsing; other elements' text is collected and then discarded.
 */
package cn.ixletro.android.helper.xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SimpleCodeHandler extends DefaultHandler{
	public String code;
	protected String content;
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String string = new String(ch, start, length);
		// Chunks that are exactly one newline are dropped; every other chunk, including other
		// whitespace, is appended until the next end tag.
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
		if ("code".equalsIgnoreCase(localName)) {
			code = content;
		} 
		
		content = null;
	}

}
