/*
 * Makes a trampoline that launches entities landing on it. On a bottom collision it sets the
 * vertical velocity of every Physics component of the colliding entity to IMPULSE scaled by mType.
 * For players it also plays a sound and calls makeHimSmile.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.SoundManager;

public class TrambulinController extends CollisionReceiver {

	public static final float IMPULSE = 480f;
	private float mType;
	
	public TrambulinController(Entity parent, float type) {
		super(parent);
		
		mType = type;
	}

	@Override
	public void receive(Entity e, Collision c) {
		// Only bottom collisions bounce. Entities with FLAG_GHOST or FLAG_BOSS set pass
		// through unaffected.
		if(c.onBottomCollision && (e.mFlags & Entity.FLAG_GHOST) != Entity.FLAG_GHOST && (e.mFlags & Entity.FLAG_BOSS) != Entity.FLAG_BOSS) {
			// Marks the collision as handled before the velocity is overwritten.
			c.collisionHandled = true;

			int n = e.components.size();
			// Each Physics component on the entity has its mVelY replaced rather than added to, so
			// the falling speed is discarded. With mType 1.5 the new speed is 720.
			for(int i = 0; i < n; i++) {
				Component p = e.components.get(i);
				if(p instanceof Physics) {
					((Physics) p).mVelY = IMPULSE * mType;
				}
			}			
			
			if((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
				SoundManager.playSound(SoundManager.SOUNDID_TRAMBULIN, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, mEntity.mPosX, mEntity.mPosY);
				((PlayerInteractions) e.collisionReceiver).makeHimSmile();
			}
		}
	}
	
	/**
	 * No per-frame work: all the behaviour happens in receive.
	 */
	@Override
	public void process(float timeElapsed) {
		
	}
}
