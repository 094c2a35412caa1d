// Stand-in for the AppBrain SDK: its entry point. There is no service to start.
package com.appbrain;

import android.app.Activity;

public class AppBrain {

	public static void init(Activity activity) {
	}
}
