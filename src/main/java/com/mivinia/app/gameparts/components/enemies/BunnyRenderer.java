/*
 * Reuses the squirrel renderer with bunny textures. Before the squirrel drawing runs, it ties the
 * rotation constant to the movement's run constant and forces the sprite upright while that
 * constant is zero.
 */
package com.mivinia.app.gameparts.components.enemies;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.engine.TextureManager;

public class BunnyRenderer extends SquirrelRenderer{

	public BunnyRenderer(Entity parent, Camera camera, Collision col,
						 BaseEnemyMovement movement, SquirrelController controller) {
		super(parent, camera, col, movement, controller, TextureManager.TEXTID_BUNNY1, TextureManager.TEXTID_BUNNY2);
	}
	
	@Override
	public void process(float timeElapsed) {
		mRotationConstant = mMovement.mRunConstant;
		if(mRotationConstant == 0)
			mSprite.mRotation = 0;
		super.process(timeElapsed);
	}

}
