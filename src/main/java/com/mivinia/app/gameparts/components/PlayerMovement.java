/*
 * Turns touch input into player velocity each frame, then handles teleporting past tile edges,
 * sounds and particle trails. process reads input unless mControlsOverrided is set, applies run or
 * wind-mode forces to the shared Physics, starts a ground jump, and hands extra air lift to
 * handleMidAirJump. mJumpTimer is the lift budget: a ground jump fills it to JUMP_TIMER, air lift
 * drains it, flying refills it, and process copies it to the HUD every frame. The previous-input
 * fields are updated only after the jump logic, which handleMidAirJump needs to detect fresh
 * presses.
 */
package com.mivinia.app.gameparts.components;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

import java.util.Random;

public class PlayerMovement extends Component {

	public static final float RUN_FORCE = 2400.0f;
	public static final float MAX_RUN_VELOCITY = 240.0f;
	public static final float JUMP_FORCE = 2400.0f;
	public static final float JUMP_FORCE_START_SCALE = 0.25f;
	public static final float MAX_JUMP_VELOCITY = 240.0f;
	public static final float JUMP_TIMER = 0.3f;
	
	public static final int KEYCODE_DPAD_LEFT = 1;
	public static final int KEYCODE_DPAD_RIGHT = 2;
	
	private Physics 			mPhysics;
	private Collision			mCollision;
	private PlayerInteractions 	mController;
	private Particles			mParticles;
	private Random				mRandom;
	
	/**
	 * 0 means no key, otherwise a KEYCODE_ constant. While mControlsOverrided is true, process
	 * neither clears nor reads touch input, so whatever value is stored here keeps driving
	 * movement.
	 */
	public int mKeyCode;
	public int mPrevKeyCode;
	public boolean mControlsOverrided;

	/**
	 * Cleared by a ground jump and set again only once bottom contact ends, so one stretch of
	 * floor contact starts at most one ground jump.
	 */
	public boolean mNotBottomStuck = true;
	
	public float mJumpTimer;
	public boolean mUpBtnPressed;
	public boolean mPrevUpBtnPressed;
	
	public int mDirection = 1;
	public boolean mCanJump;
	
	public PlayerMovement(Entity entity, Physics physics, Collision collision,
						  PlayerInteractions controller, Particles particles) {
		super(entity);
		
		mPhysics = physics;
		mCollision = collision;
		mController = controller;
		mParticles = particles;
		mRandom = new Random();
		mControlsOverrided = false;
		mPrevUpBtnPressed = false;
		mUpBtnPressed = false;
	}
	
