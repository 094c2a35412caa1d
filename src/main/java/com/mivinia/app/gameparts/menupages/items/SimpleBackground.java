/*
 * Fills the menu with one quad, 1536 wide and 1024 tall, whose texture coordinates repeat the
 * image three times across. process grows an offset by SCROLL_SPEED*timeElapsed, wraps it at
 * IMGSIZE and draws the quad shifted diagonally by that offset. Because the offset is static, all
 * instances share one scroll position, and building a new instance resets it.
 */
package com.mivinia.app.gameparts.menupages.items;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import java.nio.FloatBuffer;

/**
 * @class SimpleBackground
 * 
 * Child class of {@link DrawableComponent}.
 * This class will be simple, it will basically fill the screen with a single
 * decorative image that slowly moves around.
 */
public class SimpleBackground extends DrawableComponent{
	public final static int IMGSIZE = 512;
	public final static int SCROLL_SPEED = 64;
	
	private static float mBkOffset = 0;
	
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;
	
	public SimpleBackground(){
		super(new Entity(), null);
		mBkOffset = 0;
		float vertices[] = {
				0,-IMGSIZE,
				0,IMGSIZE,
				1536,-IMGSIZE,
				1536,IMGSIZE
		};
		mVertexBuffer = DrawingEngine.generateBuffer(vertices,false);
		
		float textures[] = {
				0,1,
				0,-1,
				3,1,
				3,-1
		};
		mTextureBuffer = DrawingEngine.generateBuffer(textures,true);
	}
	
	public void process(float timeElapsed){
		mBkOffset+=SCROLL_SPEED*timeElapsed;
		// The wrap keeps the shift under one image. For example, 510 plus 64*0.05 gives 513.2,
		// which resets to 0.
		if(Math.abs(mBkOffset) >= IMGSIZE) mBkOffset = 0;
		
		// The offset is truncated to an int, moving X by minus and Y by plus the same amount.
		DrawingTools.drawTransparentQuad(
				-((int)mBkOffset)%(IMGSIZE),((int)mBkOffset)%(IMGSIZE),
				mVertexBuffer,
				mTextureBuffer,
				TextureManager.TEXTID_MENUBK,
				1f, 1f);
		
		// Applies to the quad just queued, so it must follow the draw call.
		DrawingTools.makeLastCommandZoomImmune();
	}
	
	public void preloadTextures(){
		DrawingTools.preloadTexture(TextureManager.TEXTID_MENUBK);
	}
}
