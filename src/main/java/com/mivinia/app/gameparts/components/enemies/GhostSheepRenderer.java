/*
 * Draws the ghost sheep with a BouncyBeats effect while alive and with the base renderer when
 * dead, with eyes blinking in both cases. Both the renderer and the beats use a drawable size of
 * 100/3. initBuffers spreads ten beat sprites vertically in even steps based on the gap between
 * drawable height and entity height.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.engine.TextureManager;

public class GhostSheepRenderer extends BaseEnemyRenderer{
	private BouncyBeats mBeats;
	
	public GhostSheepRenderer(Entity parent, Camera camera, Collision col, BaseEnemyMovement movement,
			BaseEnemyController controller) {
		super(parent, camera, TextureManager.TEXTID_GHOSTSHEEP, col, movement, controller);
		
		mBeats = new BouncyBeats(mEntity, camera, TextureManager.TEXTID_GHOSTSHEEP);
		
		mDrawableSizeY = 100.0f / 3;
		mDrawableSizeX = 100.0f / 3;
		
		mBeats.mDrawableSizeY = 100.0f / 3;
		mBeats.mDrawableSizeX = 100.0f / 3;
	}
	
	@Override
	public void initBuffers() {
		super.initBuffers();
		
		mBeats.initBuffers();
		for(int i = 0; i < 10; i++) {
			// Needs mSprites to hold at least ten entries. With a drawable height of 33.33 and an
			// entity height of 20, the step is 1.333, so the offsets run 0, 1.33, and so on up to
			// 12.0 at i = 9.
			mBeats.mSprites[i].mOffsetY = (mBeats.mDrawableSizeY - mEntity.mSizeY) / 10 * i;
		}
	}
	
	@Override
	public void process(float timeElapsed) {
		if(mController.isDead) {
			super.process(timeElapsed);
		}
		else {
			mBeats.process(timeElapsed);
		}
		// Runs every frame, whether dead or alive.
		blink(timeElapsed, TextureManager.TEXTID_GHOSTSHEEP_EYES);
	}
	
	@Override
	public void preloadTextures() {
		mBeats.preloadTextures();
		super.preloadTextures();
	}
	
	@Override
	public int getTypicalTextureId() {
		return mBeats.getTypicalTextureId();
	}
}
