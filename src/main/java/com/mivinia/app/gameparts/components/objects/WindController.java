/*
 * Makes a wind zone that turns on only while an entity with FLAG_PLAYER touches it. It is cleared
 * at the end of every process call. While on, it raises mDensity, sets the shared Physics.mWind,
 * and for rightward wind also zooms out and offsets the camera. When off, it fades density and
 * zoom back down. WindRenderer reads mDensity and mDir to draw the overlay.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;

public class WindController extends CollisionReceiver {
	
	public static final float WIND_SPEED = 1440f;
	public static final float WIND_ZOOM = 1.3f;
	public float mDensity;
	public boolean isActive;
	public int mDir;
	private float mZoomLevel;
	private Camera mCamera;

	public WindController(Entity parent, String dir, Camera camera) {
		super(parent);
		
		mDensity = 0f;
		
		// Any string other than "left" gives rightward wind.
		if(dir.equals("left")) mDir = -1;
		else mDir = +1;
		
		isActive = false;
		mZoomLevel = 1f;
		mCamera = camera;
	}

	@Override
	public void receive(Entity e, Collision c) {
		// Every collider is marked handled, but only entities with FLAG_PLAYER switch the wind on.
		c.collisionHandled = true;

		if((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			isActive = true;
		}
	}

	@Override
	public void process(float timeElapsed) {
		if(isActive) {
			// Density rises to 1 over one second while active and falls at 2 per second when
			// inactive.
			if(mDensity < 0f) mDensity = 0f;
			mDensity += timeElapsed * 1f;
			if(mDensity > 1f) mDensity = 1f;
			
			// Leftward wind uses a fixed speed smaller than WIND_SPEED and leaves zoom and camera
			// offset untouched.
			if(mDir == -1) Physics.mWind = -1234.2856f;
			else {
				Physics.mWind = +WIND_SPEED;
				
				if(mZoomLevel < WIND_ZOOM) {
					// The zoom grows by (1.3 - 1) / 2 = 0.15 per second, so it goes from 1 to 1.3
					// in 2 s.
					mZoomLevel += (timeElapsed * (WIND_ZOOM - 1f)) / 2f;
					if(mZoomLevel > WIND_ZOOM) mZoomLevel = WIND_ZOOM;
				}
				
				// The global zoom is only ever raised here, never lowered.
				if(DrawingTools.mZoomLevel < mZoomLevel) DrawingTools.setZoom(mZoomLevel);
				
				// The horizontal camera offset grows with the zoom. At zoom 1.3 it is 1.3 * screen
				// width / 3.
				mCamera.mOffsetX = mZoomLevel * AppInfo.mScrWidth / 3f;
			}
			
			mCamera.smoothFollow = true;
			mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		}
		else {
			if(mDensity > 0f) mDensity -= timeElapsed * 2f;
			
			if(mZoomLevel > 1f) {
				// Zoom drops back to 1 within 0.15 s. FLAG_ALWAYSVISIBLE is cleared only on reaching
				// exactly 1.
				mZoomLevel -= timeElapsed * 2f;
				
				if(mZoomLevel < 1f) {
					mZoomLevel = 1f;
					mEntity.mFlags &= ~Entity.FLAG_ALWAYSVISIBLE;
				}
			}
		}
		
		// must be re-activated by a collision every frame
		isActive = false;
	}
	
	@Override
	public void popState() {
		mDensity = 0f;
		isActive = false;
		// Zoom resumes from the current global zoom, never below 1, so a reset does not jump the
		// zoom.
		mZoomLevel = Math.max(1f, DrawingTools.mZoomLevel);
	}
}
