/*
 * Reads status values from a SAX parse into SubmitVote objects. Status text goes onto the object
 * being built. Closing a response element appends that object to submitvote and starts a fresh
 * one.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.SubmitVote;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubmitVoteHandler extends DefaultHandler {
	public SubmitVote current;
	public ArrayList<SubmitVote> submitvote;
	protected String content;

	public SubmitVoteHandler() {
		current = new SubmitVote();
		submitvote = new ArrayList<SubmitVote>();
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
		if ("status".equalsIgnoreCase(localName)) {
			current.setStatus(content);
		} else if ("response".equalsIgnoreCase(localName)) {
			// A status that arrives after the last response closes stays on current and is not
			// added to the list.
			submitvote.add(current);
			current = new SubmitVote();
		}
		content = null;
	}
}
