/*
 * Stand-in for the page loader the other version names (net.http.loader, not to be had): a GET
 * through the lib.net.http stand-in, the answer handed to the callback on the main thread.
 */
package net.http.loader;

import lib.net.http.HttpClient;
import lib.net.http.ResponseHandler;

public class HttpLoader {
	private final HttpClient client = new HttpClient();

	public void load(String url, ResponseHandler callback) {
		client.get(url, callback);
	}
}
