package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;

public class SectorController extends CollisionReceiver {

	private Scene mScene;
	
	public SectorController(Entity entity, Scene scene) {
		super(entity);
		mScene = scene;
	}
	
	@Override
	public void receive(Entity entity, Collision c) {
		// && binds tighter than ||, so either sector/entity pairing on its own clears
		// collisionHandled. Every other pair stays handled.
		c.collisionHandled = true;
		if (((mEntity.mFlags & 0x4000) == 0x4000) && ((entity.mFlags & 4) == 4)
				|| (((mEntity.mFlags & 0x8000) == 0x8000) && ((entity.mFlags & 0x40) == 0x40)))
			c.collisionHandled = false;
		
		if ((mEntity.mFlags & 0x10000) == 0x10000 && (entity.mFlags & 4) == 4) {
			// A flag 4 entity is cast to PlayerInteractions. When respawn returns false, the game
			// ends.
			if (((PlayerInteractions)(entity.collisionReceiver)).respawn() == false) {
				mScene.gameOver();
			}
		}
		if ((mEntity.mFlags & 0x20000) == 0x20000) {
			// This sector type has no effect on the entity
		}
		if ((mEntity.mFlags & 0x100000) == 0x100000 && (entity.mFlags & 4) == 4) {
			// Slow motion is switched on here and never switched off by this class.
			mScene.mGameInfo.isSlowMotion = true;
		}
	}

}
