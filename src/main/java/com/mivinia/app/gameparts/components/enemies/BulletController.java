/*
 * Controls a bullet-like enemy. It plays an optional appearance sound once per reset, emits smoke
 * particles while alive if isSmoking is set, and turns gravity on once dead so the bullet falls.
 * Side collision flags are cleared every frame, and collisions with boss entities are marked
 * handled. popState stops the bullet, removes gravity, disables it when it has a parent entity,
 * and rearms the appearance sound.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class BulletController extends BaseEnemyController{
	/**
	 * Null means no appearance sound is played.
	 */
	public Integer mAppearanceSoundID;
	public boolean isSmoking;
	
	private boolean mAppeared;
	private Particles mParticles;
	private Random mRandom;
	
	public BulletController(Entity parent, Physics phy, Collision col, Particles particles) {
		super(parent, phy, col);
		mAppearanceSoundID = null;
		mAppeared = false;
		mParticles = particles;
		mRandom = new Random();
		
		isSmoking = false;
	}
	
	@Override
	public void receive(Entity e, Collision c) {
		super.receive(e, c);
		// Collisions with entities carrying FLAG_BOSS are marked handled.
		if((e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
			c.collisionHandled = true;
		}
	}
	
	@Override
	public void process(float timeElapsed) {
		super.process(timeElapsed);
		if(isDead) {
			mPhysics.mGravityConstant = 1.0f;
		}
		
		// Side collision flags are reset every frame after the base controller's process has run.
		mCollision.onRightCollision = false;
		mCollision.onLeftCollision = false;
		
		if(!mAppeared && mAppearanceSoundID != null) {
			mLastSoundPlayedID = SoundManager.playSound(mAppearanceSoundID, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
			// A result of -1 counts as not played, so mAppeared stays false and the sound is tried
			// again on the next frame.
			if(mLastSoundPlayedID == -1) {
				mLastSoundPlayedID = null;
			}
			else {
				mAppeared = true;
				//Only the ghost bullet keeps its sound ID tracked as playing
				if(mAppearanceSoundID != SoundManager.SOUNDID_GHOSTBULLET) {
					mLastSoundPlayedID = null;
				}
			}
		}
		
		if(!isDead && isSmoking) {
			startSmokingEffect();
		}
	}
	
	@Override
	public void popState() {
		super.popState();
		mPhysics.mVelY = 0.0f;
		mPhysics.mVelX = 0.0f;
		mPhysics.mGravityConstant = 0.0f;
		// A parented bullet stays disabled until its owner enables it again, as OstrichController
		// does with its bomb after popState.
		if(mEntity.mParent != null)
			mEntity.mEnabled = false;
		mAppeared = false;
	}
	
	public void startSmokingEffect() {
		// This gives about a 30 percent chance of a puff on each frame.
		if(mRandom.nextInt(100) < 30) {
			// The puff appears one body width behind the direction of travel, at one of four
			// heights. With sizeY 12 the offsets are -3, -1, 1 and 3 (posY - 3 plus k*2 for k from
			// 0 to 3). Its size is picked at random as 12.5 or 25.
			mParticles.newParticle(mEntity.mPosX - (mPhysics.mVelX > 0 ? 1 : -1) * mEntity.mSizeX, mEntity.mPosY - mEntity.mSizeY / 4 + mRandom.nextInt(4) * mEntity.mSizeY / 2 / 3, 0,	mRandom.nextInt(2) == 0 ? 12.5f : 25.0f, 0.3f, TextureManager.TEXTID_SMOKE);
		}
	}
}
