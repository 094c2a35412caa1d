/*
 * Pans a private camera sideways and lets a BkImgRenderer draw through it. process adds
 * 32*timeElapsed to a shared static offset, puts it in the camera's X and runs the renderer with
 * doubled time. initPos advances one 7-second step with drawing ignored, then restarts the offset
 * at 0.
 */
package com.mivinia.app.gameparts.menupages.items;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.BkImgRenderer;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.engine.DrawingTools;

public class WorldBackground extends DrawableComponent{
	private static float mBkOffset = 0;
	
	private BkImgRenderer mBkImgRenderer;
	
	public WorldBackground(int textID){
		super(new Entity(), new Camera(null));
		mBkImgRenderer = new BkImgRenderer(
				mEntity,
				mCamera,
				textID,
				1920L);
		mCamera.mPosY = 15;
		mBkOffset = 0;
	}
	
	public void initPos(){
		DrawingTools.mIgnoreCommands = true;
		process(7f);
		DrawingTools.mIgnoreCommands = false;
		
		mBkOffset = 0;
	}
	
	public void process(float timeElapsed){
		mBkOffset+=32*timeElapsed;
		// The offset only resets once it reaches Float.MAX_VALUE.
		if(Math.abs(mBkOffset) >= Float.MAX_VALUE) mBkOffset = 0;
		
		mCamera.mPosX = mBkOffset;
		
		mBkImgRenderer.process(2f*timeElapsed);
	}
	
	public void preloadTextures(){
		mBkImgRenderer.preloadTextures();
	}
}
