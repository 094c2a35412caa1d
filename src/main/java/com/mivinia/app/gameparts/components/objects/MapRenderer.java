/*
 * Draws a map pickup and, once pickedUp is called, flies it across the screen to a fixed spot
 * beside the HUD score line. pickedUp converts the entity from world to screen coordinates, stops
 * gravity and collision, and stores the full offset to the target. process then moves the map
 * along that offset each frame and disables the entity on arrival, falling back to the normal
 * bouncing renderer until pickup.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

public class MapRenderer extends BouncyJumper {

	public static final float ANIMATION_TIME = 0.2f;
	
	private Sprite mSprite;
	private Collision mCollision;
	private float mVelX;
	private float mVelY;
	public boolean isPickedUp;
	
	public MapRenderer(Entity entityToRender, Camera camera, Physics physicsComponent, Collision collision) {
		super(entityToRender, camera, physicsComponent, TextureManager.TEXTID_MAP);
		mLayer = FOREGROUND_LAYER;
		// This separate sprite supplies the vertex buffer for the flight, so its buffers and
		// textures are set up alongside the base renderer's.
		mSprite = new Sprite(mEntity, TextureManager.TEXTID_MAP, mCamera, 0.0f);
		isPickedUp = false;
		mCollision = collision;
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
		mSprite.initBuffers();
	}
	
	public void pickedUp() {
		isPickedUp = true;
		mEntity.mFlags &= ~Entity.FLAG_SOLID;
		mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		mEntity.mFlags |= Entity.FLAG_ALWAYSDRAWABLE;
		// World to screen conversion: the offset from the camera is scaled and added to the screen
		// centre, which is half the screen width horizontally and 240 vertically.
		mEntity.mPosX = AppInfo.mScrWidth/2 + (mEntity.mPosX - mCamera.mPosX)*DrawingTools.mGlobalScale;
		mEntity.mPosY = 240.0f + (mEntity.mPosY - mCamera.mPosY)*DrawingTools.mGlobalScale;
		// The velocity holds the whole remaining offset, so process, which moves by vel*dt*2,
		// covers the path in about half a second.
		mVelX = AppInfo.mScrWidth - Hud.SCORE_LINE_BORDER - 80.0f - mEntity.mPosX;
		mVelY = Hud.SCORE_LINE_POSY - mEntity.mPosY;
		mCollision.isGhost = true;
		mPhysics.mGravityConstant = 0.0f;
	}
	
	@Override
	public void process(float timeElapsed) {
		if (isPickedUp) {
			// Arrival is tested with a 25-unit box on both axes, because the stepped motion would
			// rarely land on the target exactly.
			if (Math.abs(mEntity.mPosX - (AppInfo.mScrWidth - Hud.SCORE_LINE_BORDER - 80.0f)) < 25.0f && Math.abs(mEntity.mPosY - Hud.SCORE_LINE_POSY) < 25.0f) {
				mEntity.mEnabled = false;
			} else {
				mEntity.mPosX += mVelX*timeElapsed*2.0f;
				mEntity.mPosY += mVelY*timeElapsed*2.0f;
				DrawingTools.drawQuad(mEntity.mPosX, mEntity.mPosY, mSprite.mVertexBuffer, null, TextureManager.TEXTID_MAP);
				// The map now lives in screen coordinates, so camera zoom must not scale it.
				DrawingTools.makeLastCommandZoomImmune();
				// The scale is the remaining fraction of the vertical path times 1.5, with 0.8 as
				// its floor. For example, it is 1.5 at the start, and past about 53% of the path
				// it stays at 0.8. The check avoids dividing by zero when the map starts level
				// with the target.
				if (mVelY != 0.0f)
					DrawingTools.setScaleOnLastCommand(Math.max(Math.abs(mEntity.mPosY - Hud.SCORE_LINE_POSY)/Math.abs(mVelY) * 1.5f, 0.8f));
			}
		} else {
			super.process(timeElapsed);
		}		
	}
	
	@Override
	public void preloadTextures() {
		mSprite.preloadTextures();
		super.preloadTextures();
	}
}
