/*
 * Creates the GL surface and, while doing so, the activity's renderer, which draws only when a
 * redraw is requested.
 */
package com.mivinia.platform;

import android.opengl.GLSurfaceView;

import com.mivinia.engine.MiviniaRendererThread;

public class MiviniaSurfaceView extends GLSurfaceView {

	public MiviniaSurfaceView(MiviniaActivity act) {
		super(act.getApplicationContext());

		act.mRenderer = new MiviniaRendererThread(act.getApplicationContext());				
		setRenderer(act.mRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);		
	}
}
