/*
 * Draws the player through BouncyJumper and then adjusts the most recently queued draw command
 * with alpha, rotation, scale, tint and a duplicated eye layer. It reads state from the shared
 * PlayerInteractions and consumes two flags: mJumpedInAir restarts a ten-sprite in-air animation,
 * and mEnemyKilled is cleared every frame. Every DrawingTools call that ends in OnLastCommand
 * targets the body until duplicateLastCommand queues the eyes; after that, the offset applies to
 * the eye command.
 */
package com.mivinia.app.gameparts.components;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import java.util.Random;

public class PlayerRenderer extends BouncyJumper {

	/**
	 * The in-air animation lasts 0.2 s across 10 sprites, 0.02 s each.
	 */
	public static final float JUMP_INAIR_ANIMETIME = 1.0f/5.0f;
	public static final float BLINK_TIME = 3.0f;
	public static final float MAX_EYEBALL_OFFSET = 2.2727273f;
	
	private PlayerInteractions mController;
	private float mScale;
	private float mJumpAnimTimer;
	private float mAlpha;
	private float mHighJumpFlyingAnimTimer;
	
	public boolean mRotating;
	public float mRotation;
	public float mRotationDir;
	public float mBlinkTimer;
	private Random mRandom;
	
	public PlayerRenderer(Entity entity, Camera camera, Physics physics, PlayerInteractions controller){
		super(entity, camera, physics, TextureManager.TEXTID_PLUM);
		
		mController = controller;
		mScale = 1.0f;
		mJumpAnimTimer = JUMP_INAIR_ANIMETIME;
		mHighJumpFlyingAnimTimer = 0;
		mRotating = false;
		mRotationDir = 0;
		mBlinkTimer = 0;
		mRandom = new Random();
	}
	
	@Override
	public void process(float timeElapsed){
		// A mid-air jump restarts the animation and starts a spin. The flag is cleared here so
		// that it fires only once.
		if(mController.mJumpedInAir){
			mJumpAnimTimer = 0;
			mController.mJumpedInAir = false;
			mRotating = true;
		}
		
		// set alpha value
		if(mController.mFlashingTimer < 0 || (int)(mController.mFlashingTimer*1000) / 300 % 2 == 0) {
			// While mFlashingTimer >= 0, visibility alternates every 300 ms. For example, 0.45 s
			// gives 450/300 = 1, which is odd, so alpha is 0.3.
			mAlpha = 1.0f;
		} else {
			mAlpha = 0.3f;
		}
		
		renderPlayer(timeElapsed);
	}
	
