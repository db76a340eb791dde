/*
 * Wraps ServerStub's XMLParse with an LRU cache, sized by Constants.URLCACHE, that keeps each
 * URL's finished handler.
 */
package cn.ixletro.android.helper;

import org.xml.sax.helpers.DefaultHandler;

public class CachedSvrStub extends ServerStub {

	/**
	 * xml解析结果的缓存
	 */
	private LRUCache<String, DefaultHandler> cache = new LRUCache<String, DefaultHandler>(Constants.URLCACHE);
	
	
	@Override
	public DefaultHandler XMLParse(String url, DefaultHandler handler,
			boolean ispercentized) {
		// The url alone is the key: on a hit the handler and ispercentized arguments are ignored,
		// and only a statistic is recorded.
		DefaultHandler cachedhandler = cache.get(url);
		if (cachedhandler == null) {
			cachedhandler = super.XMLParse(url, handler, ispercentized);
			cache.put(url, cachedhandler);
		} else {
			HelperFactory.getInstance().getStatHelper().stat(url, true);
		}
		return cachedhandler;
	}

}
