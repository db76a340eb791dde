/*
 * Extends VideoHandler to pair each video record with download bookkeeping. startElement opens a
 * DownloadVideo on every video tag, and endElement fills its filename, size, priority and
 * progress. At the closing video tag it links the new object to the inherited current video and
 * appends it to dvs. Its own branches run before VideoHandler's endElement, which then receives
 * the same trimmed content.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.DownloadVideo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DownloadVideoHandler extends VideoHandler {

    protected DownloadVideo dv = null;
    public ArrayList<DownloadVideo> dvs;

    public DownloadVideoHandler() {
        super();
        dvs = new ArrayList<DownloadVideo>();
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (this.content != null) {
            this.content = content.trim();
        }

        if ("downloading".equals(localName)) {
            this.current.setDownloadurl264(content);
        } else if("filename".equals(localName)) {
            this.dv.filename = content;
        } else if("filesize".equals(localName)) {
            // Long.parseLong, like Integer.parseInt for priority, throws NumberFormatException on
            // empty or non-numeric text.
            this.dv.filesize = Long.parseLong(content);
        } else if("priority".equals(localName)) {
            this.dv.priority = Integer.parseInt(content);
        } else if("progress".equals(localName)) {
            this.dv.progress = Long.parseLong(content);
        } else if("video".equals(localName)) {
            // current is read before the superclass handles this closing tag, so dv links whatever
            // object current holds at this point.
            this.dv.src = this.current;
            this.dvs.add(this.dv);
        }

        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        if ("video".equals(localName)) {
            dv = new DownloadVideo();
        }
        super.startElement(uri, localName, qName, attributes);
    }
}
