/*
 * Fills TvAnim objects from a SAX parse of video elements. The child tags videoid, playurl, pv and
 * division set fields on the object being built. Closing video appends that object to tvAnims and
 * starts a new one. A total element anywhere is kept as a plain string in total, not on an entry.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.TvAnim;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TvAnimHandler extends DefaultHandler {

	public TvAnim tvAnim;
	public String total;
	public ArrayList<TvAnim> tvAnims;
	private String content;

	public TvAnimHandler() {
		tvAnim = new TvAnim();
		tvAnims = new ArrayList<TvAnim>();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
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
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (content != null) {
			content = content.trim();
		}
		if (localName.equalsIgnoreCase("videoid")) {
			tvAnim.setVideoid(content);
		} else if (localName.equalsIgnoreCase("playurl")) {
			tvAnim.setPlayurl(content);
		} else if (localName.equalsIgnoreCase("pv")) {
			tvAnim.setPv(content);
		} else if (localName.equalsIgnoreCase("division")) {
			tvAnim.setDivision(content);
		} else if (localName.equalsIgnoreCase("total")) {
			total = content;
		} else if (localName.equalsIgnoreCase("video")) {
			tvAnims.add(tvAnim);
			tvAnim = new TvAnim();
		}
		// Cleared after every end tag so that one element's text never carries into the next.
		content = null;
	}

}
