/*
 * Draws the trampoline's bounce frames, shifting each one vertically so the drawn image lines up
 * with the entity's collision height.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.engine.TextureManager;

public class TrambulinRenderer extends BouncyBeats {

	public TrambulinRenderer(Entity parent, Camera camera) {
		super(parent, camera, TextureManager.TEXTID_TRAMBULIN);
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
	
		for(int i = 0; i < FRAME_NUM; i++) {
			// With d = mDrawableSizeY - mEntity.mSizeY, frame i sits at -d + d*i/FRAME_NUM. For
			// example, d = 15 puts frame 0 at -15, and each later frame moves 15/FRAME_NUM toward
			// 0.
			mSprites[i].mOffsetY = -(mDrawableSizeY - mEntity.mSizeY) + (mDrawableSizeY - mEntity.mSizeY) / FRAME_NUM * i;
		}
	}
}
