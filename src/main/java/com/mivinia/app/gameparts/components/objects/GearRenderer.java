/*
 * Draws a gear made of a fixed body sprite over two background sprites that spin in opposite
 * directions. It also plays a quiet gear sound at the gear's position at a steady interval. The
 * body is processed last, after both spinning layers.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

public class GearRenderer extends DrawableComponent {
	public static final float SOUND_TIME = 0.31f;
	
	public Sprite mBody;
	public Sprite mBk1;
	public Sprite mBk2;
	
	private float mSoundTimer;
	
	public GearRenderer(Entity parent, Camera camera) {
		super(parent, camera);
		mBody = new Sprite(mEntity, TextureManager.TEXTID_GEARBODY, mCamera, 0);
		mBk1 = new Sprite(mEntity, TextureManager.TEXTID_GEARBK1, mCamera, 0);
		mBk2 = new Sprite(mEntity, TextureManager.TEXTID_GEARBK2, mCamera, 0);
		
		mSoundTimer = 0;
	}

	public void initBuffers() {
		mBody.initBuffers();
		mBk1.initBuffers();
		mBk2.initBuffers();
    }
	
	public void process(float timeElapsed) {
		// The two background layers turn in opposite directions at 300 per second of elapsed time.
		mBk2.mRotation -= timeElapsed*300;
		mBk1.mRotation += timeElapsed*300;
		
        mBk2.process(timeElapsed);
        mBk1.process(timeElapsed);
		mBody.process(timeElapsed);
		
		mSoundTimer += timeElapsed;
		// The timer resets to 0 rather than subtracting, so the real gap is the first frame total
		// at or above 0.31 s. For example, 20 frames of 0.016 s give 0.32 s.
		if (mSoundTimer >= SOUND_TIME) {
			mSoundTimer = 0;
			SoundManager.playSound(SoundManager.SOUNDID_GEAR, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
		}
	}
	
    public void preloadTextures() {
    	mBody.preloadTextures();
    	mBk1.preloadTextures();
    	mBk2.preloadTextures();
    }
    
    public int getTypicalTextureId() {
    	return mBody.getTypicalTextureId();
    }

}
