/*
 * Cycles a BouncySprites frame set forward then backward every 0.5 seconds, processing only the
 * frame the timer selects.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;

public class BouncyBeats extends BouncySprites {
    public static final float ANIMATION_HALF_TIME = 0.25f;

    public float timer;

    public BouncyBeats(Entity e, Camera c, int textureID) {
        super(e, c);
        timer = 0.0f;
        mTextureID = textureID;
    }

    @Override
    public void process(float elapsedTime) {
        if (mSprites == null) {
            initBuffers();
        }
        
        timer += elapsedTime;
        if (timer >= 2.0f*ANIMATION_HALF_TIME) {
            timer = 0.0f;
        }

        // Each of the ten frames lasts 0.025 s: timer 0.11 picks frame 4 on the way up, timer 0.41
        // picks frame 9 - 6 = 3 on the way back.
        if (timer < ANIMATION_HALF_TIME) {
            mSprites[(int)(timer / (ANIMATION_HALF_TIME / FRAME_NUM))].process(elapsedTime);
        } else {
            mSprites[(FRAME_NUM - 1) - (int)((timer - ANIMATION_HALF_TIME) / (ANIMATION_HALF_TIME / FRAME_NUM))].process(elapsedTime);
        }
    }
}
