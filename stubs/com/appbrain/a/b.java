// Stand-in for the AppBrain SDK: what the screen's intent asks for. Nothing is read from it.
package com.appbrain.a;

import android.content.Intent;

public class b {

	public static b a(Intent intent) {
		return new b();
	}
}
