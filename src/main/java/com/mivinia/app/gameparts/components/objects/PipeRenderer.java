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
		super(entity, TextureManager.TEXTID_PIPE, camera, 0.0f, -1);
		mController = controller;
		mWallRenderer = null;
		
		// Pipe types map to directions 1 to 4, and unknown types use 1. Only a TOP pipe gets a
		// WallZone, and process then draws that instead of the directional sprite.
		switch (mController.mType) {
			case PipeController.PIPE_TYPE_TOP:
				mDirection = 1;
				mWallRenderer = new WallZone(mEntity, TextureManager.TEXTID_PIPE, camera, wallWidth, wallHeight, 1, 1);
				break;
			case PipeController.PIPE_TYPE_BOTTOM:
				mDirection = 2;
				break;
			case PipeController.PIPE_TYPE_LEFT:
				mDirection = 3;
				break;
			case PipeController.PIPE_TYPE_RIGHT:
				mDirection = 4;
				break;
			default:
				mDirection = 1;
				break;
		}		
	}

	@Override
	public void initBuffers() {
		super.initBuffers();
		// Wall buffers exist only for TOP pipes.
		if (mWallRenderer != null)
			mWallRenderer.initBuffers();
	}
	
	@Override
	public void process(float timeElapsed) {
		if (mWallRenderer == null)
			super.process(timeElapsed);
		else
			mWallRenderer.process(timeElapsed);
	}
	
}
