/*
 * Plays the jump sound at the entity's position when its Collision reports contact on any side
 * with an entity other than the entity's parent, then stays silent for COOLDOWN_TIME seconds.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.engine.SoundManager;

public class BouncySoundComponent extends Component {
	public static final float COOLDOWN_TIME = 0.2f;
    private Collision mCollision;
    private float mCooldown;

    public BouncySoundComponent(Entity e, Collision c) {
        super(e);
        mCollision = c;
        mCooldown = 0.0f;
    }

    @Override
    public void process(float elapsedTime) {
        // The countdown may end below zero by one frame's overshoot; any value at or below zero
        // lets the next hit play.
        if (mCooldown > 0.0f)
            mCooldown -= elapsedTime;

        if (mCooldown <= 0.0f) {
            if (mCollision.onBottomCollision || mCollision.onTopCollision || mCollision.onLeftCollision || mCollision.onRightCollision) {
                if (mCollision.otherEntity != mEntity.mParent) {
                    SoundManager.playSoundSlow(SoundManager.SOUNDID_JUMP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
                    mCooldown = COOLDOWN_TIME;
                }
            }
        }
    }
}
