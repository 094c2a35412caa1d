/*
 * Runs a one-shot timer whose sign gives the state: 0 is idle, above 0 is running and below 0 is
 * finished. start arms it, and popState returns it to idle.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;

public class ExplosionController extends Component {
	public float mTimer;
	
	public static final float EXPLOSION_TIMER = 0.3f;

	public ExplosionController(Entity entity) {
		super(entity);
		mTimer = 0.0f;
	}

	public void start() {
		mTimer = EXPLOSION_TIMER;
	}
	
	@Override
	public void process(float deltaTime) {
		if(mTimer > 0.0f) {
			mTimer -= deltaTime;
			// An exact landing on 0 is moved to -1 so it reads as finished, not idle. Overshoot,
			// such as 0.3 minus 0.35, goes negative by itself.
			if(mTimer == 0.0f) {
				mTimer = -1.0f;
			}
		}
	}
	
	@Override
	public void popState() {
		mTimer = 0.0f;
	}
	
	public boolean isRunning() {
		return mTimer > 0.0f;
	}
	
	public boolean isIdle() {
		return mTimer == 0.0f;
	}
	
	public boolean isFinished() {
		return mTimer < 0.0f;
	}
}
