/*
 * Drives a bomb entity: while its explosion is idle and the bomb has stopped, it launches itself
 * in an arc, and detonate stops it, turns off its collision, solidity and gravity, plays the
 * explosion sound and starts an ExplosionController. Once that explosion finishes, process
 * disables the entity. Until detonation, contacts with player or boss entities are marked handled.
 * popState restores it for a level restart, but a bomb with a parent entity is left disabled.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.ExplosionController;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class BombController extends CollisionReceiver {

    public static final float VELOCITY = 240.0f;

    public ExplosionController mExplosion;

    protected Physics mPhysics;
    protected Collision mCollision;

    public boolean isDetonated;
    public int mDirection;

    public BombController(Entity parent,
            Physics phy, Collision col) {
        super(parent);

        mExplosion = new ExplosionController(mEntity);
        mPhysics = phy;
        mCollision = col;

        isDetonated = false;
        mDirection = 0;
    }

    public void startVel() {
        // Horizontal speed is half the vertical one and signed by mDirection, so with the initial
        // mDirection of 0 the bomb only goes straight up at 240.
        mPhysics.mVelX = mDirection * VELOCITY / 2.0f;
        mPhysics.mVelY = VELOCITY;
    }

    @Override
    public void receive(Entity e, Collision c) {
        if (!isDetonated && ((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER
                || (e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS)) {
            c.collisionHandled = true;
        }
    }

    @Override
    public void process(float timeElapsed) {

        mExplosion.process(timeElapsed);
        if (mExplosion.isFinished()) {
            mEntity.mEnabled = false;
        }

        // Any time both velocities are exactly zero while the explosion is idle, the bomb is
        // thrown again.
        if (mExplosion.isIdle() && mPhysics.mVelX == 0.0f && mPhysics.mVelY == 0.0f) {
            startVel();
        }
    }

    /**
     * detonates the bomb,
     * starts the explosion, disables its collision
     * and stops its own moves
     */
    public void detonate() {
        if (!isDetonated) {
            isDetonated = true;

            mExplosion.start();
            mCollision.mEnabled = false;
            mPhysics.mVelX = mPhysics.mVelY = 0.0f;

            mEntity.mFlags &= ~Entity.FLAG_SOLID;
            // With gravity off and both velocities zeroed, the bomb stays where it was while the
            // explosion plays.
            mPhysics.mGravityConstant = 0.0f;

            SoundManager.playSound(SoundManager.SOUNDID_EXPLOSION, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST,
                    mEntity.mPosX, mEntity.mPosY);
        }
    }

    @Override
    public void popState() {
        mEntity.mEnabled = true;
        isDetonated = false;

        mExplosion.popState();

        mCollision.mEnabled = true;

        mEntity.mFlags |= Entity.FLAG_SOLID;

        mPhysics.mGravityConstant = 1.0f;

        // This runs after the entity was enabled above, so a bomb that has a parent stays disabled
        // after a reset.
        if (mEntity.mParent != null) {
            mEntity.mEnabled = false;
        }
    }
}
