/*
 * A process-wide singleton that holds one instance of each helper. The constructor builds most of
 * the helpers. init runs once, on the first call to getInstance: it picks an external or internal
 * file handler based on the SD card check and starts the download and favorites workers. stopall
 * clears the singleton, so the next getInstance builds a fresh set.
 */
package cn.ixletro.android.helper;

import cn.ixletro.android.activity.play.LocalHttpStreaming;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.dealer.ViewDealer;
import cn.ixletro.android.helper.download.ExternalFileHandler;
import cn.ixletro.android.helper.download.FileHandler;
import cn.ixletro.android.helper.download.InternalFileHandler;
import cn.ixletro.android.videodownload.FavoriteVideo;
import cn.ixletro.android.videodownload.VideoDownload;

public class HelperFactory {
	private VideoDownload downloader;
	private ServerStub stub;
	private CachedSvrStub cachedstub;
	private XMLHelper xml;
	private ViewDealer dealer;
	private CmdEngine cmd;
	private BrowserNav nav;
	private FileHandler fileHandler;
	private LocalHttpStreaming streamsvr;
	private FavoriteVideo fvvideo;
	private ADHelper adhelper;
	private DNSHelper dns;
	private ActivityTracker at;
	private StatHelper stat;
	
	private static HelperFactory inst = null;
	private boolean init = false ;

	private HelperFactory() {

		stub = new ServerStub();
		cachedstub = new CachedSvrStub();

		xml = new XMLHelper();
		
		dealer = new ViewDealer();
		cmd = new CmdEngine();
		nav = new BrowserNav();
		streamsvr = new LocalHttpStreaming();
		adhelper = new ADHelper();
		dns = new DNSHelper();
		
		at = new ActivityTracker();
		stat = new StatHelper();
	}

	
	public ActivityTracker getActivityTracker() {
		return at;
	}
	
	public ViewDealer getDealer() {
		return dealer;
	}
	
	public DNSHelper getDNSHelper() {
		return dns;
	}
	
	public ADHelper getADHelper() {
		return adhelper;
	}
	
	public BrowserNav getNav() {
		return nav;
	}

	public CmdEngine getCmd() {
		return cmd;
	}

	/**
	 * Factory
	 * 
	 * @return the instance of HelperFactory
	 */
	public static HelperFactory getInstance() {
		// On an interrupted thread this returns null after dumping the stack, so callers must
		// handle null. isInterrupted does not clear the interrupt flag.
		if (Thread.currentThread().isInterrupted()) {
			Thread.dumpStack();
			return null;
		} else {
		// The instance is created on the first call, and init is called before the instance is
		// returned.
		if (inst == null) {
			inst = new HelperFactory();
			inst.init();
		}

		return inst;
	}
	}

	
	/**
	 * stopall drops the static instance and nulls most helpers, clears the DNS cache, shuts down
	 * stats and stops the downloader. It relies on init having set downloader. fileHandler,
	 * fvvideo and at are left set on the old object.
	 */
	public void stopall() {
		inst = null;
		
		stub = null;
		
		cachedstub = null;

		xml = null;

		dealer = null;
		
		cmd = null;
		
		nav = null;
		
		streamsvr = null;
		
		adhelper = null;
		
		dns.clear();
		
		stat.shutdown();
		
		downloader.start(false);
	}

	public void init() {
		// The flag makes repeated calls do nothing; getInstance calls init, but it is public as
		// well.
		if (!init) {
			init = true;
			// detect if there is an SDCard
			if (Utils.checkSDCard()) {
				fileHandler = new ExternalFileHandler();
			} else {
				fileHandler = new InternalFileHandler();
			}
			downloader = new VideoDownload();
			downloader.start(true);
			// The field is set before start is called on it, because the next line uses the field.
			setFvvideo(new FavoriteVideo());
			fvvideo.start(true);

			InnerImageLoader.init();
			stat.init();
		}
	}

	
	public FavoriteVideo getFvvideo() {
		return fvvideo;
	}


	public void setFvvideo(FavoriteVideo fvvideo) {
		this.fvvideo = fvvideo;
	}

	/**
	 * 
	 * @return the ServerStub instance
	 */
	public ServerStub getServerStub() {
		return stub;
	}
	
	/**
	 * Returns the CachedSvrStub under the ServerStub type, so callers can use either stub through
	 * the same interface.
	 */
	public ServerStub getCachedServerStub() {
		return cachedstub;
	}


	/**
	 * 
	 * @return the XML instance
	 */
	public XMLHelper getXML() {
		return xml;
	}

	public FileHandler getVideoFileHandler() {
		return fileHandler;
	}

	public VideoDownload getVideoDownload() {
		return downloader;
	}

	public LocalHttpStreaming getStreamingSvr() {
		return streamsvr;
	}
	
	public StatHelper getStatHelper() {
		return stat;
	}

}
