/*
 * Runs an ostrich enemy that keeps launching a bomb entity it owns. The constructor makes the
 * ostrich the bomb's parent and finds the bomb's BombController. Each frame while alive a
 * countdown runs; when it expires, a bomb that is still out is detonated, and otherwise the bomb
 * is relaunched from the ostrich's position after a state reset. popState restores the first delay
 * of 1 s.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Physics;

public class OstrichController extends BaseEnemyController{
	public static final float BOMB_TIMER = 4.0f;
	
	private Entity mBomb;
	private BombController mBombController;
	private float timer;
	private Scene mScene;
	
	public OstrichController(Entity parent, Physics phy, Collision col, Entity bomb, Scene scene) {
		super(parent, phy, col);
		this.mBomb = bomb;
		mBomb.mParent = mEntity;
		timer = 1.0f;
		mScene = scene;
		
		// Keeps the first BombController found; if the bomb has none, mBombController stays null.
		int n = mBomb.components.size();
		Component c;
		for(int i = 0; i < n; i++) {
			c = mBomb.components.get(i);
			if(c instanceof BombController) {
				mBombController = (BombController) c;
				break;
			}
		}
	}
	
	@Override
	public void process(float timeElapsed) {
		super.process(timeElapsed);
		if(!isDead) {
			timer -= timeElapsed;
			if(mScene.mFocusedEntity != null && timer < 0.0f) {
				// The timer stays negative while the bomb is out, so this check runs every frame
				// until the bomb is no longer enabled and visible.
				if(mBomb.mEnabled && mBomb.isVisible) {
					if(!mBombController.isDetonated) {
						mBombController.detonate();
					}
				}
				else {
					// The next delay depends on the parity of the target's truncated x. For x
					// 101.7, 101 % 2 is 1, giving 3 s; an even x gives 4 s; for a negative odd x,
					// Java's % returns -1, giving 5 s.
					timer = BOMB_TIMER - ((int)(mScene.mFocusedEntity.mPosX) % 2) * 1.0f;
					
					// Without FLAG_BOSS, the bomb goes opposite the ostrich's velocity. With it,
					// the bomb goes toward the target.
					if((mEntity.mFlags & Entity.FLAG_BOSS) != Entity.FLAG_BOSS) {
						if(mPhysics.mVelX > 0.0f) {
							mBombController.mDirection = -1;
						}
						else {
							mBombController.mDirection = 1;
						}
					}
					else {
						if(mScene.mFocusedEntity.mPosX < mEntity.mPosX) {
							mBombController.mDirection = -1;
						}
						else {
							mBombController.mDirection = 1;
						}
					}
					
					mBomb.mPosX = mEntity.mPosX;
					mBomb.mPosY = mEntity.mPosY;
					
					// Saves and restores the bomb's state at the position just set. The bomb is
					// enabled only after the pop, because a pop can disable a parented entity, as
					// BulletController's does.
					mBomb.pushState();
					mBomb.popState();
					mBomb.mEnabled = true;
				}
			}
		}
	}
	
	@Override
	public void popState() {
		super.popState();
		
		timer = 1.0f;
	}
}