	private void renderPlayer(float timeElapsed) {
		if(mSprites == null)
			initBuffers();
		
		if(mJumpAnimTimer < JUMP_INAIR_ANIMETIME) {
			// The sprite index is the timer divided by 0.02, capped at 9. For example, 0.05
			// selects sprite 2.
			mSprites[Math.min((int)(mJumpAnimTimer/(JUMP_INAIR_ANIMETIME/10)),9)].process(timeElapsed);
			mJumpAnimTimer += timeElapsed;
		} else {
			super.process(timeElapsed);
		}
		
		// set alpha value
		DrawingTools.setAlphaOnLastCommand(mAlpha);
		
		// if wind blowing or in high jump mode, rotate
		if(Physics.mWind != 0 || mController.mJumpScale > 1)
			mRotating = true;
		
		// if player on ground, stop rotating unless an enemy was just killed
		if(mController.mCollision.onBottomCollision){
			// On the ground, the spin continues only on a frame where an enemy was just killed.
			mRotating = mController.mEnemyKilled;
			if(!mRotating)
				mRotationDir = 0;
		}
		// Cleared after being read, so the flag affects only one renderer frame.
		mController.mEnemyKilled = false;
		
		// if in special state, also rotate
		if(mController.mBarrelFlying || mController.mCannonFlying || mController.mFlying ||
		   mController.mBigModeTimer >= 0.0f)
			mRotating = true;
		
		// if rotating, rotate
		if(mRotating){
			calculateRotation(timeElapsed);
			DrawingTools.setTextureRotationOnLastCommand(mRotation);
			
			// if smiling, smile
			if(mController.mSmileTimer > 0)
				DrawingTools.setTextureOnLastCommand(TextureManager.TEXTID_PLUM_OPENMOUTH);
		} else {
			// otherwise stand straight
			mRotation = 0;
			mRotationDir = 0;
		}
		
		// grow or shrink the body for big mode
		if(mController.mBigModeTimer < 0 && mScale > 1.0f) {
			// Scale moves toward 1, or toward 2 in big mode, at 1 per second, so a full change
			// takes one second.
			mScale -= timeElapsed;
			if(mScale < 1.0f)
				mScale = 1.0f;
		} else if(mController.mBigModeTimer >= 0 && mScale < 2.0f) {
			mScale += timeElapsed;
			if(mScale > 2.0f)
				mScale = 2.0f;
		}
		DrawingTools.setScaleOnLastCommand(mScale);
		// if big mode, flash red
		if(mController.mBigModeTimer > 0 && (int)(mController.mBigModeTimer*1000) / 300 % 2 == 0){
			// Tints red during alternating 300 ms windows of the big-mode countdown.
			DrawingTools.setColorOnLastCommand(1.0f, 0.0f, 0.0f);
		}
		
		// heartbeat pulse
		if(mController.mHeartbeatTimer >= 0){
			// The pulse adds up to 0.2 at a timer value of 0.2 and falls back to 0 at 0.4. For
			// example, a timer of 0.3 adds 0.1.
			if(mController.mHeartbeatTimer <= 0.2f)
				DrawingTools.setScaleOnLastCommand(mScale +mController.mHeartbeatTimer);
			else DrawingTools.setScaleOnLastCommand(mScale +(0.4f-mController.mHeartbeatTimer));
			
			// red in the middle of the beat
			if(mController.mHeartbeatTimer >= 0.1f && mController.mHeartbeatTimer <= 0.3f)
				DrawingTools.setColorOnLastCommand(1.0f, 0.0f, 0.0f);
		}
		
		// if in high jump mode or flying mode, show magenta or green colors
		if(mController.mJumpScale > 1.0f || mController.mFlying){
			mHighJumpFlyingAnimTimer += timeElapsed;
			if(mHighJumpFlyingAnimTimer > 1.0f){
				mHighJumpFlyingAnimTimer = 0.0f;
			}
			
			// The tint shows during 0–300 ms and 600–900 ms of each one-second cycle.
			if((int)(mHighJumpFlyingAnimTimer*1000) / 300 % 2 == 0){
				if(mController.mFlying){
					DrawingTools.setColorOnLastCommand(0.0f, 1.0f, 0.0f);
				} else {
					DrawingTools.setColorOnLastCommand(1.0f, 0.0f, 1.0f);
				}
			}
		}
		
		// if blinktimer below time, then blink
		mBlinkTimer -= timeElapsed;
		if(mBlinkTimer <= 0){
			// The next blink comes after 3 or 6 s, and the eyes show closed for the last 0.3 s of
			// that interval.
			mBlinkTimer = (BLINK_TIME * (mRandom.nextInt(2)+1)) ;
		}
		
		if(mBlinkTimer <= 0.3f){
			// show blinking eyes
			DrawingTools.duplicateLastCommand(TextureManager.TEXTID_PLUM_EYES);
		} else {
			// draw the eyeballs, looking toward the movement
			DrawingTools.duplicateLastCommand(TextureManager.TEXTID_PLUM_EYEBALLS);
			// The offset is proportional to velocity over the maximum run speed, and both axes use
			// the run speed. For example, mVelX 120 with mRunScale 1 gives 0.5*2.27 ≈ 1.14. No
			// offset is applied when mVelX is 0, even while moving vertically.
			if(mPhysics.mVelX != 0)
				DrawingTools.offsetPosOnLastCommand(absmax(MAX_EYEBALL_OFFSET, (mPhysics.mVelX/(PlayerMovement.MAX_RUN_VELOCITY*mController.mRunScale))*MAX_EYEBALL_OFFSET),
													absmax(MAX_EYEBALL_OFFSET, (mPhysics.mVelY/(PlayerMovement.MAX_RUN_VELOCITY*mController.mRunScale))*MAX_EYEBALL_OFFSET));
		}
	}
	
	/**
	 * Clamps value into the range from -maxabs to maxabs, which assumes maxabs is not negative.
	 */
	private float absmax(float maxabs, float value){
		if(value > maxabs)
			return maxabs;
		if(value < -maxabs)
			return -maxabs;
		return value;
	}
	
	private void calculateRotation(float timeElapsed){
		// When mVelX is 0, the previous direction is kept, so an airborne spin continues.
		if(mPhysics.mVelX < 0){
			mRotationDir = -1;
		} else if(mPhysics.mVelX > 0){
			mRotationDir = 1;
		}
		
		// At or above full run speed, the spin is proportional to velocity; below it, the spin
		// uses a constant rate in the last direction. Moving right decreases mRotation.
		if( Math.abs(mPhysics.mVelX) >= PlayerMovement.MAX_RUN_VELOCITY*mController.mRunScale ){
			mRotation -= mPhysics.mVelX*timeElapsed;
		} else {
			mRotation -= mRotationDir * PlayerMovement.MAX_RUN_VELOCITY*mController.mRunScale * timeElapsed;
		}
	}
}
