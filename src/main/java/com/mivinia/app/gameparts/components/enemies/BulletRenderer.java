/*
 * Draws a bullet enemy with its own sprite on the foreground layer. While alive the sprite is
 * rotated to -90 when moving right and to 90 otherwise; once dead, the base enemy renderer draws
 * instead.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Sprite;

public class BulletRenderer extends BaseEnemyRenderer{
	/**
	 * This private field hides the inherited mSprite, so methods of the base class keep using
	 * their own sprite.
	 */
	private Sprite mSprite;

	public BulletRenderer(Entity parent, Camera camera, int textureID,
 Collision col,
					BaseEnemyMovement movement, BaseEnemyController controller) {
		super(parent, camera, textureID, col, movement, controller);
		mSprite = new Sprite(mEntity, textureID, camera, 0);
		// Bullets draw on the foreground layer.
		mLayer = FOREGROUND_LAYER;
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
		// Copied before mSprite.initBuffers so the sprite's buffers are built with the size the
		// base renderer settled on.
		mSprite.mDrawableSizeX = mDrawableSizeX;
		mSprite.mDrawableSizeY = mDrawableSizeY;
	
		mSprite.initBuffers();
	}
	
	@Override
	public void process(float timeElapsed) {
		if(mController.isDead)
			super.process(timeElapsed);
		else {
			if(mMovement.mDirection == 1) {
				mSprite.mRotation = -90;
			}
			else {
				mSprite.mRotation = 90;
			}
			mSprite.process(timeElapsed);
		}
	}
	
	@Override
	public void preloadTextures() {
		mSprite.preloadTextures();
		super.preloadTextures();
	}
	
	@Override
	public int getTypicalTextureId() {
		return mSprite.getTypicalTextureId();
	}
}
