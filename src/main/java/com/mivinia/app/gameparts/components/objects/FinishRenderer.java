/*
 * Draws the finish with one of two sprites, chosen each frame by the controller's isBricked flag.
 * The change is permanent, since FinishController only ever sets that flag to true. Both sprites
 * are set up and preloaded, so the switch can happen on any frame.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.TextureManager;

public class FinishRenderer extends DrawableComponent {
	private Sprite mDefaultSprite;
	private Sprite mBrickedSprite;
	private FinishController mController;
	
	public FinishRenderer(Entity parent, Camera camera, FinishController controller) {
		super(parent, camera);
		mController = controller;
		mDefaultSprite = new Sprite(mEntity, TextureManager.TEXTID_FINISH1, mCamera, 0);
		mBrickedSprite = new Sprite(mEntity, TextureManager.TEXTID_FINISH2, mCamera, 0);
	}
	
	public void initBuffers() {
		mDefaultSprite.initBuffers();
		mBrickedSprite.initBuffers();
	}
	
	public void process(float timeElapsed) {
		if (mController.isBricked)
			mBrickedSprite.process(timeElapsed);
		else
			mDefaultSprite.process(timeElapsed);
    }
	
	public void preloadTextures() {
		mDefaultSprite.preloadTextures();
		mBrickedSprite.preloadTextures();
    }
    
    public int getTypicalTextureId() {
    	return TextureManager.TEXTID_FINISH1;
    }

}
