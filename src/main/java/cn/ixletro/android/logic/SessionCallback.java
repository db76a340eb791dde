package cn.ixletro.android.logic;

/** How a SessionManager2 request ends, told on the main thread. */
public interface SessionCallback<T> {
	void onSuccess(T result);

	void onFailure(String message);
}
