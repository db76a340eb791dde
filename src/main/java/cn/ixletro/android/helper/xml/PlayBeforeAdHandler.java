/*
 * Parses pre-roll advertisement data into a PlayBeforeAd. Each adv start tag replaces current with
 * a new object, and the end tags of the known fields copy trimmed text into it. Every value,
 * viewflag included, is stored as a string without parsing. Only the last adv is kept, and current
 * stays null when the document has no adv element.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.PlayBeforeAd;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PlayBeforeAdHandler extends DefaultHandler {
    public PlayBeforeAd current;
    protected String content;
    protected String format;

    /**
     * current is not created here, so a field element closing outside any adv element makes
     * endElement throw NullPointerException.
     */
    public PlayBeforeAdHandler() {
        super();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String s = new String(ch, start, length);
        // A chunk that is exactly "\n" is skipped; other whitespace is buffered and later trimmed,
        // and text split across calls is joined.
        if (!s.equals("\n")) {
            if (content != null) {
                content += s;
            } else {
                content = s;
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if ("adv".equalsIgnoreCase(localName)) {
            if (this.current != null) {
                this.current = null;
            }
            // Earlier advertisement data is discarded, not merged, so callers see only the most
            // recent adv.
            this.current = new PlayBeforeAd();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        // advupdate;viewflag;advimg;imgsize;viewtime;advcontent;advurl;clickflag
        if (this.content != null) {
            this.content = content.trim();
        }

        // A field repeated within one adv overwrites the earlier value, so the last occurrence
        // wins.
        if ("advupdate".equalsIgnoreCase(localName)) {
            this.current.setAdvupdate(this.content);
        } else if ("viewflag".equalsIgnoreCase(localName)) {
            this.current.setViewflag(this.content);
        } else if ("advimg".equalsIgnoreCase(localName)) {
            this.current.setAdvimg(this.content);
        } else if ("imgsize".equalsIgnoreCase(localName)) {
            this.current.setImgsize(this.content);
        } else if ("viewtime".equalsIgnoreCase(localName)) {
            this.current.setViewtime(this.content);
        } else if ("advcontent".equalsIgnoreCase(localName)) {
            this.current.setAdvcontent(this.content);
        } else if ("advurl".equalsIgnoreCase(localName)) {
            this.current.setAdvurl(this.content);
        } else if ("clickflag".equalsIgnoreCase(localName)) {
            this.current.setClickflag(this.content);
        }

        // Resetting after each end tag carries whitespace between tags into the next element,
        // where trim removes it.
        this.content = null;
    }
}
