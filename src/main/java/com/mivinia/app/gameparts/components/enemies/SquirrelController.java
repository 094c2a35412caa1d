/*
 * Drives a squirrel enemy that throws one reused bullet entity at the scene's focused entity.
 * After the base controller's processing, a countdown runs while recoveryTimer is not positive.
 * When it drops below zero, the bullet is aimed, placed above the squirrel, reset, enabled and
 * accompanied by an optional sound. While recovering, the bullet is disabled instead, and popState
 * restarts the countdown at half the interval.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class SquirrelController extends BaseEnemyController {
	
	public Entity mBullet;
	public static final float BULLET_TIMER = 2f;
	public float timer;
	public Integer mThrowSoundID = null;
	
	private Scene mScene;

	public SquirrelController(Entity pEntity, Physics physics, Collision collision, Entity bullet,
			Scene scene) {
		super(pEntity, physics, collision);
		
		mBullet = bullet;
		// The same bullet entity is reused for every throw, and its parent is set to this
		// squirrel.
		mBullet.mParent = mEntity;
		// Starting at half of BULLET_TIMER makes the first throw come after 1 s.
		timer = BULLET_TIMER / 2;
		mScene = scene;
	}
	
	public void process(float timeElapsed) {
		super.process(timeElapsed);
		
		if (isDead) {
			return;
		}
		
		if (recoveryTimer <= 0) {
			timer -= timeElapsed;
			if (mScene.mFocusedEntity != null && timer < 0) {
				// The next interval depends on the target's X: an even truncated X gives 2 s and
				// an odd one gives 1 s. For example, X = 37.8 gives 37 % 2 = 1, so 1 s; X = -37.8
				// gives -1, so 3 s.
				timer = BULLET_TIMER - ((int) (mScene.mFocusedEntity.mPosX) % 2) * 1;
				int n = mBullet.components.size();
				for (int i = 0; i < n; i++) {
					Component c = mBullet.components.get(i);
					// Only the bullet's BaseEnemyMovement components are aimed: -1 when the target
					// is to the left, 1 otherwise.
					if (c instanceof BaseEnemyMovement) {
						if (mScene.mFocusedEntity.mPosX < mEntity.mPosX) {
							((BaseEnemyMovement)c).mDirection = -1;
						} else {
							((BaseEnemyMovement)c).mDirection = 1;
						}
					}
				}
				mBullet.mPosX = mEntity.mPosX;
				mBullet.mPosY = mEntity.mPosY - 6.25f;
				mBullet.pushState();
				mBullet.popState();
				mBullet.mEnabled = true;
				if (mThrowSoundID != null) {
					SoundManager.playSound(mThrowSoundID, SoundManager.PRIORITY_LOW,
						SoundManager.VOLUME_LOW,
						mEntity.mPosX,
						mEntity.mPosY);
				}
			}
		} else {
			// While the squirrel recovers, the bullet stays off and the countdown is paused.
			mBullet.mEnabled = false;
		}
	}

	public void popState() {
		super.popState();
		timer = BULLET_TIMER / 2;
	}
	
	
}
