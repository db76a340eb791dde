/*
 * Saves and restores the download list as an XML file named dlst in the app's private file area.
 * persist builds a DOM tree with a videolist root and one child per entry, made by the XML helper.
 * It then streams that tree through an XmlSerializer using the recursive serializeXML. loadStatus
 * reads the file back with a SAX parser and DownloadVideoHandler, but only when the list passed in
 * is null or empty. The SAXParserFactory is static and shared by every instance, while each
 * instance builds its own DocumentBuilder once in the constructor.
 */
package cn.ixletro.android.videodownload;

import android.util.Xml;

import cn.ixletro.android.entity.DownloadVideo;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.xml.DownloadVideoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

public class DownloadPersister {
	/**
	 * Shared by all instances; namespace awareness is set on it just before each parser is
	 * created.
	 */
	private static final SAXParserFactory spf = SAXParserFactory.newInstance();
	private DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	private DocumentBuilder db = null;

	public DownloadPersister() {
		try {
			// If configuration fails, db stays null, and persist depends on it being set.
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
		}
	}

	/**
	 * 如果内存中的下载列表为空，则尝试从持久化存储中读取
	 */
	public ArrayList<DownloadVideo> loadStatus(ArrayList<DownloadVideo> download) {
		// A non-empty list is returned unchanged, so entries already in memory are never replaced
		// by the file.
		if (download == null || download.size() == 0) {
			try {
				download = new ArrayList<DownloadVideo>();
				File f = HelperFactory.getInstance().getNav()
						.getAccessibleContext().getFileStreamPath("dlst");
				// Creating the file first means openFileInput finds it on a first run; an empty
				// file then produces an empty list.
				if (!f.exists()) {
					f.createNewFile();
				}
				InputStream input = HelperFactory.getInstance().getNav()
						.getAccessibleContext().openFileInput("dlst");
				// When no bytes are available, parsing is skipped and the fresh empty list from
				// above is returned.
				if (input.available() != 0) {
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader reader = sp.getXMLReader();
					DownloadVideoHandler handler = new DownloadVideoHandler();
					reader.setContentHandler(handler);
					InputSource inputSource = new InputSource(input);
					reader.parse(inputSource);
					input.close();
					// The handler fills its own list during parse, and that list becomes the
					// result.
					download = handler.dvs;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including malformed XML, gives an empty list rather than a partly
				// parsed one.
				download = new ArrayList<DownloadVideo>();
			}
		}
		return download;
	}

	/**
	 * 将下载列表写入存储空间
	 */
	public void persist(ArrayList<DownloadVideo> download) {
		if (download == null) {
			return;
		}
		// A null list writes nothing, while an empty list still writes a file holding only the
		// videolist root.
		Document doc = db.newDocument();
		Element vlist = doc.createElement("videolist");
		doc.appendChild(vlist);
		Iterator<DownloadVideo> iter = download.iterator();
		while (iter.hasNext()) {
			DownloadVideo v = iter.next();
			Element videoxml = HelperFactory.getInstance().getXML()
					.translateDownloadVideo(doc, v);
			vlist.appendChild(videoxml);
		}
		try {
			FileOutputStream out = HelperFactory.getInstance().getNav()
					.getAccessibleContext().openFileOutput("dlst", 0);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.setFeature(
					"http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			this.serializeXML(serializer, vlist);
			serializer.endDocument();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks the tree depth first, writing only element tag names and text. Attributes and any
	 * other node types do not reach the file.
	 */
	private void serializeXML(XmlSerializer serializer, Node el)
			throws IllegalArgumentException, IllegalStateException, IOException {
		if (el instanceof Text) {

			Text txt = (Text) el;
			serializer.text(txt.getData());

		} else if (el instanceof Element) {

			Element element = (Element) el;
			String tagname = element.getTagName();
			serializer.startTag(null, tagname);
			NodeList list = el.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				Node node = list.item(i);
				this.serializeXML(serializer, node);
			}
			serializer.endTag(null, tagname);

		}
	}
}
