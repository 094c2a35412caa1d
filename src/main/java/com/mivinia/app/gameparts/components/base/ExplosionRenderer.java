/*
 * Explosion sprite drawn at twice the entity's size that animates only while its controller is
 * running.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.TextureManager;

public class ExplosionRenderer extends Sprite {
	private ExplosionController mController;
	
	public ExplosionRenderer(Entity entity, Camera camera, ExplosionController exploController) {
		super(entity, TextureManager.TEXTID_EXPLOSION, camera, 0.0f);
		mController = exploController;
	}
	
	@Override
	public void initBuffers() {
		// Square at twice mSizeX, for example 20 becomes 40, and it must be set before the base
		// builds its buffers.
		mDrawableSizeX = mDrawableSizeY = mEntity.mSizeX * 2;
		super.initBuffers();
	}
	
	@Override
	public void process(float deltaTime) {
		if(mController.isRunning())
			super.process(deltaTime);
	}
}
