// Stand-in for the AppBrain SDK: once the stay button is laid out, centres the screen's circle on
// it (window coordinates, as ag.access$200 measures them).
package com.appbrain.a;

import android.view.ViewTreeObserver;
import android.widget.Button;

public class ah implements ViewTreeObserver.OnGlobalLayoutListener {

	private final ag a;

	private final Button b;

	ah(ag screen, Button button) {
		a = screen;
		b = button;
	}

	@Override
	public void onGlobalLayout() {
		int[] location = new int[2];
		b.getLocationInWindow(location);
		ag.access$200(a, location[0] + b.getWidth() / 2, location[1] + b.getHeight() / 2);
	}
}
