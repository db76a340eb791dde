/*
 * Turns a SAX stream of category records into Category objects. characters buffers text, and
 * endElement trims it and copies it into the pending Category according to the element name. Each
 * closing category tag appends that object to channels and starts a fresh one. The paging values
 * pagecount and pageindex are kept as raw strings on the handler itself, and callers read all
 * three public fields once parsing finishes.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.Category;

import java.util.ArrayList;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChannelHandler extends DefaultHandler {
    /**
     * Categories in the order their closing tags arrive; fields that close after the last category
     * tag go into current but are never added here.
     */
    public ArrayList<Category> channels;
    private Category current;
    private String content;
    public String pagecount;
    public String pageindex;

    public ChannelHandler() {
        super();
        current = new Category();
        channels = new ArrayList<Category>();
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        String s = new String(ch, start, length);

        // A chunk that is exactly "\n" is dropped, while other whitespace is kept until the trim
        // in endElement; text split across calls is joined, e.g. "ab" then "c" gives "abc".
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

        if ("total".equalsIgnoreCase(localName)) {
            // total writes into whichever Category is pending, like every other field;
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // and the exception leaves endElement.
            current.setTotal(Integer.parseInt(this.content));
        } else if ("categoryid".equalsIgnoreCase(localName)) {
            current.setCategoryid(this.content);
        } else if ("icon".equalsIgnoreCase(localName)) {
            current.setRegularIcon(this.content);
            current.setIcon(this.content);
        } else if ("iconfocusnew".equalsIgnoreCase(localName)) {
            current.setAltIcon(this.content);
        } else if ("columcomment".equalsIgnoreCase(localName)) {
            current.setThumbnail(this.content);
        } else if ("caption".equalsIgnoreCase(localName)) {
            current.setTitle(this.content);
        } else if ("showno".equalsIgnoreCase(localName)) {
            // Double.valueOf accepts text such as "2" or "1.5"; null text throws
            // NullPointerException and empty text throws NumberFormatException.
            current.setShowno(Double.valueOf(this.content));
        } else if ("categorytype".equalsIgnoreCase(localName)) {
            current.setCategorytype(this.content);
        } else if ("parentid".equalsIgnoreCase(localName)) {
            current.setParentid(this.content);
        } else if ("url".equalsIgnoreCase(localName)) {
            current.setUrl(this.content);
        } else if ("url2".equalsIgnoreCase(localName)) {
            current.setUrl2(this.content);
        } else if ("icon".equalsIgnoreCase(localName)) {
            current.setIcon(this.content);
        } else if ("pagecount".equalsIgnoreCase(localName)) {
            this.pagecount = this.content;
        } else if ("pageindex".equalsIgnoreCase(localName)) {
            this.pageindex = this.content;
        } else if ("category".equalsIgnoreCase(localName)) {
            this.channels.add(current);
            this.current = new Category();
        }

        // Clearing after every end tag means whitespace between tags is buffered into the next
        // element's text and removed there by trim.
        this.content = null;
    }
}
