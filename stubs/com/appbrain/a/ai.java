// Stand-in for the AppBrain SDK: the stay button's click; it closes the screen.
package com.appbrain.a;

import android.view.View;

public class ai implements View.OnClickListener {

	private final ag a;

	ai(ag screen) {
		a = screen;
	}

	@Override
	public void onClick(View view) {
		a.activity.finish();
	}
}
