/*
 * Sprite that points one of four ways: initBuffers clears the texture buffer, rotates DOWN by 180,
 * LEFT by 90 and RIGHT by -90, then lets the base rebuild its buffers.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;

public class DirectionalSprite extends Sprite {
	public static final int DIRECTION_UP = 1;
	public static final int DIRECTION_DOWN = 2;
	public static final int DIRECTION_LEFT = 3;
	public static final int DIRECTION_RIGHT = 4;
	
	public int mDirection;
	
	public DirectionalSprite(Entity entity, int textureID, Camera camera, float speed, int direction) {
		super(entity, textureID, camera, speed);
		
		mDirection = direction;
	}

	@Override
	public void initBuffers() {
		// UP and unknown values leave mRotation as it was; every branch clears mTextureBuffer
		// first.
		switch(mDirection) {
		case DIRECTION_UP:
			mTextureBuffer = null;
			break;
		case DIRECTION_DOWN:
			mTextureBuffer = null;
			mRotation = 180.0f;
			break;
		case DIRECTION_LEFT:
			mTextureBuffer = null;
			mRotation = 90.0f;
			break;
		case DIRECTION_RIGHT:
			mTextureBuffer = null;
			mRotation = -90.0f;
			break;
		default:
			mTextureBuffer = null;
			break;
		}
		super.initBuffers();
	}
}
