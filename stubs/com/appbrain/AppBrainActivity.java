// Stand-in for the AppBrain SDK: the activity that hosts its screen, com.appbrain.a.ag.
package com.appbrain;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.appbrain.a.ag;

public class AppBrainActivity extends Activity {

	private ag mScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScreen = new ag(this);
		mScreen.a();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mScreen.a(keyCode)) return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mScreen.b();
		super.onDestroy();
	}
}
