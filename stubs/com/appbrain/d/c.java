// Stand-in for the AppBrain SDK: wraps a button's background. The stand-in uses it as given.
package com.appbrain.d;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class c {

	public static Drawable a(Activity activity, Drawable drawable) {
		return drawable;
	}
}
