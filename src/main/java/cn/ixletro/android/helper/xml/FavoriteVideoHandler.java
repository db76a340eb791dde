/*
 * Collects favorite-video records into fvv. Text is buffered per element, trimmed at its end tag
 * and copied into the pending Video according to the element name. Each closing video tag appends
 * that Video and starts another. The content and current fields declared here hide the same-named
 * inherited ones, and because characters and endElement don't call super, VideoHandler's versions
 * of those two callbacks never run for this handler.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.Video;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * 该类用于解析视频的XML字符串
 */
public class FavoriteVideoHandler extends VideoHandler {
    protected String content;
    public Video current;
    /**
     * Videos in the order their closing tags arrive; fields closing after the last video tag stay
     * in current and are not added.
     */
    public ArrayList<Video> fvv;

    public FavoriteVideoHandler() {
        super();
        current = new Video();
        fvv = new ArrayList<Video>();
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

        // Every field is stored as a plain string with no parsing, so no element value can make
        // this method throw.
        if ("videoid".equalsIgnoreCase(localName)) {
            current.setVideoid(this.content);
        } else if ("title".equalsIgnoreCase(localName)) {
            current.setName(this.content);
        } else if ("description".equalsIgnoreCase(localName)) {
            current.setDesc(this.content);
        } else if ("picurl".equalsIgnoreCase(localName)) {
            current.setPicUrl(this.content);
        } else if ("downloadurl".equalsIgnoreCase(localName)) {
            current.setDownloadurl264(this.content);
        } else if ("playurl".equalsIgnoreCase(localName)) {
            current.setPlayurl264(this.content);
        } else if ("owner".equalsIgnoreCase(localName)) {
            current.setOwner(this.content);
        } else if ("length".equalsIgnoreCase(localName)) {
            current.setLength(this.content);
        } else if ("lasttime".equalsIgnoreCase(localName)) {
            current.setUploaddate(this.content);
        } else if ("keywords".equalsIgnoreCase(localName)) {
            current.setKeywords(this.content);
        } else if ("filesize".equalsIgnoreCase(localName)) {
            current.setSize(this.content);
        } else if ("video".equalsIgnoreCase(localName)) {
            this.fvv.add(current);
            // A new object replaces the added one, so entries in fvv never share an instance.
            this.current = new Video();
        }

        // Because only end tags reset the buffer, whitespace between tags flows into the next
        // element's text and is trimmed there.
        this.content = null;
    }
}
