/*
 * Breaks a grey metal block only when dynamite touches it, then spreads the break to nearby blocks
 * of the same kind and finally reports back to the dynamite. Blocks are marked broken before they
 * forward the hit, so each one reacts once and the chain ends.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.DestroyableController;

public class MetalgreyController extends DestroyableController {

	private int index;
	private Entity mNeighbour;
	
	public MetalgreyController(Entity entityToControl, Scene scene) {
		super(entityToControl, scene);
	}

	@Override
	public void receive(Entity entity, Collision c) {
		// Only FLAG_DYNAMITE hitters break this block, and only once.
		if (!isBricked && (entity.mFlags & Entity.FLAG_DYNAMITE) == Entity.FLAG_DYNAMITE) {
			isBricked = true;
			mEntity.mFlags &= ~Entity.FLAG_SOLID;
			
			startBricks();
			
			// Pass the hit on to destroyable neighbours in range
			index = 0;
			c.extIndex = index;
			while ((mNeighbour=c.checkInRange(mEntity.mPosX, mEntity.mPosY, mEntity.mSizeX*2.0f)) != null) {
				if ((mNeighbour.mFlags & Entity.FLAG_METALGREY) == Entity.FLAG_METALGREY) {
					mNeighbour.collisionReceiver.receive(entity, c);
					c.extIndex = index;
				}
				index++;
				c.extIndex++;
			}
			
			// The dynamite is told about this block, which is passed as the hitting entity.
			entity.collisionReceiver.receive(mEntity, c);
		}
	}
}
