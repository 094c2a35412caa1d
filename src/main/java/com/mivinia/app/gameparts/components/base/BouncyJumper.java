package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;

/**
 * Picks the frame from the vertical velocity. mPhysics must not be null.
 */
public class BouncyJumper extends BouncySprites {
    protected Physics mPhysics;
    
    /**
     * @param p is used to get the actual vertical velocity to pick the animation frame
     */
    public BouncyJumper(Entity e, Camera c, Physics p, int textureID) {
        super(e, c);
        mPhysics = p;
        mTextureID = textureID;
    }

    @Override
    public void process(float elapsedTime) {
        if (mSprites == null)
            initBuffers();
        
        if (mPhysics.mVelY < 0) {
            mSprites[0].process(elapsedTime);
        } else {
            // Example: velocity 100 gives frame 4, and 216 or more gives the last frame.
            mSprites[Math.min((int)(mPhysics.mVelY / 24.0f), (FRAME_NUM - 1))].process(elapsedTime);
        }
    }
}
