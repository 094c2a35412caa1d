/*
 * Picks each frame's enemy texture before the base enemy renderer runs. While the movement's run
 * constant is above 1 and an attack texture is set, it alternates between the attack and normal
 * textures on a timer; otherwise it shows the normal texture.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.engine.DrawingTools;

/**
 * 
 * Renderer for enemies that alternate between their normal and attack
 * texture while running.
 *
 */
public class RushDownRenderer extends BaseEnemyRenderer {

	/**
	 * Optional; while null the enemy never switches textures and preloadTextures loads only the
	 * normal one.
	 */
	public Integer mAttackTextureId = null;
	public static final float FRAME_TIME = 0.2f;
	
	private int mTextureId;
	private float mFrameTimer;
	
	public RushDownRenderer(Entity pParent, Camera pCamera, int pTextureID, Collision col,
			BaseEnemyMovement movement, BaseEnemyController controller) {
		super(pParent, pCamera, pTextureID, col, movement, controller);

		mTextureId = pTextureID;
		mFrameTimer = 0;
	}

	@Override
	public void process(float timeElapsed) {
		// A run constant of 0 also forces the sprite rotation back to 0.
		mRotationConstant = mMovement.mRunConstant;
		
		if (mRotationConstant == 0) {
			mSprite.mRotation = 0;
		}
		
		if (mMovement.mRunConstant > 1 && mAttackTextureId != null) {
			mFrameTimer += timeElapsed;
			// One cycle lasts 2 * FRAME_TIME = 0.4 s. For example, a timer of 0.15 gives the
			// attack texture, 0.25 gives the normal one, and 0.45 resets to 0 and starts the
			// attack half again.
			if (mFrameTimer > FRAME_TIME * 2) {
				mFrameTimer = 0;
			}
			if (mFrameTimer < FRAME_TIME) {
				mSprite.mTextureId = mAttackTextureId;
			} else {
				mSprite.mTextureId = mTextureId;
			}
		} else {
			mSprite.mTextureId = mTextureId;
		}
		
		// The texture is set before super.process so the base processing sees this frame's choice.
		super.process(timeElapsed);
	}
	
	public void preloadTextures() {
		DrawingTools.preloadTexture(mTextureId);
		if (mAttackTextureId != null) {
			DrawingTools.preloadTexture(mAttackTextureId);
		}
		super.preloadTextures();
	}

	public int getTypicalTextureId() {
		return mTextureId;
	}
}
