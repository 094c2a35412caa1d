/*
 * Moves a flying enemy. It idles with no gravity, resistance or speed until the focused entity
 * comes within range while the entity has no parent, and from then on it flies toward that entity
 * until popState resets it. While flying it accelerates toward the target on both axes, capped at
 * 600 per axis, and flags itself floating while both speeds are under 160; FlyingRenderer uses
 * that flag to pick a sprite. An optional sound plays when flight starts and on each knockback
 * during flight.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class FlyingMovement extends BaseEnemyMovement{
	
	public static final float DEFAULT_RANGE = 150.0f;
	
	public float mFlyingRunConstant;
	public float mFlyingGravityConstant;
	public float mFlyingResistanceConstant;
	
	/**
	 * Horizontal trigger distance; the vertical trigger distance is twice this.
	 */
	public float mRange;
	public boolean isFloating;
	
	public Integer mActivationSoundID;
	
	/**
	 * Once true it stays true until popState, so leaving the range does not end flight.
	 */
	public boolean isFlying;
	public int mVerticalDirection;
	
	/**
	 * Edge detector that makes the activation sound play once per start of flight.
	 */
	private boolean mPrevFlying;
	
	private Scene mScene;
	
	public FlyingMovement(Entity parent, Physics phy, Collision col, BaseEnemyController controller, Scene scene) {
		super(parent, phy, col, controller);
		mFlyingRunConstant = 0.25f;
		mFlyingGravityConstant = 0.3f;
		mFlyingResistanceConstant = 0.1f;
		mActivationSoundID = null;
		
		mScene = scene;
		isFlying = false;
		mPrevFlying = false;
		mRange = DEFAULT_RANGE;
	}
	
	public void startFlying() {
		this.isFlying = true;
	}
	
	@Override
	public void process(float timeElapsed) {
		if(mController.isDead) {
			mPhysics.mGravityConstant = 1.0f;
		}
		else {
			// Uses a strict less-than, and an entity with a parent never starts flying on its own.
			if(mScene.mFocusedEntity != null && Math.abs(mScene.mFocusedEntity.mPosX - mEntity.mPosX) < mRange && 
					Math.abs(mScene.mFocusedEntity.mPosY - mEntity.mPosY) < mRange * 2.0f && mEntity.mParent == null) {
				startFlying();
			}
			
			if(isFlying && !mPrevFlying) {
				mPrevFlying = true;
				if(mActivationSoundID != null) {
					SoundManager.playSound(mActivationSoundID, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
				}
			}
			
			if(isFlying) {
				// If the focused entity goes away in mid-flight, the constants and directions keep
				// their last values and the acceleration below goes on.
				if(mScene.mFocusedEntity != null) {
					mRunConstant = mFlyingRunConstant;
					mPhysics.mGravityConstant = mFlyingGravityConstant;
					mPhysics.mResistanceConstant = mFlyingResistanceConstant;
					if(mScene.mFocusedEntity.mPosX < mEntity.mPosX) {
						mDirection = -1;
					}
					else {
						mDirection = 1;
					}
					if(mScene.mFocusedEntity.mPosY < mEntity.mPosY) {
						mVerticalDirection = -1;
					}
					else {
						mVerticalDirection = 1;
					}
					
					if(Math.abs(mPhysics.mVelX) < 160.0f && Math.abs(mPhysics.mVelY) < 160.0f) {
						isFloating = true;
					}
					else {
						isFloating = false;
					}
				}
			}
			else {
				// Idle state: with every constant at zero, the acceleration steps below add
				// nothing.
				mPhysics.mGravityConstant = 0.0f;
				mJumpConstant = 0.0f;
				mRunConstant = 0.0f;
				mPhysics.mResistanceConstant = 0.0f;
			}
			
			// Acceleration is mRunConstant*2400 per second. At the flying value 0.25 that is 600
			// per second, so an enemy at rest reaches the 600 cap in 1 s.
			if(mVerticalDirection == -1) {
				mPhysics.mVelY -= mRunConstant * 300 * 8 * timeElapsed;
				if(mPhysics.mVelY < -600.0f) {
					mPhysics.mVelY = -600.0f;
				}
			}
			if(mVerticalDirection == 1) {
				mPhysics.mVelY += mRunConstant * 300 * 8 * timeElapsed;
				if(mPhysics.mVelY > 600.0f) {
					mPhysics.mVelY = 600.0f;
				}
			}
			if(mDirection == -1) {
				mPhysics.mVelX -= mRunConstant * 300 * 8 * timeElapsed;
				if(mPhysics.mVelX < -600.0f) {
					mPhysics.mVelX = -600.0f;
				}
			}
			if(mDirection == 1) {
				mPhysics.mVelX += mRunConstant * 300 * 8 * timeElapsed;
				if(mPhysics.mVelX > 600.0f) {
					mPhysics.mVelX = 600.0f;
				}
			}
		}
	}
	
	@Override
	public void popState() {
		super.popState();
		isFlying = false;
		mPrevFlying = false;
	}
	
	@Override
	public void knockBack(Entity player) {
		if(isFlying) {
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
			if(mActivationSoundID != null) {
				SoundManager.playSound(mActivationSoundID, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
			}
		}
	}
}
