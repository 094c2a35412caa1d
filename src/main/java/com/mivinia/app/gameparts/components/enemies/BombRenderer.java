/*
 * Draws a bomb as a BouncyJumper sprite until its controller's explosion is running, and from then
 * on draws only the ExplosionRenderer, which shares the controller's ExplosionController. The
 * constructor turns the entity's collision size into the drawable size and shrinks the collision
 * box to six sevenths of it. For example, a size of 42 gives a drawable size of 42 and a collision
 * size of 36.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.ExplosionRenderer;
import com.mivinia.app.gameparts.components.base.Physics;

public class BombRenderer extends BouncyJumper {

    private BombController mController;
    private ExplosionRenderer mExplosion;

    public BombRenderer(Entity parent, Camera camera,
            Physics physics, BombController controller,
            int textureID) {

        super(parent, camera, physics, textureID);

        mController = controller;

        mExplosion = new ExplosionRenderer(mEntity, mCamera, mController.mExplosion);
        mDrawableSizeX = mDrawableSizeY = mEntity.mSizeX; // reset collision size, initBuffers needs it
        // This must come after the previous line, which reads mSizeX before it is shrunk.
        mEntity.mSizeX = mEntity.mSizeY = mDrawableSizeX / 7.0f * 6.0f;
    }

    @Override
    public void initBuffers() {
        super.initBuffers();
        mExplosion.initBuffers();
    }
    
    /**
     * process
     * cares only about explosionRenderer, if it's running
     * otherwise it dispatches to super
     */
    @Override
    public void process(float timeElapsed) {
        // While the explosion runs, the bouncing sprite is neither processed nor drawn.
        if (mController.mExplosion.isRunning()) {
            mExplosion.process(timeElapsed);
        } else {
            super.process(timeElapsed);
        }
    }

    @Override
    public void popState() {
        super.popState();
        mExplosion.popState();
    }
    
    @Override
    public void preloadTextures() {
        mExplosion.preloadTextures();
        super.preloadTextures();
    }
}
