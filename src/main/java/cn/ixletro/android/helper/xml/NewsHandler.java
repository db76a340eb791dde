/*
 * Parses news video entries into one News object. Each video start tag replaces news with a fresh
 * instance, and field end tags fill it. playurl values are routed by the format attribute captured
 * at their start tag. Only the last video survives, so callers reading news after parsing get that
 * entry, or null if no video tag appeared. Each callback first calls its DefaultHandler version,
 * which does nothing.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.News;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsHandler extends DefaultHandler {

    /**
     * 用来暂时存放一个video节点的数据
     */
    public News news;
    /**
     * 用来暂时存放当前节点的文本内容
     */
    private String content;
    private String format;

    /**
     * Leaves news null until the first video start tag; a field element closing before that makes
     * endElement throw NullPointerException.
     */
    public NewsHandler() {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);

        // 找到video节点，创建一个临时的News对象,用来放数据用的
        if (localName.equalsIgnoreCase("video")) {

            if (news != null) {
                news = null;
            }

            news = new News();

        } else if (localName.equalsIgnoreCase("playurl")) {
            // format is set only when a playurl opens. It is not cleared at the end of a video.
            // A missing attribute gives null, so that URL matches no branch.
            format = attributes.getValue("format");
        }

    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        super.characters(ch, start, length);

        String s = new String(ch, start, length);

        // A chunk that is exactly "\n" is skipped; other whitespace stays until trimmed, and split
        // text is joined, e.g. "ab" then "c" gives "abc".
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

        super.endElement(uri, localName, qName);

        if (content != null) {
            content = content.trim();
        }

        // Names compare ignoring case, so "VideoId" and "videoid" both fill videoid.
        if (localName.equalsIgnoreCase("videoid")) {
            news.setVideoid(content);
        } else if (localName.equalsIgnoreCase("title")) {
            news.setTitle(content);
        } else if (localName.equalsIgnoreCase("description")) {
            news.setDescription(content);
        } else if (localName.equalsIgnoreCase("picurl")) {
            news.setPicurl(content);
        } else if (localName.equalsIgnoreCase("playurl")
                && "h.264:sm".equalsIgnoreCase(format)) {
            // For example, a playurl with format "H.264:SM" goes to setPlayurlsm, while one with
            // format "h.263" is stored nowhere.
            news.setPlayurlsm(content);
        } else if (localName.equalsIgnoreCase("playurl")
                && "h.264:httpstream".equalsIgnoreCase(format)) {
            news.setPlayurlht(content);
        } else if (localName.equalsIgnoreCase("playurl")
        && "h.264:httplivestream".equalsIgnoreCase(format)) {
            news.setPlayurlhlt(content);
        } else if (localName.equalsIgnoreCase("length")) {
            news.setLength(content);
        } else if (localName.equalsIgnoreCase("lasttime")) {
            news.setLasttime(content);
        } else if (localName.equalsIgnoreCase("filesize")) {
            news.setFilesize(content);
        } else if (localName.equalsIgnoreCase("adid")) {
            news.setAdid(content);
        } else if (localName.equalsIgnoreCase("enable")) {
            news.setEnable(content);
        }

        // Cleared after every end tag, so whitespace between tags is buffered into the next
        // element and trimmed there.
        this.content = null;
    }

}
