// Stand-in for the AppBrain SDK: the circle behind the stay button, a light glow fading outward.
package com.appbrain.a;

import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public class an extends ShapeDrawable.ShaderFactory {

	an(ag screen) {
	}

	@Override
	public Shader resize(int width, int height) {
		// RadialGradient refuses a radius of 0, as an unlaid-out layer would give.
		float radius = Math.max(1, Math.min(width, height) / 2);
		return new RadialGradient(width / 2, height / 2, radius, 0x60FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
	}
}
