/*
 * Tracks a height increment for this enemy that rises while the scene's focused entity is nearby
 * and falls once it leaves, and BrontoRenderer reads it to scale the head. Each frame the
 * increment moves at a fixed speed and is clamped between zero and MAX_HEIGHT_INCREASE. pushState
 * records the entity's vertical size so that popState can restore it, along with a zero increment.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;

public class BrontoController extends BaseEnemyController{
	
	public static final float HEIGHT_INCREASE_SPEED = 100.0f;
	public static final float MAX_HEIGHT_INCREASE = 37.5f;
	/**
	 * Horizontal reach of the trigger box; the vertical reach is twice this, 200.
	 */
	public static final float RANGE = 100.0f;
	
	/**
	 * Read by BrontoRenderer; process keeps it within 0 to MAX_HEIGHT_INCREASE.
	 */
	public float mHeightInc;
	private Scene mScene;
	private float mStarterSizeY;
	
	public BrontoController(Entity parent, Physics phy, Collision col, Scene scene) {
		super(parent, phy, col);
		mHeightInc = 0.0f;
		mScene = scene;
	}
	
	@Override
	public void process(float timeElapsed) {
		super.process(timeElapsed);
		if(!isDead) {
			if(mScene.mFocusedEntity != null) {
				if(Math.abs(mScene.mFocusedEntity.mPosX - mEntity.mPosX) <= RANGE && 
						Math.abs(mScene.mFocusedEntity.mPosY - mEntity.mPosY) <= RANGE * 2.0f) {
					// At 100 per second with a 0.2 s frame it rises by 20, so starting from zero
					// it hits the 37.5 cap after 0.375 s.
					mHeightInc += HEIGHT_INCREASE_SPEED * timeElapsed;
					if(mHeightInc > MAX_HEIGHT_INCREASE)
						mHeightInc = MAX_HEIGHT_INCREASE;
				}
				else {
					mHeightInc -= HEIGHT_INCREASE_SPEED * timeElapsed;
					if(mHeightInc < 0.0f)
						mHeightInc = 0.0f;
				}
			}
			else {
				// With no focused entity the increment resets at once instead of easing down.
				mHeightInc = 0.0f;
			}
			
		}
	}
	
	@Override
	public void popState() {
		super.popState();
		
		mHeightInc = 0.0f;
		mEntity.mSizeY = mStarterSizeY;
	}
	
	@Override
	public void pushState() {
		super.pushState();
		
		// Captured here so that popState can put the size back.
		mStarterSizeY = mEntity.mSizeY;
	}
}
