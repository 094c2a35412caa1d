/*
 * Runs the level finish as a state machine advanced by process each frame. The first player
 * contact in STATE_IDLE finds the player's Physics and PlayerMovement, overrides its controls,
 * hides the HUD controls and starts positioning. The player is then steered with synthetic key
 * codes to within 25 on x of the finish. It waits out CHARGING_DELAY while being damped, then is
 * launched upward. When the player's y passes the finish, isBricked is set, stars burst and the
 * win music plays. The player then hops left and right while the scene darkens to 1, the results
 * are shown, and background stars keep falling.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.PlayerMovement;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class FinishController extends CollisionReceiver {
	/**
	 * Minimum seconds of steering before the player may be stopped under the finish.
	 */
	public static final float POSITIONING_DELAY = 0.75f;
	public static final float CHARGING_DELAY = 2.0f;
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_POSITIONING = 1;
	public static final int STATE_CHARGING = 2;
	public static final int STATE_STARTJUMP = 3;
	public static final int STATE_JUMPING = 4;
	public static final int STATE_FINISHED = 5;
	public static final int STATE_RESULTS = 6;
	public int mState;
	
	public Entity mPlayer;
	public PlayerMovement mPlayerMovement;
	public Physics mPlayerPhysics;
	public Collision mPlayerCollision;
	/**
	 * Shared countdown. It holds the positioning delay, then the charging delay, then the 0.3 s
	 * spacing between background star bursts in STATE_RESULTS.
	 */
	public float mTimer;
	/**
	 * Set once when the jumping player passes the finish; FinishRenderer reads it to pick its
	 * sprite.
	 */
	public boolean isBricked;
	
	private Particles mParticles;
	private Random mRandom;
	
	private Scene mScene;
	private Hud mHud;
	/**
	 * Either 1 or -1; playerLeftRightJumping flips it on every frame the player touches ground.
	 */
	private float mMovementDir;
	
	public FinishController(Entity parent, Particles particles, Scene scene, Hud hud) {
		super(parent);
		isBricked = false;
		mState = STATE_IDLE;
		mParticles = particles;
		mRandom = new Random();
		mScene = scene;
		mHud = hud;
		mMovementDir = 1;
	}
	
	public void receive (Entity entity, Collision collision) {
        if ((entity.mFlags&Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
        	//Consume collision
        	collision.collisionHandled = true;
        	
        	// Only the first contact does the setup. Later contacts are still marked handled but
        	// change nothing else.
        	if (mState == STATE_IDLE) {
        		mPlayer = entity;
        		mPlayerCollision = collision;
        		
        		// Picks the player's Physics and PlayerMovement off its component list; if several
        		// match, the last one found is kept.
        		for (int i = 0, n = entity.components.size(); i < n; i++) {
	                Component comp = entity.components.get(i);
	                if (comp instanceof Physics)
	                	mPlayerPhysics = (Physics)comp;
	                if (comp instanceof PlayerMovement)
	                	mPlayerMovement = (PlayerMovement)comp;
	            }
        		
        		mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
        		
        		mState = STATE_POSITIONING;
        		mTimer = POSITIONING_DELAY;
        		
        		mPlayerMovement.mControlsOverrided = true;
        		mHud.mDisplayedControls = Hud.CONTROLS_NONE;
        		((PlayerInteractions)mPlayer.collisionReceiver).mCannonFlying = false;
        		mPlayerPhysics.mResistanceConstant = 1.0f;
        		
        		// Reported once per finish, because this block only runs when leaving STATE_IDLE.
        		AdManager.handleEvent(8);
        	}
        }
    }

	public void process(float timeElapsed) {
		switch (mState) {
		case STATE_IDLE:
		default:
			break;
		case STATE_POSITIONING:
			mTimer -= timeElapsed;
			
			// Both conditions are needed: at least 0.75 s of steering, and the player within 25 of
			// the finish on x.
			if (mTimer < 0 && Math.abs(mPlayer.mPosX - mEntity.mPosX) < 25) {
				if (mPlayerPhysics.mResistanceConstant != 1.0f)
					mPlayerPhysics.mVelX = 0;
				mPlayerMovement.mKeyCode = 0;
				mTimer = CHARGING_DELAY;
				mState = STATE_CHARGING;
				break;
			}
			
			// The player is steered toward the finish with KEYCODE_DPAD_RIGHT from below its x and
			// KEYCODE_DPAD_LEFT from above it.
			if (mPlayer.mPosX < mEntity.mPosX)
				mPlayerMovement.mKeyCode = PlayerMovement.KEYCODE_DPAD_RIGHT;
			if (mPlayer.mPosX > mEntity.mPosX)
				mPlayerMovement.mKeyCode = PlayerMovement.KEYCODE_DPAD_LEFT;
			
			// Above 240 of horizontal speed the player is slowed by playerBreaking; otherwise
			// jumping is allowed.
			if (Math.abs(mPlayerPhysics.mVelX) > 240) {
				playerBreaking(timeElapsed);
			} else {
				mPlayerMovement.mCanJump = true;
			}
			
			break;
		case STATE_CHARGING:
			mTimer -= timeElapsed;
			
			if (mTimer < 0) {
				mState = STATE_STARTJUMP;
			} else {
				playerBreaking(timeElapsed);
			}
			
			break;
		case STATE_STARTJUMP:
			mPlayerMovement.mCanJump = true;
			mPlayerPhysics.mVelX = 0;
			// A single upward launch of 480. STATE_JUMPING then waits for the player's y to exceed
			// the finish's y.
			mPlayerPhysics.mVelY = 480;
			mState = STATE_JUMPING;
			((PlayerInteractions)mPlayer.collisionReceiver).makeHimSmile();
			
			break;
		case STATE_JUMPING:
			mPlayerMovement.mCanJump = true;
			
			if (!isBricked && mPlayer.mPosY > mEntity.mPosY) {
				isBricked = true;
				mState = STATE_FINISHED;
				sparkelBoom();
				SoundManager.playMusic(SoundManager.MUSICID_WINLOOP, SoundManager.VOLUME_NORMAL);
			}
			
			break;
		case STATE_FINISHED:
			playerLeftRightJumping();
			
			// Darkening takes 3 s to reach 1 without a strawberry and 7 s with one. The clamp
			// makes the exact equality check below reachable.
			if (mScene.mStrawberry == null)
		    	mScene.mDarkenColor += timeElapsed/3f;
			else
				mScene.mDarkenColor += timeElapsed/7f;
		    if (mScene.mDarkenColor > 1)
		    	mScene.mDarkenColor = 1;
		    if (mScene.mDarkenColor == 1) {
		    	mState = STATE_RESULTS;
		    	mHud.onShowResults();
		    }
		    
		    break;
		case STATE_RESULTS:
			// mTimer is still negative from STATE_CHARGING, so the first burst comes on the first
			// results frame.
			mTimer -= timeElapsed;
	    	if (mTimer < 0) {
	    		mTimer = 0.3f;
	    		sparkelBackground();
	    	}
	    	
	    	playerLeftRightJumping();
	    	((PlayerInteractions)mPlayer.collisionReceiver).makeHimSmile();
	    	
			break;	
		}
	}
	
	private void playerLeftRightJumping() {
		mPlayerMovement.mCanJump = true;
		if (mMovementDir == 1)
			mPlayerMovement.mKeyCode = PlayerMovement.KEYCODE_DPAD_RIGHT;
		if (mMovementDir == -1)
			mPlayerMovement.mKeyCode = PlayerMovement.KEYCODE_DPAD_LEFT;
		// Direction flips on every frame with ground contact, so the player heads the other way
		// after each landing.
		if (mPlayerCollision.onBottomCollision)
			mMovementDir *= -1;
	}
	
	/**
	 * On the ground it only calls startJumpEffects. In the air it pulls vertical speed down at
	 * 2400 per second to a floor of -240, and leaves a speed already at or below -240 alone. For
	 * example, at dt 0.05 a speed of 0 goes to -120, then to -240, and stays there.
	 */
	private void playerBreaking(float timeElapsed) {
		if (mPlayerCollision.onBottomCollision) {
			mPlayerMovement.startJumpEffects();
		} else if (mPlayerPhysics.mVelY > -240) {
			mPlayerPhysics.mVelY -= 2400*timeElapsed;
			if (mPlayerPhysics.mVelY < -240)
				mPlayerPhysics.mVelY = -240;
		}
	}
	
	public void sparkelBoom() {
		// Forty stars start 50 above the finish on y. Their x speed runs from -300 to 275 and y
		// speed from -150 to 125, in steps of 25. Scale is 2 or 3, rotation 0 to 44, and each
		// color channel 0 or 1.
		for (int i = 0; i < 40; i++) {
			mParticles.newParticle(mEntity.mPosX,
					mEntity.mPosY + 50,
					-300 + mRandom.nextInt(24)*25,
					-150 + mRandom.nextInt(12)*25,2.5f, TextureManager.TEXTID_WHITESTAR);
			mParticles.setScaleRotationOnLastParticle(2 + mRandom.nextInt(2), mRandom.nextInt(45));
			mParticles.setColorOnLastParticle(mRandom.nextInt(2), mRandom.nextInt(2), mRandom.nextInt(2));
		}
	}
	
	private void sparkelBackground() {
		for (int i = 0; i < 5; i++) {
			// Five stars per burst, each at a random x across the screen and y -25. Their x speed
			// runs from -150 to 150 in steps of 25 and y speed is 150; they are marked zoom
			// immune.
			mParticles.newParticle(mRandom.nextInt(AppInfo.mScrWidth), -25,
					-150 + mRandom.nextInt(13)*25,
					150, mRandom.nextInt(5), TextureManager.TEXTID_WHITESTAR);
			mParticles.setScaleRotationOnLastParticle(2 + mRandom.nextInt(2), mRandom.nextInt(45));
			mParticles.setColorOnLastParticle(mRandom.nextInt(2), mRandom.nextInt(2), mRandom.nextInt(2));
			mParticles.makeZoomImmuneLastParticle();
		}
	}

}
