/*
 * Hurts any entity with FLAG_PLAYER that touches it, with the knock direction set by which side of
 * the spike the player is on. The orientation it stores is used only by SpikeRenderer.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;

public class SpikeController extends CollisionReceiver {
	
	public static final int SPIKE_TOP = 1;
	public static final int SPIKE_BOTTOM = 2;
	public static final int SPIKE_LEFT = 3;
	public static final int SPIKE_RIGHT = 4;
	
	public int mOrientation;

	public SpikeController(Entity parent, int orientation) {
		super(parent);
		
		mOrientation = orientation;
	}

	@Override
	public void receive(Entity e, Collision c) {
		if((e.mFlags & Entity.FLAG_PLAYER) == Entity.FLAG_PLAYER) {
			// Entities with FLAG_PLAYER must carry a PlayerInteractions receiver, otherwise the
			// cast throws.
			PlayerInteractions pi = (PlayerInteractions) e.collisionReceiver;
			
			int dir;
			// A player exactly level with the spike's X gets -1.
			if(e.mPosX > mEntity.mPosX) dir = +1;
			else dir = -1;
			
			pi.takeDamage(dir);
		}
	}
}
