/*
 * Broadcast receiver that sends one statistics request while a mobile connection is up. It reads
 * the URL from the "staturl" extra, appends a mobileno parameter holding the user id from
 * loadStatus, and requests it with a three-second read timeout, discarding the body. After the
 * attempt, whether it succeeded or not, it stops every helper through HelperFactory if
 * RootActivity.activity is null. loadStatus reads the id from an XML file in app-private storage
 * through UserIDHandler, or makes a new id from "usr_" plus the current time in milliseconds.
 */
package cn.ixletro.android.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.ixletro.android.activity.RootActivity;
import cn.ixletro.android.helper.xml.UserIDHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class OnceStatSender extends BroadcastReceiver {

	private String UserID;
	/**
	 * Created in the instance initializer, so each receiver instance has its own namespace-aware
	 * factory.
	 */
	private final SAXParserFactory spf;
	{
		spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (ServerStub.isMobileConnected(ctx)) {
			String url = intent.getStringExtra("staturl");
			HttpURLConnection conn = null;
			try {
				loadStatus(ctx);
				url += "&mobileno=" + UserID;
				conn = ServerStub.getURLConnection(ctx, url);
				conn.setReadTimeout(3000);
				if (conn.getResponseCode() == 200) {
					InputStream in = conn.getInputStream();
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				// Runs in finally, so the helpers are stopped even when the request failed.
				if (RootActivity.activity == null) {
					HelperFactory.getInstance().stopall();
				}
			}
		}
	}

	public void loadStatus(Context ctx) {
		try {
			String fileName = Constants.USERINFOCONFIGURE;
			File f = ctx.getFileStreamPath(fileName);
			// Creating an empty file lets openFileInput succeed on first use; the empty file then
			// takes the zero-available branch.
			if (!f.exists()) {
				f.createNewFile();
			}
			FileInputStream input = ctx.openFileInput(fileName);
			if (input.available() == 0) {
				String firstid = "usr_" + System.currentTimeMillis();
				if (firstid.length() > 20) {
					firstid.substring(0, 19);
				}
				this.UserID = firstid;
			} else {
				SAXParser sp = spf.newSAXParser();
				XMLReader reader = sp.getXMLReader();
				// Turning off both external-entity features keeps the parser from loading outside
				// resources named by entity references in the file.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				UserIDHandler handler = new UserIDHandler();
				reader.setContentHandler(handler);
				InputSource inputSource = new InputSource(input);
				reader.parse(inputSource);
				input.close();
				// A missing or blank id in the file falls back to a new time-based id.
				if (handler.current != null && !handler.current.trim().equals("")) {
					this.UserID = handler.current;
				} else {
					String firstid = "usr_" + System.currentTimeMillis();
					if (firstid.length() > 20) {
						firstid.substring(0, 19);
					}
					this.UserID = firstid;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// An id file that cannot be read or parsed gives a fresh id too.
			if (this.UserID == null) {
				this.UserID = "usr_" + System.currentTimeMillis();
			}
		} 

	}
}
