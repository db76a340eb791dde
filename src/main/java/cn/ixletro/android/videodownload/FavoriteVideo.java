/*
 * Keeps the user's favourite videos in memory as a list plus a map keyed by video id, and mirrors
 * the list to a file named fvlist through the inner Persister. Each add or delete updates both
 * structures and then rewrites the whole file. start(true) loads the file into the list when the
 * list is empty. start with either value rebuilds the id map from the list, so statFavoriteVideo
 * can answer by id. Persister is an inner class because it reads and replaces the outer list
 * directly, writing with DOM plus XmlSerializer and reading back with SAX and
 * FavoriteVideoHandler.
 */
package cn.ixletro.android.videodownload;

import android.util.Xml;

import cn.ixletro.android.entity.Video;
import cn.ixletro.android.helper.HelperFactory;
import cn.ixletro.android.helper.xml.FavoriteVideoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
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

public class FavoriteVideo {
	private static final SAXParserFactory spf = SAXParserFactory.newInstance();
	/**
	 * Not final because Persister.loadStatus swaps in a new list.
	 */
	private ArrayList<Video> myFavoriteVideo = new ArrayList<Video>();
	/**
	 * Lookup by video id, filled from the list by validateStatus and kept in step by add and
	 * delete.
	 */
	private final HashMap<String, Video> videoid2fv = new HashMap<String, Video>();
	public Persister persist = new Persister();

	public void addFavoriteVideo(Video v) {
		this.myFavoriteVideo.add(v);
		// Adding the same id twice appends a second list entry, while the map keeps only the newer
		// one.
		videoid2fv.put(v.getVideoid(), v);
		persist.persist();
	}

	public void delFavoriteVideo(Video v) {
		// Removes the file at this fixed path before persist writes the list again below.
		File file = new File("/data/data/com.android.activity/files/fvlist");
		file.delete();
		// Removal goes by equals and drops only the first matching entry.
		this.myFavoriteVideo.remove(v);
		videoid2fv.remove(v.getVideoid());
		myFavoriteVideo.trimToSize();
		persist.persist();
	}

	/**
	 * Matching is by video id, so a different Video object with the same id finds the stored
	 * favourite; returns null when the video is not a favourite.
	 */
	public Video statFavoriteVideo(Video v) {
		return this.videoid2fv.get(v.getVideoid());
	}

	/**
	 * Returns the live list, so callers that change it change the favourites themselves.
	 */
	public ArrayList<Video> start(boolean start) {
		if (start) {
			this.persist.loadStatus();
		}
		// Runs even when start is false, re-adding every listed video to the id map.
		this.validateStatus();
		return this.myFavoriteVideo;
	}

	private void validateStatus() {
		for (int i = 0; i < this.myFavoriteVideo.size(); i++) {
			Video v = this.myFavoriteVideo.get(i);
			videoid2fv.put(v.getVideoid(), v);
		}
	}

	public class Persister {
		private DocumentBuilderFactory dbf = DocumentBuilderFactory
				.newInstance();
		private DocumentBuilder db = null;

		public Persister() {
			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
			}
		}

		/**
		 * 如果内存中的收藏列表为空，则尝试从持久化存储中读取
		 */
		public void loadStatus() {
			// A non-empty in-memory list is kept and the file is not read.
			if (myFavoriteVideo == null || myFavoriteVideo.size() == 0) {
				try {
					myFavoriteVideo = new ArrayList<Video>();
					File f = HelperFactory.getInstance().getNav()
							.getAccessibleContext().getFileStreamPath("fvlist");
					if (!f.exists()) {
						f.createNewFile();
					}
					InputStream input = HelperFactory.getInstance().getNav()
							.getAccessibleContext().openFileInput("fvlist");
					if (input.available() != 0) {
						spf.setNamespaceAware(true);
						SAXParser sp = spf.newSAXParser();
						XMLReader reader = sp.getXMLReader();
						FavoriteVideoHandler handler = new FavoriteVideoHandler();
						reader.setContentHandler(handler);
						InputSource inputSource = new InputSource(input);
						reader.parse(inputSource);
						input.close();
						myFavoriteVideo = handler.fvv;
					}

				} catch (NullPointerException e) {

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 将收藏列表写入存储空间
		 */
		public void persist() {
			if (myFavoriteVideo == null) {
				return;
			}
			Document doc = db.newDocument();
			Element fvlist = doc.createElement("favoritevideolist");
			doc.appendChild(fvlist);
			Iterator<Video> iter = myFavoriteVideo.iterator();
			while (iter.hasNext()) {
				Video v = iter.next();
				Element videoxml = HelperFactory.getInstance().getXML()
						.translateFavoriteVideo(doc, v);
				fvlist.appendChild(videoxml);
			}
			try {
				FileOutputStream out = HelperFactory.getInstance().getNav()
						.getAccessibleContext().openFileOutput("fvlist", 0);
				XmlSerializer serializer = Xml.newSerializer();
				serializer.setOutput(out, "utf-8");
				serializer.startDocument("utf-8", true);
				serializer
						.setFeature(
								"http://xmlpull.org/v1/doc/features.html#indent-output",
								true);
				this.serializeXML(serializer, fvlist);
				serializer.endDocument();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same depth-first writer as in DownloadPersister: only tag names and text are emitted.
		 */
		private void serializeXML(XmlSerializer serializer, Node el)
				throws IllegalArgumentException, IllegalStateException,
				IOException {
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
}
