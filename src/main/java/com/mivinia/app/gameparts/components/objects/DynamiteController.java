/*
 * Dynamite that an entity with FLAG_PLAYER picks up by touching it. Pickup sets the game's
 * dynamite flag, makes the player smile and wakes the optional ghost entity. While held, process
 * searches within SEARCH_RANGE for an entity with FLAG_METALGREY and homes on it at a fixed speed,
 * or follows the holder when none is in range. Touching a FLAG_METALGREY entity while held starts
 * the shared ExplosionController, damages the ghost and stops the dynamite. Once that explosion is
 * finished, the entity is disabled. DynamiteRenderer reads mExplosion to decide what to draw.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.ExplosionController;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.app.gameparts.components.enemies.BaseEnemyController;
import com.mivinia.app.gameparts.components.enemies.FlyingMovement;
import com.mivinia.engine.SoundManager;

/**
 * Picked up by an entity with FLAG_PLAYER set. It then follows its holder, homes on an in-range entity
 * with FLAG_METALGREY set, and explodes when it touches one.
 */
public class DynamiteController extends CollisionReceiver {
	/**
	 * Radius passed to checkInRange when looking for a FLAG_METALGREY target while the dynamite is
	 * held.
	 */
	public static final float SEARCH_RANGE = 150.0f;
	
	private Physics mPhysics;
	private GameInfo mGameInfo;
	private Entity mHolder;
	private Entity mTarget;
	private Collision mCollision;
	public String mType;
	
	public boolean isPickedup;
	public ExplosionController mExplosion;
	
	/**
	 * Optional linked entity, set from outside. On pickup it is made always visible and any
	 * FlyingMovement on it starts flying. On the explosion, any BaseEnemyController on it loses
	 * invincibility and takes damage.
	 */
	public Entity mGhost;
	
	public DynamiteController(Entity parent, String type, GameInfo gameInfo, Physics physics, Collision collision) {
		super(parent);
		mType = type;
		isPickedup = false;
		mGameInfo = gameInfo;
		mPhysics = physics;
		mCollision = collision;
		mExplosion = new ExplosionController(mEntity);
	}
	
	public void receive (Entity entity, Collision collision) {		
		if (!isPickedup) {
			if ((entity.mFlags&Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
				mGameInfo.mGotDynamite = true;	
				
				isPickedup = true;
				mHolder = entity;
				
				mEntity.mFlags &= ~Entity.FLAG_SOLID;
				mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
				if (mGhost != null) {
					mGhost.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
					for (int i = 0, n = mGhost.components.size(); i < n; i++) {
			            Component comp = mGhost.components.get(i);
			            if (comp instanceof FlyingMovement) {
			            	((FlyingMovement)comp).startFlying();
			            }
			        }
				}
				
				SoundManager.playSound(SoundManager.SOUNDID_DYNAMITE, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mEntity.mPosX, mEntity.mPosY);
				
				((PlayerInteractions)entity.collisionReceiver).makeHimSmile();
			}
		}
		
		// This is not an else, so it also runs in the same call that just picked the dynamite up.
		// It is the check that fires the explosion when held dynamite touches a FLAG_METALGREY
		// entity.
		if (isPickedup) {
			if ((entity.mFlags&Entity.FLAG_METALGREY) == Entity.FLAG_METALGREY) {
				isPickedup = false;
				mGameInfo.mGotDynamite = false;
				
				if (mGhost != null) {
					for (int i = 0, n = mGhost.components.size(); i < n; i++) {
			            Component comp = mGhost.components.get(i);
			            if (comp instanceof BaseEnemyController) {
			            	((BaseEnemyController)comp).isInvincible = false;
							((BaseEnemyController)comp).takeDamage();
			            }
			        }
				}
				
				mExplosion.start();
				// Zeroing velocity leaves the dynamite where it blew up. While the explosion runs,
				// process neither pins it to its start nor disables it.
				mPhysics.mVelX = mPhysics.mVelY = 0;
				
				SoundManager.playSound(SoundManager.SOUNDID_EXPLOSION, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGHEST, mEntity.mPosX, mEntity.mPosY);
				
				if (mHolder != null && mHolder.collisionReceiver instanceof PlayerInteractions) {
					((PlayerInteractions)mHolder.collisionReceiver).makeHimSmile();
				}
			}
		}
    }

	public void process(float timeElapsed) {
		mExplosion.process(timeElapsed);
		
		if (isPickedup) {
			// The search restarts from index 0 each frame, skipping in-range entities that lack
			// FLAG_METALGREY. mTarget ends as the first match or null.
			mCollision.extIndex = 0;
			while ((mTarget = mCollision.checkInRange(mEntity.mPosX, mEntity.mPosY, SEARCH_RANGE)) != null && (mTarget.mFlags&Entity.FLAG_METALGREY) != Entity.FLAG_METALGREY)
				mCollision.extIndex++;
			if (mTarget != null) {
				// Homing uses a fixed 480 on each axis, with the sign chosen by comparison, so it
				// moves diagonally. For a target at (100, 300) seen from (200, 200) it gets (-480,
				// 480); an equal coordinate gives +480.
				if (mTarget.mPosX < mEntity.mPosX)
					mPhysics.mVelX = -480;
				else 
					mPhysics.mVelX = 480;
				if (mTarget.mPosY < mEntity.mPosY)
					mPhysics.mVelY = -480;
				else 
					mPhysics.mVelY = 480;
			} else {
				// With no target in range it sticks to the holder, offset by 50 on y, and velocity
				// is zeroed so no leftover homing speed carries over.
				mEntity.mPosX = mHolder.mPosX;
				mEntity.mPosY = mHolder.mPosY + 50;
					
				mPhysics.mVelX = 0;
				mPhysics.mVelY = 0;
			}
		} else {
			// While the explosion is idle, the dynamite is held at its starting spot; once the
			// explosion is finished, the entity is disabled.
			if (mExplosion.isIdle()) {
				mEntity.mPosX = mEntity.mStarterPosX;
				mEntity.mPosY = mEntity.mStarterPosY;
			} else if (mExplosion.isFinished()) {
				mEntity.mEnabled = false;
			}
		}
	}

	public void popState() {
		mExplosion.popState();
	}

}
