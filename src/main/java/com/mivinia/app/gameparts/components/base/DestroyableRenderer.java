/*
 * Draws a destroyable object. While it is not bricked, it sits on the middleground and animates
 * its default sprite. Once bricked, it moves to the foreground and animates the brick sprites only
 * while the controller's timer runs. The sprite fields are not set in this class, and initBuffers
 * and process return early while either is null.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;

public class DestroyableRenderer extends DrawableComponent {
	protected Sprite mDefaultSprite;
	protected Sprite[] mBrickSprites;
	protected DestroyableController mController;
	
	public DestroyableRenderer(Entity entity, DestroyableController destroyableController, Camera camera) {
		super(entity, camera);
		
		mController = destroyableController;
		mCamera = camera;
	}
	
	@Override
	public void initBuffers() {
		if(mDefaultSprite == null || mBrickSprites == null)
			return;
			
		super.initBuffers();
			
		// mBrickSprites must hold at least BRICK_NUM sprites.
		for(int i=0; i<DestroyableController.BRICK_NUM; i++)
			mBrickSprites[i].initBuffers();
	}
	@Override
	public void process(float deltaTime) {
		// The layer is set before the null check, so it follows isBricked even without sprites.
		if(mController.isBricked) mLayer = FOREGROUND_LAYER;
		else mLayer = MIDDLEGROUND_LAYER;
		
		if(mDefaultSprite == null || mBrickSprites == null)
			return;
		
		if(!mController.isBricked)
			mDefaultSprite.process(deltaTime);
		else if(mController.timer > 0.0f)
			for(int i=0; i<DestroyableController.BRICK_NUM; i++)
				mBrickSprites[i].process(deltaTime);
	}
	
	@Override
	public void preloadTextures() {
		mDefaultSprite.preloadTextures();
		for(Sprite s : mBrickSprites) s.preloadTextures();
	}
	
	@Override
	public int getTypicalTextureId() {
		return mDefaultSprite.getTypicalTextureId();
	}
}
