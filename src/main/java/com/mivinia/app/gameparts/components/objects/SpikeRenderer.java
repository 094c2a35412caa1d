/*
 * Draws the spike texture pointed in the direction set by the controller's orientation.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DirectionalSprite;
import com.mivinia.engine.TextureManager;

public class SpikeRenderer extends DirectionalSprite {
	private SpikeController mController;

	public SpikeRenderer(Entity parent, SpikeController controller, Camera camera) {
		super(parent, TextureManager.TEXTID_SPIKE, camera, 0f, -1);
		
		mController = controller;
		
		// The orientation is read once here, so changing it later does not turn the sprite.
		// Unknown values draw the spike pointing up.
		switch(mController.mOrientation) {
			case SpikeController.SPIKE_TOP:
				mDirection = DIRECTION_UP;
				break;
				
			case SpikeController.SPIKE_BOTTOM:
				mDirection = DIRECTION_DOWN;
				break;
	
			case SpikeController.SPIKE_LEFT:
				mDirection = DIRECTION_LEFT;
				break;
				
			case SpikeController.SPIKE_RIGHT:
				mDirection = DIRECTION_RIGHT;
				break;
				
			default:
				mDirection = DIRECTION_UP;
		}
	}
}
