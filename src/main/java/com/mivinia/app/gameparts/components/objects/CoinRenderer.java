/*
 * Draws a coin and runs its three modes: idle, bricked and picked up. An idle coin shows the
 * animation frame the scene hands out. bricked() awards score at once, plays a sound and makes the
 * focused player smile, then pops the coin upward under gravity for ANIMATION_TIME. After that it
 * calls pickedUp(), which can also be called directly. pickedUp() converts the coin to screen
 * coordinates and flies it toward the coin counter, drawn zoom immune. When the coin arrives, the
 * entity is disabled and the coin count rises by one.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.ScoreSprites;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

public class CoinRenderer extends DrawableComponent {
	/**
	 * Seconds the bricked pop lasts. With the launch speed of 240 and gravity of 480 set below,
	 * the coin is still rising at 144 when the pop ends, about 38 units above where it started.
	 */
	public static final float ANIMATION_TIME = 0.2f;
	
	private Sprite mSprite;
	private Scene mScene;
	private float timer;
	private float mVelX, mVelY;
	
	private ScoreSprites mScoreSprites;
	
	public boolean isPickedUp;
	private boolean isBricked;
	
	public CoinRenderer(Entity parent, Camera camera, Scene scene, ScoreSprites scoreSprites, Particles particles) {
		super(parent, camera);
		mLayer = FOREGROUND_LAYER;
		mScene = scene;
		mSprite = new Sprite(mEntity, TextureManager.coinTextures[0], mCamera, 0);
		isPickedUp = false;
		mScoreSprites = scoreSprites;
		isBricked = false;
	}
	
	public void initBuffers() {
		mSprite.initBuffers();
	}
	
	/**
	 * Clears solidity and forces the entity always visible and always drawable, so the coin keeps
	 * rendering while it flies in screen space.
	 */
	public void pickedUp() {
		isPickedUp = true;
		mEntity.mFlags &= ~Entity.FLAG_SOLID;
		mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
		mEntity.mFlags |= Entity.FLAG_ALWAYSDRAWABLE;
		
		// Switch to screen coordinates and head for the coin counter
		mEntity.mPosX = AppInfo.mScrWidth/2 + (mEntity.mPosX - mCamera.mPosX)*DrawingTools.mGlobalScale;
		mEntity.mPosY = 240 + (mEntity.mPosY - mCamera.mPosY)*DrawingTools.mGlobalScale;
		// Velocity is the whole offset to the counter spot, and process moves by twice that per
		// second. So the flight takes about half a second whatever the distance: an offset of 400
		// moves 12.8 per 0.016 s frame.
		mVelX = AppInfo.mScrWidth - Hud.SCORE_LINE_BORDER - 80 - mEntity.mPosX;
		mVelY = Hud.SCORE_LINE_POSY - mEntity.mPosY;
	}
	
	public void bricked() {
		isBricked = true;
		timer = ANIMATION_TIME;
		mVelY = 240;
		// Score, sound and the player's smile all come at the moment of the hit, not when the coin
		// reaches the counter.
		mScene.mGameInfo.incScore(GameInfo.mScoreIncCoin);
		mScoreSprites.newScore(GameInfo.mScoreIncCoin, mEntity.mPosX, mEntity.mPosY);
		SoundManager.playSound(SoundManager.SOUNDID_COIN, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
		
		if (mScene.mFocusedEntity != null && mScene.mFocusedEntity.collisionReceiver instanceof PlayerInteractions) {
			((PlayerInteractions)mScene.mFocusedEntity.collisionReceiver).makeHimSmile();
		}
	}
	
	public void process(float timeElapsed) {
		if (isPickedUp) {
	    	// Arrival needs both axes within 25 of the counter spot. Only then is the coin counted
	    	// and the entity disabled.
	    	if (Math.abs(mEntity.mPosX - (AppInfo.mScrWidth - Hud.SCORE_LINE_BORDER - 80)) < 25 &&
	    		Math.abs(mEntity.mPosY - Hud.SCORE_LINE_POSY) < 25) {
	    		mEntity.mEnabled = false;
	    		mScene.mGameInfo.mCoins++;
	    	} else {
	    		mEntity.mPosX += mVelX*timeElapsed*2f;
	    		mEntity.mPosY += mVelY*timeElapsed*2f;
	    		
	    		DrawingTools.drawQuad(mEntity.mPosX, mEntity.mPosY, mSprite.mVertexBuffer, null, TextureManager.coinTextures[0]);
	    		DrawingTools.makeLastCommandZoomImmune();
	    		
	    		// Scale falls from 1.5 at the start, where the remaining offset equals mVelY, to a
	    		// floor of 0.8 once less than about 53% of the vertical offset remains. The mVelY
	    		// check avoids a zero divisor when the coin starts level with the counter.
	    		if (mVelY != 0)
	    			DrawingTools.setScaleOnLastCommand(Math.max(Math.abs(mEntity.mPosY - Hud.SCORE_LINE_POSY)/Math.abs(mVelY) * 1.5f, 0.8f));
	    	}
		} else if (isBricked) {
			timer -= timeElapsed;
			
			mVelY -= 480*timeElapsed;
			mEntity.mPosY += mVelY*timeElapsed;
		
			if (timer <= 0) {
				pickedUp();
			} else {
				mSprite.mTextureId = TextureManager.coinTextures[0];
				mSprite.process(timeElapsed);
			}
		} else {
			// Idle coins read their frame from the scene, so the coins of one scene animate in
			// step.
			mSprite.mTextureId = TextureManager.coinTextures[mScene.getCoinFrame()];
			mSprite.process(timeElapsed);
		}
    }
	
	public void preloadTextures() {
		for (int i = 0; i < TextureManager.coinTextures.length; i++)
			DrawingTools.preloadTexture(TextureManager.coinTextures[i]);
	}
	
	public int getTypicalTextureId() {
		return TextureManager.coinTextures[0];
	}

}