	@Override
	public void process(float timeElapsed) {
		// initialize values
		if(!mControlsOverrided){
			// Reset every frame so a released button stops acting. The classic layout uses
			// dedicated buttons; every other layout uses the screen halves.
			mKeyCode = 0;
			mUpBtnPressed = false;
			
			// get keycode
			if(mController.mHud.mDisplayedControls == Hud.CONTROLS_LEFTRIGHT &&
			   mController.mScene.mGameInfo.mControlsType == GameInfo.CONTROLS_CLASSIC &&
			   !mController.mFlying){
				// Left is checked first, so when both are held, left wins.
				if(TouchManager.leftBtnPressed())
					mKeyCode = KEYCODE_DPAD_LEFT;
				else if(TouchManager.rightBtnPressed())
					mKeyCode = KEYCODE_DPAD_RIGHT;
				mUpBtnPressed = TouchManager.upBtnPressed();
			} else {
				if(TouchManager.leftSidePressed())
					mKeyCode = KEYCODE_DPAD_LEFT;
				else if(TouchManager.rightSidePressed())
					mKeyCode = KEYCODE_DPAD_RIGHT;
			}
			
			// if on special state, then disable movement
			if(mController.mCannonFlying || mController.mBarrelFlying)
				mKeyCode = 0;
			
			// Only the wind-mode left key clears this again. Under overridden controls it keeps
			// its last value.
			mCanJump = true;
		}
		
		// if wind not blowing
		if(Physics.mWind <= 0.0f){
			// if right button pressed, move right
			if(mKeyCode == KEYCODE_DPAD_RIGHT && mPhysics.mVelX < (MAX_RUN_VELOCITY * mController.mRunScale)){	
				// At 60 fps (timeElapsed about 0.0167) this adds 40 per frame, so from rest with
				// mRunScale 1 the cap of 240 is reached in 6 frames.
				mPhysics.mVelX += RUN_FORCE * timeElapsed;
				if(mPhysics.mVelX > (MAX_RUN_VELOCITY * mController.mRunScale))
					mPhysics.mVelX = (MAX_RUN_VELOCITY * mController.mRunScale);
				mDirection = 1;
			}
			
			// if left button pressed, move left
			if(mKeyCode == KEYCODE_DPAD_LEFT && mPhysics.mVelX > ((-MAX_RUN_VELOCITY) * mController.mRunScale)){
				mPhysics.mVelX -= RUN_FORCE * timeElapsed;
				if(mPhysics.mVelX < ((-MAX_RUN_VELOCITY) * mController.mRunScale))
					mPhysics.mVelX = ((-MAX_RUN_VELOCITY) * mController.mRunScale);
				mDirection = -1;
			}
		} else {
			// if left button pressed, fall
			if(mKeyCode == KEYCODE_DPAD_LEFT){
				// In wind mode, the left key dives instead of jumping, and both the ground jump
				// and mid-air lift are skipped this frame.
				mCanJump = false;
				
				// on the ground, only show the jump effects
				if(mCollision.onBottomCollision){
					// Runs on every frame that the key is held while touching the ground, so smoke
					// and sound repeat.
					startJumpEffects();
				} else {
					// The dive speed is capped at -MAX_RUN_VELOCITY, which mRunScale does not
					// scale.
					if(mPhysics.mVelY > (-MAX_RUN_VELOCITY)){	
						mPhysics.mVelY -= RUN_FORCE * timeElapsed;
						if(mPhysics.mVelY < (-MAX_RUN_VELOCITY))
							mPhysics.mVelY = (-MAX_RUN_VELOCITY);
					}
				}
			}
			
			// if right button pressed and velocity down, set velocity to 0
			if(mKeyCode == KEYCODE_DPAD_RIGHT && mPrevKeyCode != KEYCODE_DPAD_RIGHT &&
			   mJumpTimer > 0 && mPhysics.mVelY < 0){
				// Fires only on the first frame of a right press, while lift remains and the
				// player is falling, and cancels the fall.
				mPhysics.mVelY = 0.0f;
			}
			
			// prevent extreme forward velocity
			if(mPhysics.mVelX > 600.0f)
				mPhysics.mVelX = 600.0f;
		}
		
		// if currently in flying mode, reload jump timer
		if(mController.mFlying){
			// Refills at JUMP_TIMER per second, so an empty budget becomes full after one second
			// of flying.
			mJumpTimer += JUMP_TIMER * timeElapsed;
			if(mJumpTimer > JUMP_TIMER)
				mJumpTimer = JUMP_TIMER;
			
		}
		
		// if able to jump
		if(mCanJump){
			// jump from the ground
			if(mCollision.onBottomCollision && mNotBottomStuck &&
			   mPhysics.mVelY < (MAX_JUMP_VELOCITY * mController.mJumpScale) && mPhysics.mVelY >= 0){
				// The start velocity is JUMP_FORCE*0.25 = 600*mJumpScale. For a positive
				// mJumpScale, this always exceeds the 240*mJumpScale cap, so the jump starts
				// exactly at the cap.
				mJumpTimer = JUMP_TIMER;
				mPhysics.mVelY = JUMP_FORCE * JUMP_FORCE_START_SCALE * mController.mJumpScale;
				if(mPhysics.mVelY > (MAX_JUMP_VELOCITY * mController.mJumpScale))
					mPhysics.mVelY = (MAX_JUMP_VELOCITY * mController.mJumpScale);
				
				// show effects only if enemy was not killed immediately before
				mNotBottomStuck = false;
				// mEnemyKilled suppresses the smoke and sound for a jump triggered by stomping an
				// enemy.
				if(!mController.mEnemyKilled )
					startJumpEffects();
			}
			
			// handle mid-air jump
			handleMidAirJump(timeElapsed);
			
		}
		
		// The HUD shows the remaining lift budget.
		mController.mHud.mJumpTimer = mJumpTimer;
		
		// update previous keycode
		mPrevKeyCode = mKeyCode;
		// These must be updated after handleMidAirJump, because that method compares the current
		// input against them.
		mPrevUpBtnPressed = mUpBtnPressed;
		
		// check if you are on bottom stuck position or not
		if(!mCollision.onBottomCollision){
			mNotBottomStuck = true;
		}
		
		// Jump teleportation
		if(mPhysics.mVelY < 0 && mController.mBigModeTimer <= 0){
			// left border
			Entity tile = mCollision.checkTile(	mEntity.mPosX-mEntity.mSizeX,
												mPhysics.approxNextPosY()-(mEntity.mSizeY/3.0f)*4.0f );
			// Only while falling and not in big mode. The first probe is one size to the left, at
			// the predicted next Y lowered by 4/3 of the size. If a tile is there but the point a
			// quarter size in is empty, the player is moved just past the tile's far side with a
			// 0.5 gap.
			if(tile != null){
				Entity tile2 = mCollision.checkTile(mEntity.mPosX-mEntity.mSizeX/4.0f,
													mPhysics.approxNextPosY()-(mEntity.mSizeY/3.0f)*4.0f );
				if(tile2 == null){
					mEntity.mPosX = tile.mPosX+ tile.mSizeX +mEntity.mSizeX +0.5f;
					// This probe does the same on the right, placing the player before the tile's
					// near side.
					mController.onTeleported();
				}
			}
			
			// right border
			tile = mCollision.checkTile( mEntity.mPosX+mEntity.mSizeX,
										 mPhysics.approxNextPosY()-(mEntity.mSizeY/3.0f)*4.0f );
			if(tile != null){
				Entity tile2 = mCollision.checkTile(mEntity.mPosX+mEntity.mSizeX/4.0f,
													mPhysics.approxNextPosY()-(mEntity.mSizeY/3.0f)*4.0f );
				if(tile2 == null){
					mEntity.mPosX = tile.mPosX-tile.mSizeX -mEntity.mSizeX -0.5f;
					mController.onTeleported();
				}
			}
		}
		
		// play jump sound
		if(mCollision.onTopCollision){
			// Plays on every frame that a top collision is reported.
			SoundManager.playSound(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, 0.75f, mEntity.mPosX, mEntity.mPosY);
		}
		
		// if flying from a cannon or barrel, smoke
		if(mController.mCannonFlying || mController.mBarrelFlying){
			startSmokingEffect();
		}
		
		// if in high jump mode, smoke magically
		if(mController.mJumpScale > 1.0f && mRandom.nextInt(100) < 30){
			// On about 30% of frames, adds a star at one of a 4 by 4 grid of points around the
			// player, spaced 2/3 of the size apart. The setters act on the particle just created,
			// so they must follow newParticle.
			mParticles.newParticle(mEntity.mPosX -mEntity.mSizeX +mRandom.nextInt(4)*mEntity.mSizeX*2/3.0f, mEntity.mPosY-mEntity.mSizeY +mRandom.nextInt(4)*mEntity.mSizeY*2/3.0f,
								   0, (mRandom.nextInt(2) == 0 ? 12.5f : 25.0f), 0.3f, TextureManager.TEXTID_WHITESTAR);
			mParticles.setColorOnLastParticle(1.0f, 0.0f, 1.0f);
			mParticles.setScaleRotationOnLastParticle(1.0f, mRandom.nextInt(45));
		}
		
		// if flying mode, also smoke greenly :)
		if(mController.mFlying && mRandom.nextInt(100) < 30){
			// This is the same star trail as the high-jump one, tinted green while flying.
			mParticles.newParticle(mEntity.mPosX -mEntity.mSizeX +mRandom.nextInt(4)*mEntity.mSizeX*2/3.0f, mEntity.mPosY-mEntity.mSizeY +mRandom.nextInt(4)*mEntity.mSizeY*2/3.0f,
								   0, (mRandom.nextInt(2) == 0 ? 12.5f : 25.0f), 0.3f, TextureManager.TEXTID_WHITESTAR);
			mParticles.setColorOnLastParticle(0.0f, 1.0f, 0.0f);
			mParticles.setScaleRotationOnLastParticle(1.0f, mRandom.nextInt(45));
		}
	}
	
