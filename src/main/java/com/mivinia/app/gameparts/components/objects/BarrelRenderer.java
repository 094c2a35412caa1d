/*
 * Draws a barrel whose texture is chosen by the controller's type. Each frame it runs the
 * BouncyBeats processing, rotates the last drawing command to the controller's angle, and then
 * processes an explosion renderer built on the controller's explosion entity.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.components.base.ExplosionRenderer;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

public class BarrelRenderer extends BouncyBeats {

	private BarrelController mController;
	private ExplosionRenderer mExplosion;
	
	
	public BarrelRenderer(Entity pParent, Camera camera, BarrelController controller) {
		// normal barrels use the normal texture, auto barrels the auto barrel texture.
		super(pParent, camera,
				controller.mType == BarrelController.TYPE_NORMAL ? TextureManager.TEXTID_BARREL : TextureManager.TEXTID_BARRELAUTO);
		mController = controller;
		// Reads the controller's explosion entity and state, so the controller must be fully built
		// first.
		mExplosion = new ExplosionRenderer(mController.mExplosionEntity, mCamera, mController.mExplosion);
	}

	public void initBuffers() {
		super.initBuffers();
		mExplosion.initBuffers();
	}
	
	public void process(float timeElapsed) {
		if (!mController.isMounted) {
			// keep the bounce timer fixed while nobody is inside
			timer = 0.125f;
		}
		super.process(timeElapsed);
		
		// rotating the barrel canvas
		DrawingTools.setRotationOnLastCommand(mController.mRotation);
		
		// This must stay after setRotationOnLastCommand, since that call rotates whatever command
		// was issued last.
		mExplosion.process(timeElapsed);
	}

	public void preloadTextures() {
		mExplosion.preloadTextures();
		super.preloadTextures();
	}

}
