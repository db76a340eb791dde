/*
 * Stand-in for the Baidu push SDK's start call (obfuscated com.baidu.a.b; a push service, not to be
 * had): it only records the call, nothing leaves the machine.
 */
package com.baidu.a;

import android.content.Context;

public class b {
	/** The mode of the last call, 0 before any. */
	public static int lastMode;
	public static int calls;

	public static void a(Context context, int mode) {
		lastMode = mode;
		calls++;
	}
}
