/*
 * Caches hostname-to-IP results in a concurrent map and rewrites URLs to use a cached IP.
 * cacheResolvedDomain stores a given address; when given null and there is no usable entry, it
 * resolves the name on a new background thread. A failed resolution is stored as the string
 * "null", which getIpAddr turns back into null. Lookups never wait, so a URL is rewritten only
 * once resolution has finished.
 */
package cn.ixletro.android.helper;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class DNSHelper {

	private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String,String>();
	
	public DNSHelper() {
	}

	public String getIpAddr(String domain) {
		String ipAddr = cache.get(domain);
		
		if (ipAddr == "null") return null;
		else return ipAddr;
	}
	
	public void cacheResolvedDomain(String domain, String ipAddr) {
		if (ipAddr != null) {
			cache.put(domain, ipAddr);
		} else {
			String dns_result = cache.get(domain);
			if (dns_result == "null" || dns_result == null) {
				// 在后台线程中解析域名并缓存结果
				Thread dnsthread = new Thread(new Runnable() {
					public void run() {
						try {
							InetAddress ip = InetAddress.getByName(domain);
							String ips = ip.getHostAddress();
							cache.put(domain, ips);
						} catch (UnknownHostException e) {
							// 记录解析失败
							cache.put(domain, "null");
						}
					
					}
				});
				dnsthread.setName("DNS: "+ domain);
				dnsthread.start();
			}
		}
	}
	
	public void clear() {
		cache.clear();
	}
	
	public String replaceHostUrl(String url) {
		
		// default value if the replacement fails
		String hostUrl = url;
		
		try {
			URL u = new URL(url);
			
			String domain = u.getHost();
			String ip = getIpAddr(domain);
			
			if (ip != null && ip != "null") {
				hostUrl = url.replaceFirst(Pattern.quote(domain), ip);
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		return hostUrl;
	}
}
