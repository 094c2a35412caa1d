// Stand-in for the AppBrain SDK: the body box's inner ring, a light edge fading downward.
package com.appbrain.a;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class al extends ShapeDrawable.ShaderFactory {

	al(ag screen) {
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, 0, height, 0x80FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
	}
}
