package cn.ixletro.android.data;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Screens that want to hear of changes register here. Nothing is told to them in this version
 * (HomeScreen, the one that registers, takes no event), so a closed screen is let go.
 */
public class ListenerHub {
	private static ListenerHub instance;
	private final Set listeners = Collections.newSetFromMap(new WeakHashMap());
	private final Set dataListeners = Collections.newSetFromMap(new WeakHashMap());

	public static synchronized ListenerHub getInstance() {
		if (instance == null) {
			instance = new ListenerHub();
		}
		return instance;
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void addDataListener(Object listener) {
		dataListeners.add(listener);
	}
}
