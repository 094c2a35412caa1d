package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.DestroyableController;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

/**
 * A brick that breaks when hit by the player or a boss,
 * optionally releasing an item.
 *
 */
public class BrickController extends DestroyableController {

	// a one-time item that comes out when this brick is destroyed
	private Entity mItem;
	
	public BrickController(Entity pEntity, Scene scene, Entity item) {
		super(pEntity, scene);
		mItem = item;
	}

	/**
	 * Breaks once: a player hitting from the top, in big mode, or flying from a cannon or barrel;
	 * or any boss.
	 */
	public void receive(Entity e, Collision c) {
		// only the player (FLAG_PLAYER) or a boss (FLAG_BOSS) can destroy the brick
		if (!isBricked) {
			// The casts to PlayerInteractions run only once FLAG_PLAYER has matched, thanks to
			// short-circuit evaluation.
			if ((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER &&
					((c.onTopCollision ||  // from the top, or while in big mode
					((PlayerInteractions)e.collisionReceiver).mBigModeTimer >= 0) ||
					((PlayerInteractions)e.collisionReceiver).mCannonFlying ||
					((PlayerInteractions)e.collisionReceiver).mBarrelFlying) ||
					(e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS) {
				
				
				// from this point onwards we know the brick is brickable:
				// set up bricks and come out particles
				isBricked = true;
				// no longer collides
				mEntity.mFlags &= ~Entity.FLAG_SOLID;
				// setup the particles and remove the brick sprite
				startBricks();
				
				// bosses and players fired from cannons pass through
				if ((e.mFlags & Entity.FLAG_BOSS) == Entity.FLAG_BOSS ||
						((PlayerInteractions)e.collisionReceiver).mCannonFlying) {
					c.collisionHandled = true;
				}
				
				// if we have an item, we release it
				if (mItem != null) {

					mItem.mEnabled = true;

					// items with FLAG_HEART get bounced away from the hitting entity.
					if ((mItem.mFlags & Entity.FLAG_HEART) == Entity.FLAG_HEART) {
						
			    		int n = mItem.components.size();
			    		for (int i = 0; i < n; i++) {
			    			Component comp = mItem.components.get(i);
			    			if (comp instanceof Physics) {
				    			// A brick left of the hitter sends the item right at 120,
				    			// otherwise left, including at equal x. It always goes up at 240.
				    			if (mEntity.mPosX - e.mPosX < 0) {
				    				((Physics) comp).mVelX = 120.f;
				    			} else {
				    				((Physics) comp).mVelX = -120.f;
				    			}
				        		((Physics)comp).mVelY = 240.f;
			    			}
			        	}
			    	}
				}
				

	    		SoundManager.playSound(SoundManager.SOUNDID_BRICKED,
						SoundManager.PRIORITY_LOW,
						SoundManager.VOLUME_NORMAL,
						mEntity.mPosX, mEntity.mPosY);
	    		
	    		// let him know he busted it!
	    		if (e.collisionReceiver instanceof PlayerInteractions) {
	    			((PlayerInteractions)e.collisionReceiver).makeHimSmile();
	    		}

			}
		}
	}
}
