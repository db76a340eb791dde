/*
 * Turns a SAX parse of a video list into Video objects. startElement opens a new Video on each
 * video tag and remembers the format attribute of downloadurl and playurl tags. characters gathers
 * the element text. endElement trims that text and stores it on current by tag name and format. On
 * closing video it appends current to videos only if every required field is non-blank. The videos
 * list is only created in the constructor, so a second parse with the same handler appends to the
 * earlier results.
 */
package cn.ixletro.android.helper.xml;

import cn.ixletro.android.entity.Video;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoHandler extends DefaultHandler {

	public Video current;
	public ArrayList<Video> videos;
	protected String content;
	/**
	 * Holds the format of the most recent downloadurl or playurl start tag. It picks which URL
	 * setter endElement uses, and it is null when the tag has no format attribute.
	 */
	protected String format;

	public VideoHandler() {
		videos = new ArrayList<Video>();
	}
	
	

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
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
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if("video".equalsIgnoreCase(localName)){
			// Any unfinished previous Video is simply replaced; it was only kept if its closing
			// tag passed the checks.
			if (current !=null) {
				current = null;
			}
			current = new Video();
		}
		else if ("downloadurl".equalsIgnoreCase(localName)) {
			format = attributes.getValue("format");
		} else if ("playurl".equalsIgnoreCase(localName)) {
			format = attributes.getValue("format");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if (content != null) {
			content = content.trim();
		}
		 if ("videoid".equalsIgnoreCase(localName)) {
			// A field tag that comes before any video start tag leaves current null and throws
			// NullPointerException.
			current.setVideoid(content);
		} else if ("title".equalsIgnoreCase(localName)) {
			current.setName(content);
		} else if ("description".equalsIgnoreCase(localName)) {
			current.setDesc(content);
		} else if ("picurl".equalsIgnoreCase(localName)) {
			current.setPicUrl(content);
		} else if ("downloadurl".equalsIgnoreCase(localName)
				&& "h.263".equalsIgnoreCase(format)) {
			current.setDownloadurl263(content);
		} else if ("downloadurl".equalsIgnoreCase(localName)
				&& "h.264".equalsIgnoreCase(format)) {
			current.setDownloadurl264(content);
		} else if ("playurl".equalsIgnoreCase(localName)
				&& "h.263".equalsIgnoreCase(format)) {
			current.setPlayurl263(content);
		} else if ("playurl".equalsIgnoreCase(localName)
				&& "h.264".equalsIgnoreCase(format)) {
			current.setPlayurl264(content);
		}else if ("playurl".equalsIgnoreCase(localName)
				&& "h.264:sm".equalsIgnoreCase(format)) {
			current.setPlayurl_mp4_sm(content);
		}else if ("playurl".equalsIgnoreCase(localName)
				&& "h.264:httplivestream".equalsIgnoreCase(format)) {
			current.setPlayurl_mp4_hd(content);
		}else if ("playurl".equalsIgnoreCase(localName)
				&& "h.264:httpstream".equalsIgnoreCase(format)) {
			current.setPlayurl_mp4_qv(content);
		}else if ("length".equalsIgnoreCase(localName)) {
			current.setLength(content);
		} else if ("lasttime".equalsIgnoreCase(localName)) {
			current.setUploaddate(content);
		} else if ("filesize".equalsIgnoreCase(localName)) {
			current.setSize(content);
		} else if ("owner".equalsIgnoreCase(localName)) {
			current.setOwner(content);
		} else if ("billing".equalsIgnoreCase(localName)) {
			current.setBilling(content);
		} else if ("joyMoney".equalsIgnoreCase(localName)) {
			// An empty element (content null) or non-numeric text leaves joyMoney unset (null).
			try {
				current.setJoyMoney(Integer.parseInt(content));
			} catch (NumberFormatException e) {
			}
		} 
		else if ("paySpot".equalsIgnoreCase(localName)) {
			current.setPaySpot(content);
		} 
		else if ("pv".equalsIgnoreCase(localName)) {
			current.setPv(content);
		} 
		// page info is stored on the first video of the list
		else if ("pagecount".equalsIgnoreCase(localName)) {
			// Skipped when no video has been accepted yet, so page info that precedes all videos
			// is lost.
			if (videos.size()>0) {
				videos.get(0).setPagecount(content);
			}
		} 
		else if ("pageindex".equalsIgnoreCase(localName)) {
			if (videos.size()>0) {
				videos.get(0).setPageindex(content);
			}
		}
		else if ("video".equalsIgnoreCase(localName)
				&& current.getVideoid() != null
				&& current.getVideoid().trim().length() > 0
				&& current.getName() != null
				&& current.getName().trim().length() > 0
				&& current.getDesc() != null
				&& current.getDesc().trim().length() > 0
				&& current.getPicUrl() != null
				&& current.getPicUrl().trim().length() > 0
				&& current.getDownloadurl263() != null
				&& current.getDownloadurl263().trim().length() > 0
				&& current.getDownloadurl264() != null
				&& current.getDownloadurl264().trim().length() > 0
				&& current.getPlayurl263() != null
				&& current.getPlayurl263().trim().length() > 0
				&& current.getPlayurl264() != null
				&& current.getPlayurl264().trim().length() > 0
				&& current.getLength() != null
				&& current.getLength().trim().length() > 0
				&& current.getSize() != null
				&& current.getSize().trim().length() > 0
				&& current.getOwner() != null
				&& current.getOwner().trim().length() > 0
				&& current.getBilling() != null
				&& current.getBilling().trim().length() > 0
				&& current.getPv() != null
				&& current.getPv().trim().length() > 0) {
			// 判断当前的paySpot，只有移动的资源才需要计资费点
			if (current.getPaySpot()==null || 
					(!current.getPaySpot().equalsIgnoreCase("all") && 
						!current.getPaySpot().equalsIgnoreCase("mobile"))) {
				// Example: a paySpot of "Mobile" or "ALL" keeps the parsed joyMoney, while a null
				// paySpot or one such as "pc" forces it to 0.
				current.setJoyMoney(0);
			}
			
			// Only reached when videoid, name, desc, picUrl, both download URLs, the h.263 and
			// h.264 play URLs, length, size, owner, billing and pv are all non-blank. The mp4
			// URLs, uploaddate, paySpot and joyMoney are optional.
			videos.add(current);
		}
		// Reset after every end tag, including a rejected video, so text never leaks into the next
		// element.
		content = null;
	}

}
