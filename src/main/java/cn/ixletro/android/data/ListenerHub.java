package cn.ixletro.android.data;

import java.util.ArrayList;

/** Screens that want to hear of changes register here. */
public class ListenerHub {
	private static ListenerHub instance;
	private final ArrayList listeners = new ArrayList();
	private final ArrayList dataListeners = new ArrayList();

	public static synchronized ListenerHub getInstance() {
		if (instance == null) {
			instance = new ListenerHub();
		}
		return instance;
	}

	public void addListener(Object listener) {
		// TODO(#12) what is told to the listeners
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void addDataListener(Object listener) {
		// TODO(#12) what is told to the listeners
		if (!dataListeners.contains(listener)) {
			dataListeners.add(listener);
		}
	}
}
