/*
 * Builds the list of search hot keys. Each closing searchKey tag creates a new HotKeys holding
 * that element's trimmed text and appends it; no other element is read.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.HotKeys;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HotkeysHandler extends DefaultHandler {
    public HotKeys current;
    public ArrayList<HotKeys> hotkeys;
    protected String content;

    public HotkeysHandler() {
        super();
        // Placeholder only; endElement replaces it before any use, so this instance never reaches
        // hotkeys.
        this.current = new HotKeys();
        this.hotkeys = new ArrayList<HotKeys>();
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

        if ("searchKey".equalsIgnoreCase(localName)) {
            // A fresh object per key means entries never share an instance; an empty searchKey
            // still adds an entry, whose key is null or "" depending on whether whitespace was
            // buffered before it.
            this.current = new HotKeys();
            this.current.setSearchKey(this.content);
            this.hotkeys.add(current);
        }

        this.content = null;
    }
}
