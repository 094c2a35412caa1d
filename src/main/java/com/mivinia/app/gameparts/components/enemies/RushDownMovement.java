/*
 * Drives a ground enemy that charges when the focused entity is within twice mRange horizontally
 * and mRange vertically and the controller is not recovering. Charging sets run 3 and jump 1.5 and
 * faces the target. Outside that box the enemy either stands still, with both constants at zero,
 * or walks with both at 1, depending on isStayStill. The base movement then applies these values
 * each frame while the enemy is alive.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class RushDownMovement extends BaseEnemyMovement{	
	public static final float DEFAULT_RANGE = 100.0f;
	
	public Integer mAttackSoundID;
	
	//When set, the enemy only moves while the focused entity is in range
	public boolean isStayStill;
	public float mRange;
	
	private Scene mScene;
	
	public RushDownMovement(Entity parent, Physics phy, Collision col, BaseEnemyController controller, boolean stayStill, Scene scene) {
		super(parent, phy, col, controller);
		
		mAttackSoundID = null;
		
		mScene = scene;
		isStayStill = stayStill;
		mRange = DEFAULT_RANGE;
	}
	
	@Override
	public void process(float timeElapsed) {
		if(!mController.isDead) {
			if(mScene.mFocusedEntity != null && Math.abs(mScene.mFocusedEntity.mPosX - mEntity.mPosX) < mRange * 2.0f && 
			Math.abs(mScene.mFocusedEntity.mPosY - mEntity.mPosY) < mRange && !mController.isRecovering()) {
				// The sound plays only on entering a charge, which is detected by the run constant
				// not already being 3.
				if(mRunConstant != 3.0f && mAttackSoundID != null) {
					SoundManager.playSound(mAttackSoundID, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOWEST, mEntity.mPosX, mEntity.mPosY);
				}
				mRunConstant = 3.0f;
				mJumpConstant = 1.5f;
				if(isStayStill) {
					// Stay-still enemies also get mCanStartJump set on every charging frame.
					mCanStartJump = true;
				}
				if(mScene.mFocusedEntity.mPosX < mEntity.mPosX) {
					mDirection = -1;
				}
				else {
					mDirection = 1;
				}
			}
			else {
				if(isStayStill) {
					mJumpConstant = 0.0f;
					mRunConstant = 0.0f;
				}
				else {
					mJumpConstant = 1.0f;
					mRunConstant = 1.0f;
				}
			}
			// The base process runs only while alive, after the constants above are set.
			super.process(timeElapsed);
		}
	}
	
	@Override
	public void knockBack(Entity player) {
		// Unlike FlyingMovement, knockback applies in any state and sets a speed of 320 away from
		// the player on each axis.
		if(mEntity.mPosX < player.mPosX) {
			mPhysics.mVelX = -320.0f;
		}
		else {
			mPhysics.mVelX = 320.0f;
		}
		if(mEntity.mPosY < player.mPosY) {
			mPhysics.mVelY = -320.0f;
		}
		else {
			mPhysics.mVelY = 320.0f;
		}
	}
}