	/**
	 * Adds air lift in one of three ways, picked from the control type. CONTROLS_SENSITIVE or flying:
	 * hold a key to keep rising. CONTROLS_CLASSIC with on-screen buttons: tap up. Otherwise: tap a
	 * side again.
	 */
	public void handleMidAirJump(float timeElapsed){
		if(mController.mScene.mGameInfo.mControlsType == GameInfo.CONTROLS_SENSITIVE || mController.mFlying){
			// keep holding the button to jump higher
			if(mKeyCode != 0 && mJumpTimer > 0 && (mPhysics.mVelY >= 0 || mController.mFlying)){
				if(mPhysics.mVelY < (MAX_JUMP_VELOCITY * mController.mJumpScale)){
					// Rises at 2400*mJumpScale per second (40 per frame at 60 fps) up to the cap.
					mPhysics.mVelY += (MAX_JUMP_VELOCITY*10) * timeElapsed * mController.mJumpScale;
					if(mPhysics.mVelY > (MAX_JUMP_VELOCITY * mController.mJumpScale))
						mPhysics.mVelY = (MAX_JUMP_VELOCITY * mController.mJumpScale);
				}
				// The budget drains in real time, so holding gives at most 0.3 s of lift unless
				// flying refills it.
				mJumpTimer -= timeElapsed;
				
				// check to start jump sound
				if(mKeyCode != mPrevKeyCode){
					// PlayerRenderer consumes this flag to restart its in-air animation.
					mController.mJumpedInAir = true;
					SoundManager.playSound(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
				}
			}
		} else if(mController.mScene.mGameInfo.mControlsType == GameInfo.CONTROLS_CLASSIC &&
				mController.mHud.mDisplayedControls == Hud.CONTROLS_LEFTRIGHT){
			// if up pressed, jump
			if(mUpBtnPressed && mJumpTimer > 0 && (mUpBtnPressed != mPrevUpBtnPressed || mJumpTimer == JUMP_TIMER)){
				// Raises the velocity to at least 336*mJumpScale. The mJumpTimer == JUMP_TIMER
				// case lets an up button already held fire in the same frame as the ground jump.
				if(mPhysics.mVelY < (MAX_JUMP_VELOCITY*1.4f * mController.mJumpScale))
					mPhysics.mVelY = MAX_JUMP_VELOCITY*1.4f * mController.mJumpScale;
				// Each tap costs half the budget, so a full timer covers about two taps.
				mJumpTimer -= JUMP_TIMER *0.5f;
				mController.mJumpedInAir = true;
				SoundManager.playSound(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
			}
		} else {
			// press the button anew to jump higher
			if(mKeyCode != 0 && mJumpTimer > 0 && (mPhysics.mVelY >= 0 || mController.mFlying) &&
			   (mKeyCode != mPrevKeyCode || mJumpTimer == JUMP_TIMER)){
				// This is the same tap boost as the up button, triggered by a fresh side press.
				if(mPhysics.mVelY < (MAX_JUMP_VELOCITY*1.4f * mController.mJumpScale))
					mPhysics.mVelY = MAX_JUMP_VELOCITY*1.4f * mController.mJumpScale;
				mJumpTimer -= JUMP_TIMER *0.5f;
				mController.mJumpedInAir = true;
				
				SoundManager.playSound(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
			}
		}
	}
	
	public void startJumpEffects(){
		// start smoking!
		int numOfSmokes = mRandom.nextInt(4);
		// Creates 3 to 6 smoke puffs, spread leftward from half a size right of centre at the
		// player's bottom edge, in steps of size/(3+numOfSmokes).
		for(int i=0; i<numOfSmokes+3; i++){
			// position from left to right
			mParticles.newParticle(mEntity.mPosX +mEntity.mSizeX/2.0f -mRandom.nextInt(numOfSmokes+3) * mEntity.mSizeX/(3.0f+numOfSmokes), mEntity.mPosY-mEntity.mSizeY,
								   0, (mRandom.nextInt(2) == 0 ? 12.5f : 25.0f), 0.3f, TextureManager.TEXTID_SMOKE);
		}
		
		// In big mode the slow, loudest variant of the sound plays instead.
		if(mController.mBigModeTimer <= 0)
			SoundManager.playSound(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, 0.75f, mEntity.mPosX, mEntity.mPosY);
		else SoundManager.playSoundSlow(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
	}
	
	public void startSmokingEffect(){
		// Called every frame during cannon or barrel flight, with about a 30% chance per frame of
		// a puff on a grid shifted left of the player.
		if(mRandom.nextInt(100) < 30)
			mParticles.newParticle(mEntity.mPosX -mEntity.mSizeX*2 +mRandom.nextInt(4)*mEntity.mSizeX*2/3.0f, mEntity.mPosY-mEntity.mSizeY +mRandom.nextInt(4)*mEntity.mSizeY*2/3.0f,
							   0, (mRandom.nextInt(2) == 0 ? 12.5f : 25.0f), 0.3f, TextureManager.TEXTID_SMOKE);
	}
}
