package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.DrawingTools;

import java.util.Random;

/**
 * Rocks the sprite side to side, spins it while dying, flashes it red while recovering, and can
 * overlay a blink texture.
 */
public class BaseEnemyRenderer extends DrawableComponent {
    
    public static final float BLINK_TIME = 1.5f;
    
    /**
     * rotation angle in degree
     */
    public static final float ROTATION_ANGLE = 10.0f;

    /**
     * speed how fast it rotates
     */
    public static final float ROTATION_SPEED = 4.0f;
    public float mRotationConstant = 1.0f;

    // references to other components
    protected Collision mCollision;
    protected Sprite mSprite;
    protected BaseEnemyMovement mMovement;
    protected BaseEnemyController mController;

    /**
     * the rotation direction
     *  1=clockwise
     *  0=no rotation
     * -1=counterclockwise
     */
    public int mRotationDirection;
    
    public float mBlinkTimer;
    private Random mRandom;
    public Integer mBlinkTextureId;

    /**
     * ctor
     * @param parent its the BaseEnemy itself
     * @param camera the camera
     * @param textureID the textureID which the enemy should have
     * @param col the collision component (for getting infos if hitting wall or ground)
     * @param movement the movement component, for getting direction infos
     * @param controller the controller where the enemy values are stored
     */
    public BaseEnemyRenderer(Entity parent,
            Camera camera,
            int textureID,
            Collision col,
            BaseEnemyMovement movement,
            BaseEnemyController controller) {

        super(parent, camera);

        mCollision = col;

        mSprite = new Sprite(mEntity, textureID, mCamera, 0);

        mMovement = movement;
        mController = controller;

        mRotationDirection = 1;
        mBlinkTimer = 0.0f;
        mRandom = new Random();
        mBlinkTextureId = null;
    }

    /**
     * initBuffers: initializes buffers required for sprite rendering.
     */
    @Override
    public void initBuffers() {
        // Set mDrawableSizeX/Y before this call; the sprite copies them here.
        mSprite.mDrawableSizeX = mDrawableSizeX;
        mSprite.mDrawableSizeY = mDrawableSizeY;
        mSprite.initBuffers();
    }

    @Override
    public void process(float timeElapsed) {

        // -- handling rotation on falling / dying
        if (mController.isDead) {
            // deadTimer drops 5 → 0, so the sprite turns at a steady 1000°/s and ends at 0°. A
            // direction of 0 means no spin.
            mSprite.mRotation = mController.deadTimer * 1000 * mRotationDirection;       // spin while dying
        } else {

            // -- handling collision turning
            if (mCollision.onBottomCollision || mCollision.onLeftCollision || mCollision.onRightCollision) {
                // hits the ground, the wall, -> rotation direction turing
                mRotationDirection *= -1;
            }

            // -- handling the rotation
            if ((mRotationDirection == 1 && mSprite.mRotation < ROTATION_ANGLE)
                    || (mRotationDirection == -1 && mSprite.mRotation > -ROTATION_ANGLE)) {
                // 10 × 4 = 40°/s at constant 1, so a full swing from -10° to 10° takes 0.5 s.
                // Direction 0 never rocks.
                mSprite.mRotation += mRotationDirection * ROTATION_ANGLE * timeElapsed * ROTATION_SPEED * mRotationConstant;

                if (Math.abs(mSprite.mRotation) > ROTATION_ANGLE) {
                    mSprite.mRotation = mRotationDirection * ROTATION_ANGLE;
                }
            }
        }

        // The color and duplicate calls below act on the last draw command, so they must follow
        // this call.
        mSprite.process(timeElapsed);

        // -- handling the color for recovering (red flashing)
        if ((mEntity.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS
                && !mController.isDead
                && mController.recoveryTimer > 0.0f) {

            // Red on alternating 300 ms slices. With the default 0.5 s recovery, 0.5–0.3 s left is
            // normal (500/300 = 1, odd) and the last 0.3 s is red.
            if ((int) (mController.recoveryTimer * 1000) / 300 % 2 == 0) {
                DrawingTools.setColorOnLastCommand(1.0f, 0.0f, 0.0f);
            }
        }
        
        if (mBlinkTextureId != null) {
            blink(timeElapsed, mBlinkTextureId);
        }
    }

    /**
     * resets the rotation and the sprite, so the level can restart
     */
    @Override
    public void popState() {

        // Keeps rotation off for renderers set up with direction 0.
        if (mRotationDirection != 0) {
            mRotationDirection = 1;
        }
        
        mSprite.popState();
        mSprite.mRotation = 0.0f;
    }
    
    /**
     * The overlay is drawn while the timer is in (0, 0.3]. A wall hit forces an immediate blink.
     * The timer starts at 0, so the first frame only rearms it.
     */
    protected void blink(float timeElapsed, int textureId) {
        mBlinkTimer -= timeElapsed;
        if (mCollision.onLeftCollision || mCollision.onRightCollision) {
            mBlinkTimer = 0.3f;
        }
        if (mBlinkTimer <= 0.0f) {
            // nextInt(2) is 0 or 1, giving a 1.5 s or 3 s wait.
            mBlinkTimer = BLINK_TIME * (mRandom.nextInt(2) + 1);
        }
        else if (mBlinkTimer <= 0.3f) {
            DrawingTools.duplicateLastCommand(textureId);
        }
    }

    @Override
    public void preloadTextures() {
        mSprite.preloadTextures();
    }
    
    @Override
    public int getTypicalTextureId() {
        return mSprite.getTypicalTextureId();
    }
}
