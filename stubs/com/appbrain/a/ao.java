// Stand-in for the AppBrain SDK: the shadow under a round button, darker toward its lower edge.
package com.appbrain.a;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class ao extends ShapeDrawable.ShaderFactory {

	ao(ag screen) {
	}

	@Override
	public Shader resize(int width, int height) {
		return new LinearGradient(0, 0, 0, height, 0x00000000, 0x80000000, Shader.TileMode.CLAMP);
	}
}
