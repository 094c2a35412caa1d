// Stand-in for the AppBrain SDK: a round button's fill, its two colours from top to bottom.
package com.appbrain.a;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class am extends ShapeDrawable.ShaderFactory {

	private final int[] a;

	am(ag screen, int[] colors) {
		a = colors;
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, 0, height, a[0], a[1], Shader.TileMode.CLAMP);
	}
}
