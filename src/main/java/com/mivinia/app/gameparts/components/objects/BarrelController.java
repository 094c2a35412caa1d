package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.PlayerFirer;
import com.mivinia.engine.DrawingTools;

/**
 * Barrel that rotates back and forth between a start and a destination angle
 * while the player is mounted, and fires the player in the direction it points.
 */
public class BarrelController extends PlayerFirer {

	// types of barrels:
	// regular barrel.
	public static final int TYPE_NORMAL = 0;
	
	// this one forces a shot when it reaches its destination angle.
	public static final int TYPE_AUTO = 1;
	
	// at what speed does the barrel rotate
	public static final float ROTATION_SPEED = 90;
	// at what speed do we shoot the player
	public static final float FIRE_FORCE = 640 * 1.5f;
	// distance of the camera offset along the destination angle while mounted.
	public static final float OFFSET_DISTANCE = 240 * 1f;
	// how precise the rotation has to be with the destination
	public static final float ROTATION_EPSILON = 3;
	
	// what type of barrel is this?
	public int mType;
	// angles the barrel rotates between.
	public float mRotationStart, mRotationDest;
	// offset of the camera
	public float mOffsetX, mOffsetY;

	/**
	 * Both angles are normalised with correctAngle. popState then sets mRotation to the start
	 * angle and the direction toward the destination.
	 */
	public BarrelController(Entity pEntity, Camera camera, Hud hud, int type, int rotationStart, int rotationDest, boolean safe) {
		super(pEntity, camera, hud, safe);

		mType = type;
		
		// we correct the angles so user doesn't have to receive it in a specific format
		mRotationStart = DrawingTools.correctAngle(rotationStart);
		mRotationDest = DrawingTools.correctAngle(rotationDest);
		
		// we call popstate so that mRotation and mRotationDirection are setupped as they should.
		popState();
	}
	
	
    public void setupPlayerPos() {
    	// keep the player at the barrel's core while mounted
    	mPlayer.mPosX = mEntity.mPosX;
    	mPlayer.mPosY = mEntity.mPosY;
    }


	public void firePlayer(float dx, float dy) {
		// just take the player to the exit hole of the barrel and set it's direction of motion to the correct angle.
		mPlayer.mPosX = mEntity.mPosX + 3.5f * dx * mEntity.mSizeX;
		mPlayer.mPosY = mEntity.mPosY + 3.5f * dy * mEntity.mSizeY;
		
		int n = mPlayer.components.size();
		for (int i = 0; i < n; i++) {
			Component c = mPlayer.components.get(i);
			// Resistance is zeroed and gravity set to 2 for the flight. Only barrels change
			// gravity here; cannons leave it alone.
			if (c instanceof Physics) {
				((Physics)c).mVelX = dx * FIRE_FORCE;
				((Physics)c).mVelY = dy * FIRE_FORCE;
				((Physics)c).mResistanceConstant = 0;
				((Physics)c).mGravityConstant = 2;
			}
		}
		
		// tell the player interactions he's been fired from a barrel
		((PlayerInteractions)mPlayer.collisionReceiver).mBarrelFlying = true;
	}
	
	
	public void process(float timeElapsed) {
		
		if (isMounted) {
			setupPlayerPos();
			
			// we move the camera relative to the barrel along the destination angle.
			mCamera.mOffsetX = DrawingTools.mZoomLevel * DrawingTools.cos(mRotationDest * DrawingTools.DEGTORAD) * OFFSET_DISTANCE;
			mCamera.mOffsetY = DrawingTools.mZoomLevel * DrawingTools.sin(mRotationDest * DrawingTools.DEGTORAD) * OFFSET_DISTANCE;
			mCamera.smoothFollow = true;
			
			// Rotates at 90 degrees per second, then wraps back into the corrected range.
			mRotation += mRotationDirection * timeElapsed * ROTATION_SPEED;
			mRotation = DrawingTools.correctAngle(mRotation);
			
			if (Math.abs(mRotation - mRotationDest) < ROTATION_EPSILON) {
				// when reaching mRotationDest, we turn back towards the start.
				mRotationDirection = DrawingTools.rotationDir(mRotationDest, mRotationStart);
				
				// step just past the destination so this check doesn't trigger again right away
				mRotation = mRotationDest + mRotationDirection * ROTATION_EPSILON;
				// Auto barrels force a shot every time the destination is reached.
				if (mType == TYPE_AUTO) {
					mForceFire = true;
				}
			}
			
			if (Math.abs(mRotation - mRotationStart) < ROTATION_EPSILON) {
				// when reaching start point, we change the rotation direction to the one that will take us to dest.
				mRotationDirection = DrawingTools.rotationDir(mRotationStart, mRotationDest);
				
				// step just past the start point so this check doesn't trigger again right away
				mRotation = mRotationStart + mRotationDirection * ROTATION_EPSILON;
			}
		} 
		
		// The base class runs after the rotation update, so it sees this frame's angle.
		super.process(timeElapsed);
		
	}

	public void popState() {
		mExplosion.popState();
		// Only rotation, direction and the explosion are reset; the type and angles persist.
		mRotation = mRotationStart;
		mRotationDirection = DrawingTools.rotationDir(mRotationStart, mRotationDest);
	}
	
}
