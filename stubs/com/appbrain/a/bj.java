// Stand-in for the AppBrain SDK: the settings manager. a_4 tells the screen the SDK is set up,
// which the stand-in always is; its remote settings are empty.
package com.appbrain.a;

import com.appbrain.RemoteSettings;

public class bj {

	private static bj a = null;

	boolean a_4 = true;

	private final RemoteSettings b = new RemoteSettings();

	public static bj a() {
		if (a == null) {
			a = new bj();
		}
		return a;
	}

	public RemoteSettings i() {
		return b;
	}
}
