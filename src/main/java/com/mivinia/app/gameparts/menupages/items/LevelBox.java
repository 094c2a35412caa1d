package com.mivinia.app.gameparts.menupages.items;

import com.mivinia.app.gameparts.components.base.DrawableComponent;

/**
 * @class LevelBox
 * 
 * This class will wrap a MenuItem to create a Level Box.
 * A level box needs to have two appearances, one for when they're "locked", and
 * another for when they're normal boxes.
 * 
 */
public class LevelBox extends MenuItem{
	
	public DrawableComponent lockedDrawable;
	public boolean mLocked;
	
	public LevelBox(){
		// Starts locked, so lockedDrawable must be set before the first draw or it throws
		// NullPointerException.
		mLocked = true;
	}
	
	/**
	 * Only one of the two drawables is processed per frame.
	 */
	public void draw(float timeElapsed){
		if(mLocked){
			lockedDrawable.process(timeElapsed);
		}else{
			drawableComponent.process(timeElapsed);
		}
	}
	
	
}
