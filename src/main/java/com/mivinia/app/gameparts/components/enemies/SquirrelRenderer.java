/*
 * Draws a squirrel from its controller's throw countdown, showing the action texture shortly
 * before a throw and the idle texture otherwise. The bullet entity is drawn after the squirrel.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.engine.DrawingTools;

public class SquirrelRenderer extends BaseEnemyRenderer {

	public int mIdleTextureID;
	public int mActionTextureID;

	public SquirrelRenderer(Entity pParent, Camera pCamera, Collision col, BaseEnemyMovement movement,
			SquirrelController controller, int idletextureID, int actiontextureID) {
		super(pParent, pCamera, idletextureID, col, movement, controller);

		mIdleTextureID = idletextureID;
		mActionTextureID = actiontextureID;
	}

	@Override
	public void process(float timeElapsed) {
		// After a throw the timer resets to 1 or 2 s, so the action texture shows only in the last
		// 0.3 s before the next throw. It also stays on while the timer keeps falling with no
		// focused entity.
		if (((SquirrelController) mController).timer < 0.3f) {
			mSprite.mTextureId = mActionTextureID;
		} else {
			mSprite.mTextureId = mIdleTextureID;
		}
		
		super.process(timeElapsed);
		
		// The bullet is drawn from here, after the squirrel's own processing.
		if (((SquirrelController)mController).mBullet != null) {
			((SquirrelController)mController).mBullet.draw(timeElapsed);
		}
	}
	
	public void preloadTextures() {
		DrawingTools.preloadTexture(mActionTextureID);
		DrawingTools.preloadTexture(mIdleTextureID);
		super.preloadTextures();
	}

	public int getTypicalTextureId() {
		return mIdleTextureID;
	}
}
