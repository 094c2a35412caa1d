/*
 * Draws the dynamite sprite, or the explosion while the controller's explosion runs, but only one
 * of them in any frame. Both are set up and preloaded in advance, because process can switch
 * between them on any frame.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.ExplosionRenderer;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.TextureManager;

public class DynamiteRenderer extends DrawableComponent {
	private DynamiteController mController;
	private Sprite mSprite;
	private ExplosionRenderer mExplosion;
	
	public DynamiteRenderer(Entity parent, Camera camera, DynamiteController controller) {
		super(parent, camera);
		mSprite = new Sprite(mEntity, TextureManager.TEXTID_DYNAMITE, mCamera, 0);
		mController = controller;
		// Built on the controller's own ExplosionController, so it draws whatever state
		// DynamiteController drives.
		mExplosion = new ExplosionRenderer(mEntity, mCamera, mController.mExplosion);
	}

	public void initBuffers() {
		mSprite.initBuffers();
		mExplosion.initBuffers();
    }
	
	public void process(float timeElapsed) {
		if (mController.mExplosion.isRunning())
			mExplosion.process(timeElapsed);
		else
			mSprite.process(timeElapsed);
	}
	
    public void preloadTextures() {
    	mSprite.preloadTextures();
    	mExplosion.preloadTextures();
    }
    
    public int getTypicalTextureId() {
    	return TextureManager.TEXTID_DYNAMITE;
    }
}
