// Stand-in for the AppBrain SDK: the body box's fill, its part's two colours from top to bottom.
package com.appbrain.a;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class ak extends ShapeDrawable.ShaderFactory {

	private final aq a;

	ak(ag screen, aq colors) {
		a = colors;
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, 0, height, a.a[0], a.a[1], Shader.TileMode.CLAMP);
	}
}
