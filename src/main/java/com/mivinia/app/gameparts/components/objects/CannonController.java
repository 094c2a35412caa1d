package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.PlayerFirer;
import com.mivinia.engine.DrawingTools;

public class CannonController extends PlayerFirer {

	// how fast we rotate
	public static final float ROTATION_SPEED = 40;
	// how fast we shovel the player through the air
	public static final float FIRE_FORCE = 640 * 1.5f;
	
	// is it a golden cannon? Golden cannons zoom in while mounted.
	public boolean isGolden;
	// is it idle? Idle cannons stay at 45 degrees.
	public boolean isIdle;
	
	private float mZoomLevel;

	public CannonController(Entity pEntity, boolean idle, boolean golden, Camera camera, Hud hud) {
		// Cannons always pass true for the safe flag.
		super(pEntity, camera, hud, true);
		isGolden = golden;
		isIdle = idle;
		mZoomLevel = 1.f;
	}
	
    public void setupPlayerPos() {
        mPlayer.mPosX = mEntity.mPosX;
        mPlayer.mPosY = mEntity.mPosY + mEntity.mSizeY;
    }


	public void firePlayer(float dx, float dy) {
		mPlayer.mPosX = mEntity.mPosX + 1.75f * dx * mEntity.mSizeX;
		// The exit point is 1.75 sizes along the firing direction plus 16.67 upward. Gravity is
		// not changed, unlike barrels.
		mPlayer.mPosY = mEntity.mPosY + 1.75f * dy * mEntity.mSizeY + 16.666666f;
		
		int n = mPlayer.components.size();
		for (int i = 0; i < n; i++) {
			Component c = mPlayer.components.get(i);
			if (c instanceof Physics) {
				((Physics)c).mVelX = dx * FIRE_FORCE;
				((Physics)c).mVelY = dy * FIRE_FORCE;
				((Physics)c).mResistanceConstant = 0;
			}
		}
		
		// tell the player he's been fired from a cannon
		((PlayerInteractions)mPlayer.collisionReceiver).mCannonFlying = true;
		
	}
	
	
	public void process(float timeElapsed) {
		if (isMounted) {
			setupPlayerPos();
			if (isGolden) {
				// setZoom gets the value from before this frame's increase. The zoom grows 3 per
				// second and is capped at 2, so it takes about 0.33s from 1.
				DrawingTools.setZoom(mZoomLevel);
				mZoomLevel += 3 * timeElapsed;
				if (mZoomLevel > 2) {
					mZoomLevel = 2;
				}
			}
			// At zoom 1 the offset is (320, 80); at zoom 2 it is (640, 160).
			mCamera.mOffsetX = mZoomLevel * 480f / 3 * 2;
			mCamera.mOffsetY = mZoomLevel * 480f / 6;
			mCamera.smoothFollow = true;
			
			// FLAG_ALWAYSVISIBLE is set while mounted and cleared only when the zoom decays back to 1 after
			// dismounting.
			mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		} else {
			if (mZoomLevel > 1) {
				// Shrinks at 2 per second, so it takes 0.5s from 2 back to 1.
				mZoomLevel -= timeElapsed * 2;
				if (mZoomLevel < 1) {
					mZoomLevel = 1;
					mEntity.mFlags &= ~Entity.FLAG_ALWAYSVISIBLE;
				}
			}
		}
		
		super.process(timeElapsed);
		
		// swing the cannon between 0 and 45 degrees while mounted
		if (isMounted) {
			if (isIdle) {
				mRotation = 45;
			} else {
				mRotation += mRotationDirection * timeElapsed * ROTATION_SPEED;
				
				if (mRotation > 45) {
					mRotation = 45;
					mRotationDirection *= -1;
				}
				if (mRotation < 0) {
					mRotation = 0;
					mRotationDirection *= -1;
				}
			}
		}
		
	}

	
	/**
	 * The zoom level is not reset here; only the rotation, the upward direction and the explosion
	 * are.
	 */
	public void popState() {
		mRotation = 0;
		mRotationDirection = 1;
		
		mExplosion.popState();
	}
	
}
