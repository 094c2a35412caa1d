/*
 * Builds four debris entities, each with its own Physics and fully bouncy Collision, and steps
 * them each frame while a timer runs. startBricks arms one second and keeps the owner always
 * visible; process counts down and calls stopBricks when time runs out. isBricked is not set in
 * this class.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;

public class DestroyableController extends CollisionReceiver {
	public boolean isBricked;
	public float timer;
	
	public Entity[] mBricks;
	public static final int BRICK_NUM = 4;
	
	public static final float BRICK_VELOCITY = 240.f;
	
	public DestroyableController(Entity entity, Scene scene) {
		super(entity);
		
		isBricked = false;
		timer = 0.0f;
		
		mBricks = new Entity[BRICK_NUM];
		for(int i=0; i<BRICK_NUM; i++) {
			mBricks[i] = new Entity();
			// Bricks copy the owner's position and take half its X size at construction time.
			mBricks[i].mPosX = mEntity.mPosX;
			mBricks[i].mPosY = mEntity.mPosY;
			mBricks[i].mSizeX = mBricks[i].mSizeY = mEntity.mSizeX / 2.0f;
			
			Physics phy = new Physics(mBricks[i]);
			// Initial velocities by index: 0 gives (480, 480), 1 gives (720, 240), 2 gives (-480,
			// 480), 3 gives (-720, 240).
			phy.mVelX = (i % 2 + 2) * BRICK_VELOCITY;
			if(i > 1) phy.mVelX *= -1.0f;
			phy.mVelY = (1 - i % 2 + 1) * BRICK_VELOCITY;
			phy.mResistanceConstant = .5f;
			phy.mGravityConstant = 3.0f;
			
			Collision col = new Collision(mBricks[i], phy, scene);
			col.isBouncyBottom = true;
			col.isBouncyTop = true;
			col.isBouncyLeft = true;
			col.isBouncyRight = true;
			col.mBounceConstant = .5f;
			
			mBricks[i].components.add(phy);
			mBricks[i].components.add(col);
			mBricks[i].pushState();
		}
	}
	
	/**
	 * Runs the bricks for one second with FLAG_ALWAYSVISIBLE set.
	 */
	public void startBricks() {
		timer = 1.0f;
		mEntity.mFlags |= Entity.FLAG_ALWAYSVISIBLE;
	}

	public void stopBricks() {
		timer = 0.0f;
		mEntity.mFlags &= ~Entity.FLAG_ALWAYSVISIBLE;
	}
	
	@Override
	public void process(float deltaTime) {
		// The bricks' Physics and Collision run only through this update, so they freeze when the
		// timer stops.
		if(timer > 0.0f) {
			timer -= deltaTime;
			
			for(int i=0; i<BRICK_NUM; i++) {
				mBricks[i].update(deltaTime);
			}
			
			// When the timer expires, the bricks stop and FLAG_ALWAYSVISIBLE is cleared.
			if(timer <= 0.0f) {
				stopBricks();
			}
		}
	}
}
