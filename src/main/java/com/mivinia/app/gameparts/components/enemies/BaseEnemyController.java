package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.ScoreManager;
import com.mivinia.engine.SoundManager;

/**
 * the BaseEnemyController class is part of the Components pack (= part of the Entity)
 * it controls the Base enemy entity -> dying/hitting animation and handling
 * 
 */
public class BaseEnemyController extends CollisionReceiver {
    /**
     * optional sound id played when the enemy takes damage
     */
    public Integer mTakeDamageSoundID = null;
    public static final float COLLISION_SOUND_COOLDOWN = 0.5f;
    public Integer mCollisionSoundID = null;
    public float mCollisionSoundVolume = SoundManager.VOLUME_LOWEST;
    /**
     * Layer that popState restores; a dead enemy is drawn on the foreground layer.
     */
    public int mDefaultLayer = DrawableComponent.MIDDLEGROUND_LAYER;
    
    // references to other components
    protected Physics mPhysics;
    protected Collision mCollision;

    /**
     * if enemy is dead it starts the death animation and stays disabled
     * [yes/no]
     */
    public boolean isDead;
    /**
     * time in seconds for dead time
     */
    public float deadTimer;
    
    /**
     * base time in seconds for recovering time, 
     * then the enemy is back in normal state
     */
    public static final float DEFAULT_RECOVERY_TIME = 0.5f;
    /**
     * if enemy is invincible, it cannot be hurt
     * [yes/no]
     */
    public boolean isInvincible;
    /**
     * starterHP is needed for restarting the level
     */
    public int mStarterHp;
    /**
     * enemies can have HP (hit points), so they have to get hurt
     * several times; after each hit they can only be hurt again
     * once their recovering time is over
     */
    public int mHp;
    public float recoveryTimer;
    public float mRecoveryTime;
    
    private float mCollisionSoundTimer;
    private boolean mIsFalling;
    /**
     * If set, this sound is stopped when the enemy dies.
     */
    public Integer mLastSoundPlayedID;

    /**
     * ctor
     * @param parent the entity it belongs to
     * @param phy the physics component, needed for death jump
     * @param col the collision component, needed for disabling it
     */
    public BaseEnemyController(Entity parent, Physics phy, Collision col) {
        super(parent);

        mPhysics = phy;
        mCollision = col;

        isDead = false;
        deadTimer = 0;

        isInvincible = false;

        // popState resets mHp from mStarterHp, so change mStarterHp to change the hit count.
        mStarterHp = 1;
        mHp = mStarterHp;
        recoveryTimer = 0.0f;
        mRecoveryTime = DEFAULT_RECOVERY_TIME;
        
        // Starting at the cooldown lets the first collision sound play as soon as any time has
        // passed, because the test is a strict >.
        mCollisionSoundTimer = COLLISION_SOUND_COOLDOWN;
        mIsFalling = false;
        
        mLastSoundPlayedID = null;
    }
    
    public boolean isRecovering() {
        return recoveryTimer > 0.0f;
    }

    /**
     * collision receive
     * marks the collision as handled when a living enemy is hit
     * by a player flying out of a cannon
     */
    @Override
    public void receive(Entity e, Collision c) {
        // FLAG_PLAYER is tested before the cast, so only entities carrying FLAG_PLAYER need a
        // PlayerInteractions receiver. A dead enemy never marks the collision handled.
        if (!isDead && (e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER && ((PlayerInteractions) e.collisionReceiver).mCannonFlying) {
            c.collisionHandled = true;
        }
    }

    /**
     * process
     * handles the dying animation ,its time and recover animation
     * and plays a sound on hitting a wall or landing after a fall
     */
    @Override
    public void process(float timeElapsed) {
        // deadTimer is positive only after a killing hit. The entity is disabled when it runs out,
        // 5 s after death.
        if (deadTimer > 0) {
            deadTimer -= timeElapsed;

            if (deadTimer <= 0) {
                mEntity.mEnabled = false;
            }
        }
        
        // The timer may end slightly below zero; isRecovering only checks > 0.
        if (recoveryTimer > 0) {
            recoveryTimer -= timeElapsed;
        }
        
        // Once set, mIsFalling stays true until a collision sound plays. It is never cleared while
        // mCollisionSoundID is null.
        if (mPhysics.mVelY < -180) {
            mIsFalling = true;
        }

        if (mCollisionSoundID != null && !isDead) {
            mCollisionSoundTimer += timeElapsed;
            // A wall hit always sounds, at most once per 0.5 s. Touching the ground sounds only
            // when landing after a fall faster than -180.
            if ((mCollisionSoundTimer > COLLISION_SOUND_COOLDOWN) && 
                    (mCollision.onLeftCollision ||
                    mCollision.onRightCollision ||
                    (mCollision.onBottomCollision && mIsFalling))) {
                mIsFalling = false;
                mCollisionSoundTimer = 0;
                // The low collision sound always plays at volume 0.5 and ignores
                // mCollisionSoundVolume.
                if (mCollisionSoundID.intValue() == SoundManager.SOUNDID_COLLISION_LOW) {
                    SoundManager.playSoundFast(mCollisionSoundID, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
                }
                else {
                    SoundManager.playSound(mCollisionSoundID.intValue(), SoundManager.PRIORITY_LOW, mCollisionSoundVolume, mEntity.mPosX, mEntity.mPosY);
                }
            }
        }
    }

    /**
     * A hit is ignored while dead, invincible or recovering. Each accepted hit costs one HP and
     * restarts recovery. Example: mStarterHp 3 with the default 0.5 s needs three hits at least
     * 0.5 s apart.
     */
    public void takeDamage() {
        if (!isDead && !isInvincible && !isRecovering()) {
            mHp--;
            
            if (mHp <= 0) {
                isDead = true;
                // BaseEnemyRenderer spins the sprite from this value down to 0.
                deadTimer = 5;
                mCollision.mEnabled = false;
                // Upward death jump. Collision is off, so the body falls through everything.
                mPhysics.mVelY = 240;
                // FLAG_SOLID is cleared here and set again in popState.
                mEntity.mFlags &= ~Entity.FLAG_SOLID;
                mEntity.drawableComponent.mLayer = DrawableComponent.FOREGROUND_LAYER;
                if (mEntity.shadowComponent != null) {
                    mEntity.shadowComponent.mEnabled = false;
                }
                
                ScoreManager.submitKill();
                if (mLastSoundPlayedID != null) {
                    SoundManager.stopSound(mLastSoundPlayedID);
                }
            }
            
            recoveryTimer = mRecoveryTime;
            SoundManager.playSound(SoundManager.SOUNDID_DAMAGE, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
            if (mTakeDamageSoundID != null) {
                SoundManager.playSound(mTakeDamageSoundID.intValue(), SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
            }
        }
    }

    /**
     * popState
     * reset all the values, so the level can restart
     */
    @Override
    public void popState() {
        mEntity.mEnabled = true;
        
        isDead = false;
        deadTimer = 0.0f;

        mCollision.mEnabled = true;
        mEntity.mFlags |= Entity.FLAG_SOLID;
        
        mHp = mStarterHp;
        recoveryTimer = 0.0f;
        mEntity.drawableComponent.mLayer = mDefaultLayer;
    }
}
