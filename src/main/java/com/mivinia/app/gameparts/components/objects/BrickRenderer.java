/*
 * Draws a breakable brick with DestroyableRenderer. It uses a default sprite on the brick entity,
 * whose texture follows the scene's coin frame each frame, and one small-brick sprite for each
 * debris entity in the controller's mBricks array.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.components.base.DestroyableController;
import com.mivinia.app.gameparts.components.base.DestroyableRenderer;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.TextureManager;

public class BrickRenderer extends DestroyableRenderer {


	private Scene mScene;
	
	public BrickRenderer(Entity pParent, BrickController controller, Camera camera, Scene scene) {
		super(pParent, controller, camera);
		mScene = scene;
		
		mDefaultSprite = new Sprite(mEntity, TextureManager.TEXTID_BRICK, mCamera, 0);
		// Sized to BRICK_NUM so that index i pairs with mController.mBricks[i]; the controller's
		// array must hold at least that many entities.
		mBrickSprites = new Sprite[DestroyableController.BRICK_NUM];
		int i;
		for (i = 0; i < DestroyableController.BRICK_NUM; i++) {
			mBrickSprites[i] = new Sprite(mController.mBricks[i], TextureManager.TEXTID_SMALL_BRICK, mCamera, 0);
		}
	}
	
	public void process(float timeElapsed) {

		// The coin frame indexes brickTextures, so the brick animates in step with the coins, and
		// getCoinFrame must stay within that array.
		mDefaultSprite.mTextureId = TextureManager.brickTextures[mScene.getCoinFrame()];
		
		super.process(timeElapsed);
	}
	
	public int getTypicalTextureId() {
		// Reports the base brick texture, even though the drawn texture cycles.
		return TextureManager.TEXTID_BRICK;
	}

}
