/*
 * Draws a pipe end, rotated to match its controller's type. A TOP pipe is drawn as a wall zone of
 * the given width and height instead of the directional sprite.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DirectionalSprite;
import com.mivinia.app.gameparts.components.base.WallZone;
import com.mivinia.engine.TextureManager;

public class PipeRenderer extends DirectionalSprite {

	private PipeController mController;
	private WallZone mWallRenderer;
	
	public PipeRenderer(Entity entity, PipeController controller, Camera camera, int wallWidth, int wallHeight) {
		// The direction passed here is replaced by the switch below, once the controller's type is
		// known.
		super(entity, TextureManager.TEXTID_PIPE, camera, 0.0f, -1);
		mController = controller;
		mWallRenderer = null;
		
		// Each pipe type has its own direction, and unknown types use UP. Only a TOP pipe gets a
		// WallZone, and process then draws that instead of the directional sprite.
		switch (mController.mType) {
			case PipeController.PIPE_TYPE_TOP:
				mDirection = DIRECTION_UP;
				mWallRenderer = new WallZone(mEntity, TextureManager.TEXTID_PIPE, camera, wallWidth, wallHeight, 1, 1);
				break;
			case PipeController.PIPE_TYPE_BOTTOM:
				mDirection = DIRECTION_DOWN;
				break;
			case PipeController.PIPE_TYPE_LEFT:
				mDirection = DIRECTION_LEFT;
				break;
			case PipeController.PIPE_TYPE_RIGHT:
				mDirection = DIRECTION_RIGHT;
				break;
			default:
				mDirection = DIRECTION_UP;
				break;
		}		
	}

	@Override
	public void initBuffers() {
		// Only an existing wall zone needs buffers, which matches how process picks a drawer.
		super.initBuffers();
		if (mWallRenderer != null)
			mWallRenderer.initBuffers();
	}
	
	@Override
	public void process(float timeElapsed) {
		// Exactly one drawer runs each frame, so the sprite and the wall zone never draw over each
		// other.
		if (mWallRenderer == null)
			super.process(timeElapsed);
		else
			mWallRenderer.process(timeElapsed);
	}
	
}
