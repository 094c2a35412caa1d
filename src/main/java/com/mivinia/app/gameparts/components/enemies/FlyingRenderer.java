/*
 * Chooses between a flying sprite and an idle sprite for an enemy whose movement must be a
 * FlyingMovement, since the movement is cast to that type. Before flight it shows the idle sprite
 * turned 180 degrees. While flying it points at the focused entity, drawing the flying sprite when
 * the movement reports floating and the idle sprite otherwise. When the enemy is dead or there is
 * no focused entity, the base renderer draws.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.DrawingTools;

public class FlyingRenderer extends BaseEnemyRenderer{
	public Sprite mIdleSprite;
	
	private float mSpriteRotation;
	private Scene mScene;
	
	public FlyingRenderer(Entity parent, Camera camera, int flyingTextureID, int idleTextureID, Collision col,
			FlyingMovement movement, BaseEnemyController controller, Scene scene) {
		super(parent, camera, flyingTextureID, col, movement, controller);
		
		mIdleSprite = new Sprite(mEntity, idleTextureID, camera, 0.0f);
		mRotationConstant = 0.0f;
		mScene = scene;
		
		// Copies the base drawable size as it stands right after the super constructor.
		mIdleSprite.mDrawableSizeX = mDrawableSizeX;
		mIdleSprite.mDrawableSizeY = mDrawableSizeY;
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
		
		mIdleSprite.initBuffers();
	}
	
	@Override
	public void process(float timeElapsed) {
		if( ((FlyingMovement) mMovement).isFlying) {
			if(mController.isDead || mScene.mFocusedEntity == null) {
				super.process(timeElapsed);
			}
			else {
				mRotationDirection = mMovement.mDirection;
				mSpriteRotation = calcRotation(mScene.mFocusedEntity.mPosY - mEntity.mPosY, mScene.mFocusedEntity.mPosX - mEntity.mPosX);
				
				if(((FlyingMovement) mMovement).isFloating) {
					mSprite.mRotation = mSpriteRotation;
					mSprite.process(timeElapsed);
				}
				else {
					mIdleSprite.mRotation = mSpriteRotation;
					mIdleSprite.process(timeElapsed);
				}
			}
		}
		else {
			mIdleSprite.mRotation = 180.0f;
			mIdleSprite.process(timeElapsed);
		}
	}
	
	private float calcRotation(float dy, float dx) {
		// atan2 measures from the +x axis, and subtracting 90 makes 0 point along +y. A target
		// directly to the right (dx 10, dy 0) gives -90, which becomes 270; a target along +y
		// gives 0.
		float angle = DrawingTools.fastatan2(dy, dx) * DrawingTools.RADTODEG - 90.0f;
		
		// Raw values run from -270 to 90, so adding 360 to negative ones keeps the result in 0 to
		// 360.
		if(angle < 0.0f)
			angle += 360.0f;
		
		return angle;
	}
	
	@Override
	public void popState() {
		super.popState();
		
		mIdleSprite.popState();
	}
	
	@Override
	public void preloadTextures() {
		mIdleSprite.preloadTextures();
		super.preloadTextures();
	}
	
	@Override
	public int getTypicalTextureId() {
		return mIdleSprite.getTypicalTextureId();
	}
}
