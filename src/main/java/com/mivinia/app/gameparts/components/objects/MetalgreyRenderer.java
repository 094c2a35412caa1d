/*
 * Sets up the visuals of a breakable grey metal block: one intact sprite and one fragment sprite
 * for each brick entity the controller owns. The fragment sprites depend on the controller's
 * mBricks holding BRICK_NUM entities when this constructor runs.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DestroyableController;
import com.mivinia.app.gameparts.components.base.DestroyableRenderer;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.TextureManager;

public class MetalgreyRenderer extends DestroyableRenderer {

	public MetalgreyRenderer(Entity entity, DestroyableController controller, Camera camera) {
		super(entity, controller, camera);
		
		mDefaultSprite = new Sprite(mEntity, TextureManager.TEXTID_METALGREY, mCamera, 0.0f);
		
		mBrickSprites = new Sprite[DestroyableController.BRICK_NUM];
		for (int i=0; i<DestroyableController.BRICK_NUM; i++) {
			// The last argument grows by 90 for each fragment, so every brick sprite gets its own
			// value.
			mBrickSprites[i] = new Sprite(mController.mBricks[i], TextureManager.TEXTID_METALGREYBRICK, mCamera, i*90.0f);
		}
	}

}
