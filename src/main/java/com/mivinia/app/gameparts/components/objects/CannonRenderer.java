/*
 * Draws a cannon as three parts: a platform sprite, a cannon sprite that takes the controller's
 * rotation each frame, and an explosion renderer for the controller's explosion entity. The parts
 * are processed and preloaded together.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.ExplosionRenderer;
import com.mivinia.app.gameparts.components.base.Sprite;

public class CannonRenderer extends DrawableComponent {

	private CannonController mController;
	
	private Sprite mPlatform;
	private Sprite mCannon;
	private ExplosionRenderer mExplosion;
	
	public CannonRenderer(Entity pParent, Camera camera, CannonController controller, int cannontextid,
			int platformtextid) {
		super(pParent, camera);

		mController = controller;
		
		mCannon = new Sprite(mEntity, cannontextid, mCamera, 0);
		mPlatform = new Sprite(mEntity, platformtextid, mCamera, 0);
		mExplosion = new ExplosionRenderer(mController.mExplosionEntity, mCamera, mController.mExplosion);
	}
	
	
	public void initBuffers() {
		// The size and offset are set before initBuffers so the cannon sprite's buffers are built
		// at 62.5 units with a 12.5 Y offset; the platform keeps its defaults.
		mCannon.mDrawableSizeX = mCannon.mDrawableSizeY = 62.5f;
		mCannon.mOffsetY = 12.5f;
		mCannon.initBuffers();
		mPlatform.initBuffers();
		mExplosion.initBuffers();
	}
	
	public void process(float timeElapsed) {
		// Copied before processing so this frame uses the controller's angle; for a non-idle
		// mounted cannon, that angle swings between 0 and 45 degrees.
		mCannon.mRotation = mController.mRotation;
		mCannon.process(timeElapsed); // the rotating cannon
		mPlatform.process(timeElapsed); // mPlatform processing
		mExplosion.process(timeElapsed); // explosion processing
	}
	
	public void preloadTextures() {
		mPlatform.preloadTextures();
		mCannon.preloadTextures();
		mExplosion.preloadTextures();
	}
	
	
	public int getTypicalTextureId() {
		// Reports the cannon sprite's texture rather than the platform's.
		return mCannon.getTypicalTextureId();
	}

}
