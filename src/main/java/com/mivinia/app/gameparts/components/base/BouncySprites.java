/*
 * Builds FRAME_NUM sprites of one texture. Their width steps down from the drawable width toward
 * the entity's width, while their height steps up from the entity's height toward the drawable
 * height. Subclasses choose which frame to process, and the base process draws nothing.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.DrawingTools;

public class BouncySprites extends DrawableComponent {
    public static final int FRAME_NUM = 10;

    public Sprite[] mSprites;
    public int mTextureID;

    public BouncySprites(Entity e, Camera c) {
        super(e, c);
    }

    @Override
    public void initBuffers() {
        mSprites = new Sprite[FRAME_NUM];
        for (int i = 0; i < FRAME_NUM; i++) {
            mSprites[i] = new Sprite(mEntity, mTextureID, mCamera, 0.0f);
            // With drawable size 100 and entity size about 85.7, frame 0 is 100 wide and 85.7
            // tall, frame 9 about 87.1 wide and 98.6 tall.
            mSprites[i].mDrawableSizeX = mDrawableSizeX - ((mDrawableSizeX - mEntity.mSizeX) / FRAME_NUM) * i;
            mSprites[i].mDrawableSizeY = mEntity.mSizeY + ((mDrawableSizeY - mEntity.mSizeY) / FRAME_NUM) * i;
            mSprites[i].initBuffers();
        }
    }
    
    public void setSpritesIgnoreCamera(boolean ignoreCamera) {
        if (mSprites != null) {
            for (int i = 0; i < FRAME_NUM; i++) {
                mSprites[i].mIgnoreCamera = ignoreCamera;
            }
        }
    }

    @Override
    public void process(float elapsedTime) {}

    @Override
    public void preloadTextures() {
        DrawingTools.preloadTexture(mTextureID);
    }
    
    @Override
    public int getTypicalTextureId() {
        return mTextureID;
    }
}
