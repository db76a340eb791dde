/*
 * Builds DOM elements that describe videos and user info. Each translate method creates one root
 * element and adds one child per field through appendNode, which wraps a value in a text node;
 * numbers go through the long overload. The returned element is not attached to the document, so
 * the caller must insert it.
 */
package cn.ixletro.android.helper;

import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.entity.Video;

import java.text.SimpleDateFormat;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XMLHelper {

  /**
   * Returns the parent, not the new child, so calls keep adding to the same container; a null
   * value becomes a single space.
   */
  public Element appendNode(Document doc, String nodename, String nodevalue, Element parent) {
    Element targetnode = doc.createElement(nodename);
    Text textnode = doc.createTextNode(nodevalue == null ? " " : nodevalue);

    targetnode.appendChild(textnode);
    parent.appendChild(targetnode);

    return parent;
  }

  public Element appendNode(Document doc, String nodename, long nodevalue, Element parent) {
    return appendNode(doc, nodename, Long.toString(nodevalue), parent);
  }

  /**
   * Same shape as appendNode, but the value goes into a CDATA section, so markup characters in it
   * are kept unescaped.
   */
  public Element appendNodeAsCDATA(Document doc, String nodename, String nodevalue, Element parent) {
    Element targetnode = doc.createElement(nodename);
    CDATASection textnode = doc.createCDATASection(nodevalue == null ? " " : nodevalue);

    targetnode.appendChild(textnode);
    parent.appendChild(targetnode);

    return parent;
  }

  public Element translateDownloadVideo(Document doc, DownloadVideo video) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Element videoxml = doc.createElement("video");

    appendNode(doc, "videoid", video.src.getVideoid(), videoxml);
    appendNode(doc, "description", video.src.getDesc(), videoxml);
    // Any formatting failure, including a null date, which SimpleDateFormat.format rejects, writes
    // N/A instead of abandoning the whole element.
    try {
      String date = sdf.format(video.src.getUploaddate());
      appendNode(doc, "uploaddate", date, videoxml);
    } catch (Exception ex) {
      appendNode(doc, "uploaddate", "N/A", videoxml);
    }
    appendNode(doc, "title", video.src.getName(), videoxml);
    appendNode(doc, "owner", video.src.getOwner(), videoxml);
    appendNode(doc, "picurl", video.src.getPicUrl(), videoxml);
    appendNode(doc, "length", video.src.getLength(), videoxml);
    appendNode(doc, "size", video.src.getSize(), videoxml);
    appendNode(doc, "keywords", video.src.getKeywords(), videoxml);
    // The download url of the source video is written under the tag downloading here, but under
    // downloadurl in translateFavoriteVideo.
    appendNode(doc, "downloading", video.src.getDownloadurl264(), videoxml);
    appendNode(doc, "filename", video.filename, videoxml);
    appendNode(doc, "filesize", video.filesize, videoxml);
    appendNode(doc, "priority", video.priority, videoxml);
    appendNode(doc, "progress", video.progress, videoxml);

    return videoxml;
  }

  /**
   * Reads the same kind of fields straight from a Video, but writes the upload date as lasttime
   * and the size as filesize, and adds a playurl element.
   */
  public Element translateFavoriteVideo(Document doc, Video video) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Element videoxml = doc.createElement("video");

    appendNode(doc, "videoid", video.getVideoid(), videoxml);
    appendNode(doc, "description", video.getDesc(), videoxml);
    try {
      String date = sdf.format(video.getUploaddate());
      appendNode(doc, "lasttime", date, videoxml);
    } catch (Exception ex) {
      appendNode(doc, "lasttime", "N/A", videoxml);
    }
    appendNode(doc, "title", video.getName(), videoxml);
    appendNode(doc, "owner", video.getOwner(), videoxml);
    appendNode(doc, "picurl", video.getPicUrl(), videoxml);
    appendNode(doc, "length", video.getLength(), videoxml);
    appendNode(doc, "filesize", video.getSize(), videoxml);
    appendNode(doc, "keywords", video.getKeywords(), videoxml);
    appendNode(doc, "downloadurl", video.getDownloadurl264(), videoxml);
    appendNode(doc, "playurl", video.getPlayurl264(), videoxml);

    return videoxml;
  }

  /**
   * Produces an info element with userid, paidid and shortcut children; any null becomes a single
   * space.
   */
  public Element translateUserID(Document doc, String userid, String paidid, String shortcut) {
    Element infoxml = doc.createElement("info");

    appendNode(doc, "userid", userid, infoxml);
    appendNode(doc, "paidid", paidid, infoxml);
    appendNode(doc, "shortcut", shortcut, infoxml);

    return infoxml;
  }

}
