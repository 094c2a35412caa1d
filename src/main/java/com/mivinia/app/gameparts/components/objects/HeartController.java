/*
 * Keeps a released heart item hopping and sparkling once it is in play. Each frame, a landing
 * makes it jump, with a sound chosen by the heart's value. The upward speed is clamped, and a
 * heart particle is emitted at fixed intervals.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.ItemController;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class HeartController extends ItemController {

	public int mValue;
	private float mParticleTimer;
	private Particles mParticles;
	private Random mRandom;
	private Physics mPhysics;
	private Hud mHud;
	
	public HeartController(Entity entity, int value, Physics physics, Collision collision, Particles particles, Hud hud) {
		super(entity, collision);
		mValue = value;
		mParticleTimer = 0.0f;
		mParticles = particles;
		mRandom = new Random();
		mPhysics = physics;
		mHud = hud;
	}

	@Override
	public void process(float timeElapsed) {
		
		// Landing sets 600, but the clamp below cuts it to 240 in the same frame, so every bounce
		// starts at 240.
		if (mCollision.onBottomCollision) {
			// Sound is muted while the HUD shows results, but the heart keeps bouncing.
			if (!mHud.mShowResults) {
				if (mValue == GameInfo.mSmallHeartValue) {
					SoundManager.playSoundFast(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
				} else {
					SoundManager.playSoundSlow(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
				}
			}
			mPhysics.mVelY = 600.0f;
		}
		// The cap applies to every frame, so no source can push the heart upward faster than 240.
		if (mPhysics.mVelY > 240.0f) {
			mPhysics.mVelY = 240.0f;
		}
		
		mParticleTimer += timeElapsed;
		// A particle is emitted once more than 0.30 s has built up, and then the timer restarts
		// from zero.
		if (mParticleTimer > 0.30f) {
			mParticleTimer = 0.0f;
			// Each axis picks one of four evenly spaced points across the box: -size, -size/3,
			// +size/3 and +size. For example, with sizeX 12.5 the offsets are -12.5, -4.17, 4.17
			// and 12.5.
			mParticles.newParticle(mEntity.mPosX - mEntity.mSizeX + (mRandom.nextInt(4))*mEntity.mSizeX*2.0f/3.0f, mEntity.mPosY - mEntity.mSizeY + (mRandom.nextInt(4))*mEntity.mSizeY*2.0f/3.0f, 0.0f, 0.0f, 0.75f, TextureManager.TEXTID_HEART);
		}
	}
	
}
