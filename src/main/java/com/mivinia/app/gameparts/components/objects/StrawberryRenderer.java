/*
 * Draws a bouncing strawberry body plus a blinking "thanks" sprite. It also shrinks the entity's
 * collision size below the drawn size.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.TextureManager;

public class StrawberryRenderer extends DrawableComponent {
	
	private BouncyJumper mBody;
	private Sprite mThxSprite;
	private float mFrameTimer;
	
	public StrawberryRenderer(Entity parent, Camera camera, Physics physics) {
		super(parent, camera);
		
		// The body is created and sized from the entity's original mSizeX, before the shrink
		// below.
		mBody = new BouncyJumper(mEntity, mCamera, physics, TextureManager.TEXTID_STRAWBERRY);
		
		mBody.mDrawableSizeX = mBody.mDrawableSizeY = mEntity.mSizeX;
		// The collision size becomes 6/7 of the drawn size, so an entity of size 35 is drawn at 35
		// but collides as 30.
		mEntity.mSizeX = mEntity.mSizeY = mBody.mDrawableSizeX / 7f * 6f;
		
		mBody.initBuffers();
		
		mThxSprite = new Sprite(mEntity, TextureManager.TEXTID_STRAWBERRY_THX, mCamera, 0f);
		mThxSprite.mOffsetX = mThxSprite.mOffsetY = 50f;
		
		mFrameTimer = 0f;
	}

	@Override
	public void process(float timeElapsed) {
		mBody.process(timeElapsed);
		
		// the thanks sprite blinks: visible for one second out of every two
		mFrameTimer += timeElapsed;
		// The timer resets only after passing 2 s, so each cycle runs slightly past 2 s depending
		// on frame length.
		if(mFrameTimer > 2f) mFrameTimer = 0f;
		if(mFrameTimer < 1f) mThxSprite.process(timeElapsed);
	}

	@Override
	public void preloadTextures() {
		mThxSprite.preloadTextures();
		mBody.preloadTextures();
	}

	@Override
	public int getTypicalTextureId() {
		return mBody.getTypicalTextureId();
	}
}
