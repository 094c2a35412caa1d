/*
 * Draws the Bronto enemy. When dead it shows only the base sprite; while alive it draws a body
 * sprite, then a head made by duplicating the body's draw command with another texture, then
 * blinking eyes. The head's scale follows the controller's height increment, from 1.0 up to 1.75.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

public class BrontoRenderer extends BaseEnemyRenderer{
	private Sprite mBody;

	public BrontoRenderer(Entity parent, Camera camera, Collision col,
			BaseEnemyMovement movement, BrontoController controller) {
		super(parent, camera, TextureManager.TEXTID_BRONTO, col, movement,
				controller);
		mBody = new Sprite(parent, TextureManager.TEXTID_BRONTO_BODY, camera, 0);
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
	
		mBody.initBuffers();
		for(int i = 0; i < 10; i++) {
			mBody.mOffsetY = -25.0f;
		}
	}
	
	@Override
	public void process(float timeElapsed) {
		// The base sprite is enabled only once dead, so while alive the body and head stand in for
		// it.
		mSprite.mEnabled = mController.isDead;
		super.process(timeElapsed);
		
		if(!mController.isDead) {
			mBody.mRotation = mSprite.mRotation;
			mBody.process(timeElapsed);
			// Has to come right after mBody.process so the duplicated command is the body's, and
			// the scale set next applies to that head copy.
			DrawingTools.duplicateLastCommand(TextureManager.TEXTID_BRONTO_HEAD);
			// mHeightInc 37.5 gives 37.5/37.5*0.75+1 = 1.75, 18.75 gives 1.375, and zero gives
			// 1.0.
			DrawingTools.setScaleOnLastCommand(((BrontoController) mController).mHeightInc / BrontoController.MAX_HEIGHT_INCREASE * 0.75f + 1.0f);
			blink(timeElapsed, TextureManager.TEXTID_BRONTO_EYES);
		}
	}
	
	@Override
	public void preloadTextures() {
		mSprite.preloadTextures();
		mBody.preloadTextures();
		DrawingTools.preloadTexture(TextureManager.TEXTID_BRONTO_HEAD);
	}
	
	@Override
	public int getTypicalTextureId() {
		// The typical texture comes from the base sprite, not the body.
		return mSprite.getTypicalTextureId();
	}
}
