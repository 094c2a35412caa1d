/*
 * Draws a heart with the bouncing renderer and sets both the collision size and the drawn size
 * from the heart's value.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.components.base.BouncyJumper;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.TextureManager;

public class HeartRenderer extends BouncyJumper {

	public HeartRenderer(Entity entity, Camera camera, Physics physics, int value) {
		super(entity, camera, physics, TextureManager.TEXTID_HEART);
		// Only the big-heart value gets the larger sizes, and any other value is treated as a
		// small heart.
		if (value == GameInfo.mBigHeartValue) {
			mEntity.mSizeX = mEntity.mSizeY = 21.428572f;
			mDrawableSizeX = mDrawableSizeY = 25.0f;
		} else {
			mEntity.mSizeX = mEntity.mSizeY = 12.5f;
			mDrawableSizeX = mDrawableSizeY = 16.666666f;
		}
	}

}
