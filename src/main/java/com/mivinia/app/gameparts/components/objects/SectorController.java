/*
 * Applies the effect of a trigger region to whatever enters it, chosen by the region's sector
 * flags. Several flags can hold at once, and each one is checked on its own.
 */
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
		// By default the sector marks every collision as handled. It stays unhandled only for a
		// player-wall sector hit by a player, or an enemy-wall sector hit by an enemy.
		c.collisionHandled = true;
		if (((mEntity.mFlags & Entity.FLAG_SECTOR_PLAYERWALL) == Entity.FLAG_SECTOR_PLAYERWALL) && ((entity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER)
				|| (((mEntity.mFlags & Entity.FLAG_SECTOR_ENEMYWALL) == Entity.FLAG_SECTOR_ENEMYWALL) && ((entity.mFlags & Entity.FLAG_ENEMY) == Entity.FLAG_ENEMY)))
			c.collisionHandled = false;
		
		if ((mEntity.mFlags & Entity.FLAG_SECTOR_DEATH) == Entity.FLAG_SECTOR_DEATH && (entity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			// A FLAG_PLAYER entity is cast to PlayerInteractions. When respawn returns false, the game
			// ends.
			if (((PlayerInteractions)(entity.collisionReceiver)).respawn() == false) {
				mScene.gameOver();
			}
		}
		if ((mEntity.mFlags & Entity.FLAG_SECTOR_LEVELEND) == Entity.FLAG_SECTOR_LEVELEND) {
			// This sector type has no effect on the entity
		}
		// Slow motion is turned on in the shared GameInfo and is not turned off here.
		if ((mEntity.mFlags & Entity.FLAG_SECTOR_SLOWMOTION) == Entity.FLAG_SECTOR_SLOWMOTION && (entity.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			mScene.mGameInfo.isSlowMotion = true;
		}
	}

}
