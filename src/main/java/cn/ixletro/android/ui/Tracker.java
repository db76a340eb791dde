package cn.ixletro.android.ui;

import cn.ixletro.android.util.AppLog;

import java.util.ArrayList;

/**
 * Usage events of the other version's screens: kept while tracking is on, and written to the log
 * when flushed.
 */
public class Tracker {
	private static boolean enabled = true;
	private static final ArrayList<String> events = new ArrayList<String>();

	public static synchronized void onEvent(String eventId, String label) {
		if (enabled) {
			events.add(eventId + ":" + label);
		}
	}

	public static synchronized void setEnabled(boolean on) {
		enabled = on;
	}

	public static synchronized void flush() {
		for (String event : events) {
			AppLog.debug("event " + event);
		}
		events.clear();
	}
}
