// Stand-in for the AppBrain SDK: the later button's click; it closes the screen.
package com.appbrain.a;

import android.view.View;

public class aj implements View.OnClickListener {

	private final ag a;

	aj(ag screen) {
		a = screen;
	}

	@Override
	public void onClick(View view) {
		a.activity.finish();
	}
}
