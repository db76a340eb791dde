/*
 * Builds a list of vote items. title and submiturl text fill the pending VoteQuantity, and each
 * closing voteitem tag appends it to votequantity and starts a new one. Values are stored as
 * trimmed strings without parsing.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.VoteQuantity;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RequestVoteHandler extends DefaultHandler {
    public VoteQuantity current;
    public ArrayList<VoteQuantity> votequantity;
    protected String content;

    public RequestVoteHandler() {
        super();
        this.current = new VoteQuantity();
        this.votequantity = new ArrayList<VoteQuantity>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String s = new String(ch, start, length);
        if (!s.equals("\n")) {
            if (content != null) {
                content += s;
            } else {
                content = s;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (this.content != null) {
            this.content = content.trim();
        }

        if ("title".equalsIgnoreCase(localName)) {
            // The title element fills the vote text of the pending item.
            this.current.setVote(this.content);
        } else if ("submiturl".equalsIgnoreCase(localName)) {
            this.current.setSubmiturl(this.content);
        } else if ("voteitem".equalsIgnoreCase(localName)) {
            // Items are listed in the order their closing tags arrive; fields closing after the
            // last voteitem stay in current and are not added.
            this.votequantity.add(current);
            this.current = new VoteQuantity();
        }

        this.content = null;
    }
}
