/*
 * Runs a moving platform that lowers step by step as the player lands on it, then breaks into
 * three falling bricks and later respawns. receive counts landings by entities with FLAG_PLAYER
 * and forces their jump. process moves mCurrPosY toward a target that drops 50 units per landing
 * and adds an eased back-and-forth offset. When the count reaches 0 and the target is reached, the
 * slider dies, its bricks are thrown and simulated for one second, and a RESPAWN_TIME countdown
 * ends with mEntity.popState() and a fade-in. pushState must run before play, because it records
 * the starting count that the target and respawn depend on.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;

public class SliderController extends CollisionReceiver {
	
	/**
	 * Speed given to each brick on each axis when the slider breaks.
	 */
	public static final float BRICK_VELOCITY = 240f;
	public static final float STUCK_TIMER = 0.5f;
	public static final float RESPAWN_TIME = 4f;
	public static final float FADEIN_TIME = 0.7f;

	private int mDuration;
	private int mStarterDuration;
	private int mMovementX;
	private int mMovementY;
	private int mMovementTime;
	private float mTimer;
	private float mJumpStuckTimer;
	
	private Scene mScene;	
	public Entity[] mBricks;
	public float mCurrPosY;
	public boolean isDead;
	public float mDeadTimer;
	public float mFadeInTimer;
		
	public SliderController(Entity parent, int sliderWidth, int duration, int movementX, int movementY, int movementTime, Scene scene) {
		super(parent);
		
		mDuration = duration;
		mMovementX = movementX;
		mMovementY = movementY;
		mMovementTime = movementTime;
		isDead = false;
		mCurrPosY = mEntity.mPosY;
		mTimer = 0f;		
		mDeadTimer = 0f;
		mScene = scene;
		initBricks();
		resetBricks();
		mJumpStuckTimer = 0f;
		mFadeInTimer = 0f;
	}

	/**
	 * Builds three debris entities: two 25x25 end caps and a middle piece 50 units narrower than
	 * the slider. Physics is added before Collision because resetBricks reads components.get(0) as
	 * Physics.
	 */
	private void initBricks() {
		mBricks = new Entity[3];
		
		mBricks[0] = new Entity();
		mBricks[0].mSizeX = mBricks[0].mSizeY = 25f;
		
		mBricks[1] = new Entity();
		mBricks[1].mSizeX = mEntity.mSizeX - 50f;
		mBricks[1].mSizeY = mEntity.mSizeY;
		
		mBricks[2] = new Entity();
		mBricks[2].mSizeX = mBricks[2].mSizeY = 25f;
		
		for(int i = 0; i < 3; i++) {
			Physics p = new Physics(mBricks[i]);
			p.mResistanceConstant = 0.5f;
			p.mGravityConstant = 3f;
			
			Collision c = new Collision(mBricks[i], p, mScene);
			c.isBouncyBottom = true;
			c.isBouncyTop = true;
			c.isBouncyLeft = true;
			c.isBouncyRight = true;
			c.mBounceConstant = 0.5f;
			
			mBricks[i].components.add(p);
			mBricks[i].components.add(c);
			mBricks[i].pushState();
		}
	}
	
	private void resetBricks() {
		// Places the caps at the slider's two ends and the middle piece at its centre, all at the
		// slider's current mPosY.
		mBricks[0].mPosX = mEntity.mPosX - mEntity.mSizeX + 25f;
		mBricks[0].mPosY = mEntity.mPosY;
		
		mBricks[1].mPosX = mEntity.mPosX;
		mBricks[1].mPosY = mEntity.mPosY;
		
		mBricks[2].mPosX = mEntity.mPosX + mEntity.mSizeX - 25f;
		mBricks[2].mPosY = mEntity.mPosY;
		
		for(int i = 0; i < 3; i++) {
			Physics p = (Physics) mBricks[i].components.get(0);
			
			// ((i % 3) - 1) gives -1, 0 and +1, so the left cap gets vX -240, the middle 0 and the
			// right cap +240, and all three get vY 240.
			p.mVelX = ((i % 3) - 1) * BRICK_VELOCITY;
			p.mVelY = BRICK_VELOCITY;			
		}
	}
	
	@Override
	public void receive(Entity e, Collision c) {
		if(!isDead && (e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			if(c.onBottomCollision) {
				// Each landing by an entity with FLAG_PLAYER uses up one step. The count stops at
				// 0.
				if(mDuration > 0) mDuration--;
				
				// If e.mPosY - e.mSizeY is below the slider's mPosY, the forced jump fires at most
				// once every STUCK_TIMER seconds. Otherwise it fires on every landing.
				if(e.mPosY - e.mSizeY < mEntity.mPosY) {
					if(mJumpStuckTimer <= 0f) {
						c.forceJumpCondition();
						mJumpStuckTimer = STUCK_TIMER;
					}
				}
				else c.forceJumpCondition();
			}
		}
	}

	@Override
	public void process(float timeElapsed) {
		// The bricks are updated only for the 1 s death period. When that period ends, mTimer
		// becomes RESPAWN_TIME, and the isDead branch below starts counting down in the same
		// frame.
		if(mDeadTimer > 0f) {
			mDeadTimer -= timeElapsed;
			for(int i = 0; i < 3; i++) mBricks[i].update(timeElapsed);
			if(mDeadTimer <= 0f) mTimer = RESPAWN_TIME;
		}
		
		if(isDead) {
			if(mStarterDuration > -1 && mDeadTimer <= 0f) {
				mTimer -= timeElapsed;
				if(mTimer < 0f) {
					// The respawn restores the entity's saved state and starts a 0.7 s fade-in. A
					// negative mStarterDuration keeps this countdown from ever running.
					mEntity.popState();
					mFadeInTimer = FADEIN_TIME;
					SoundManager.playSound(SoundManager.SOUNDID_SLIDER, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
				}
			}
		}
		else {
			if(mFadeInTimer > 0f) mFadeInTimer -= timeElapsed;
			if(mJumpStuckTimer > 0f) mJumpStuckTimer -= timeElapsed;
			
			// Target = mStarterPosY - used landings * 50. For example, starting count 3 and
			// mDuration 1 give a target 100 below the start, which at 150 units per second takes
			// about 0.67 s to reach.
			if(mStarterDuration > -1 && mCurrPosY > mEntity.mStarterPosY - (mStarterDuration - mDuration) * 25f * 2f) {
				mCurrPosY -= 25f * timeElapsed * 6f;
						
				// Death needs the count at 0 and the position within 1 unit of the final target.
				// The UPPERSOLID flag is then cleared and the bricks are thrown from the slider's
				// current place.
				if(mDuration == 0 && mCurrPosY -1f <= mEntity.mStarterPosY - (mStarterDuration - mDuration) * 25f * 2f) {
					isDead = true;
					mEntity.mFlags &= ~Entity.FLAG_UPPERSOLID;
					mDeadTimer = 1f;
					resetBricks();
					
					SoundManager.playSoundSlow(SoundManager.SOUNDID_SLIDER, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
				}
			}
			
			// The position is rebuilt each frame from the starting X and mCurrPosY before the
			// offset is added, so offsets from earlier frames never pile up.
			mEntity.mPosX = mEntity.mStarterPosX;
			mEntity.mPosY = mCurrPosY;
			
			mTimer += timeElapsed;
			
			// back-and-forth movement: forward during the first half of the period, back during the second
			if(mTimer >= mMovementTime * 2) mTimer = 0f;
			// Example with mMovementTime 2 and mMovementX 1: at t=1 the offset is 0.5*50 = 25, at
			// t=2 it is 50, and at t=3 the mirrored input is 0.5, so the offset is 25 again.
			if(mTimer < mMovementTime) {				
				mEntity.mPosX += smooth(mTimer / mMovementTime) * mMovementX * 25f * 2f;
				mEntity.mPosY += smooth(mTimer / mMovementTime) * mMovementY * 25f * 2f;			
			}
			else {
				mEntity.mPosX += smooth((mMovementTime - (mTimer - mMovementTime)) / mMovementTime) * mMovementX * 25f * 2f;
				mEntity.mPosY += smooth((mMovementTime - (mTimer - mMovementTime)) / mMovementTime) * mMovementY * 25f * 2f;
			}
		}
	}
	
	// cosine ease-in-out mapping 0..1 to 0..1
	private static float smooth(float x) {
		// 1.5707964 * 2 is pi, so smooth(0) = 0, smooth(0.5) = 0.5 and smooth(1) = 1.
		return 1f - (0.5f + DrawingTools.cos(x * 1.5707964f * 2f) / 2f);
	}
	
	@Override 
	public void pushState() {
		// The current landing count becomes the baseline for the sinking target and for popState.
		mStarterDuration = mDuration;
	}

	@Override
	public void popState() {
		// Returns the slider to its starting count, height and solid flag, and clears every timer.
		mDuration = mStarterDuration;
		mCurrPosY = mEntity.mStarterPosY;
		mEntity.mFlags |= Entity.FLAG_UPPERSOLID;
		isDead = false;
		mTimer = 0f;
		mDeadTimer = 0f;
		mJumpStuckTimer = 0f;
		mFadeInTimer = 0f;
	}
	
	public float getAlpha() {
		// During the fade-in the alpha rises from 0.3 to 1 as mFadeInTimer runs from 0.7 down to
		// 0.
		return 1f - mFadeInTimer;
	}
}
