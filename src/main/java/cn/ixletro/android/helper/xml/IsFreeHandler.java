/*
 * Extracts a single fee flag: the trimmed text of each feeflag element is passed to
 * IsFree.setFeeflag. With several feeflag elements the last one wins, and with none im keeps its
 * initial state. Every other element's text is buffered and discarded.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.IsFree;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class IsFreeHandler extends DefaultHandler {
    public IsFree im;
    protected String content;

    public IsFreeHandler() {
        super();
        this.im = new IsFree();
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

        if ("feeflag".equalsIgnoreCase(localName)) {
            // An empty feeflag element passes null, or "" when whitespace was buffered before it.
            this.im.setFeeflag(this.content);
        }

        this.content = null;
    }

}
