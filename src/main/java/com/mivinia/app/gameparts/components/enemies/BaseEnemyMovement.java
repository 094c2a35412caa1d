package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;

/**
 * Walks in mDirection, hops on every landing and turns at walls. It does nothing while the
 * controller reports dead, so physics keeps the last velocity.
 */
public class BaseEnemyMovement extends Component {

    public static final float MAX_RUN_VELOCITY = 80;
    /**
     * 80 × 30 = 2400 units/s². From rest it reaches the cap in 1/30 s whatever mRunConstant is,
     * because both force and cap scale by it.
     */
    public static final float RUN_FORCE = MAX_RUN_VELOCITY * 30.0f;
    public float mRunConstant = 1.0f;
    public static final float MAX_JUMP_VELOCITY = 120.0f;
    public static final float JUMP_FORCE = MAX_JUMP_VELOCITY * 2.0f;
    public float mJumpConstant = 1.0f;

    /**
     * direction means, which side(left, right) the enemy is going
     * -1=left, 1=right
     */
    public int mDirection;

    /**
     * whether a new jump may start;
     * it is set again once the enemy has left the ground
     */
    public boolean mCanStartJump = true;

    // references to other components
    protected Physics mPhysics;
    protected Collision mCollision;
    protected BaseEnemyController mController;

    /**
     * it's needed for resetting values
     * before starting the level
     */
    protected int mStarterDirection;

    /**
     * ctor
     * @param parent the entity it belongs to
     * @param phy the physics component, for accessing it's values
     * @param col the collision component with all the important booleans
     * @param controller the controller component for the death-checks
     */
    public BaseEnemyMovement(Entity parent,
            Physics phy, Collision col,
            BaseEnemyController controller) {

        super(parent);

        mPhysics = phy;
        mCollision = col;
        mController = controller;

        mDirection = 1;

    }

    @Override
    public void process(float timeElapsed) {

        if (!mController.isDead) {

            // -- horizontal move
            if (mDirection == -1 && mPhysics.mVelX > -MAX_RUN_VELOCITY * mRunConstant) {
                // run left
                mPhysics.mVelX -= RUN_FORCE * mRunConstant * timeElapsed;

                if (mPhysics.mVelX < -MAX_RUN_VELOCITY * mRunConstant) {
                    // ensure that you have a max. velocity
                    mPhysics.mVelX = -MAX_RUN_VELOCITY * mRunConstant;
                }
            }

            if (mDirection == 1 && mPhysics.mVelX < MAX_RUN_VELOCITY * mRunConstant) {
                // run right
                mPhysics.mVelX += RUN_FORCE * mRunConstant * timeElapsed;

                if (mPhysics.mVelX > MAX_RUN_VELOCITY * mRunConstant) {
                    // ensure that you have a max. velocity
                    mPhysics.mVelX = MAX_RUN_VELOCITY * mRunConstant;
                }
            }

            // -- vertical move
            if (mCollision.onBottomCollision && mCanStartJump && mPhysics.mVelY < MAX_JUMP_VELOCITY
                    && mPhysics.mVelY >= 0) {
                // jump force
                mPhysics.mVelY += JUMP_FORCE * mJumpConstant;

                // A jump starts only when mVelY is in [0, 120). The added 240 always exceeds the
                // cap for mJumpConstant up to 2, so the jump speed ends at 120 × mJumpConstant
                // (180 at 1.5).
                if (mPhysics.mVelY > MAX_JUMP_VELOCITY * mJumpConstant) {
                    // ensure that you have a max. velocity
                    mPhysics.mVelY = MAX_JUMP_VELOCITY * mJumpConstant;
                }
                // Blocks a second jump while still on the ground. It is rearmed only after leaving
                // the ground.
                mCanStartJump = false;
            }

            if (!mCollision.onBottomCollision) {
                mCanStartJump = true;
            }

            // -- direction handling
            if (mCollision.onLeftCollision) {
                // If both sides collide, the left one wins.
                mDirection = 1;
            } else if (mCollision.onRightCollision) {
                mDirection = -1;
            }

            // This runs after the wall checks, so a top hit in the same frame reverses the wall's
            // choice.
            if (mCollision.onTopCollision) {
                // bounce
                mDirection = -mDirection;
            }

            // -- handling different behaviour (recovering)
            if ((mEntity.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
                // While recovering: run cap 480, jump 180. The constants are restored only when
                // mRunConstant is exactly 6, so other configured values are left alone.
                if (mController.isRecovering()) {
                    mRunConstant = 6.0f;
                    mJumpConstant = 1.5f;
                }
                else if (mRunConstant == 6.0f) {
                    mJumpConstant = 1.0f;
                    mRunConstant = 1.0f;
                }
            }
        }
    }

    @Override
    public void pushState() {
        // Saves the direction that popState restores on restart.
        mStarterDirection = mDirection;
    }

    @Override
    public void popState() {
        mDirection = mStarterDirection;
        mCanStartJump = true;
    }

    public void knockBack(Entity player) {

    }

}
