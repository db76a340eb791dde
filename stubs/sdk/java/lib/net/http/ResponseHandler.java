/*
 * Stand-in for the HTTP library the other version names (lib.net.http, not to be had): the handler
 * that HttpClient.get hands the answer to, always on the main thread.
 */
package lib.net.http;

public interface ResponseHandler {
	/** The body of a 2xx answer, read as UTF-8. */
	void onSuccess(String content);

	/** code is the HTTP status, or -1 when no answer came (e is then the cause). */
	void onFailure(int code, Throwable e);
}
