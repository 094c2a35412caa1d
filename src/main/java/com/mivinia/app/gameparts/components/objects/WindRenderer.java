/*
 * Draws a scrolling wind overlay whose opacity is the controller's mDensity and whose scroll
 * direction is its mDir. The overlay is a wide textured quad that is shifted each frame and kept
 * unaffected by zoom.
 */
package com.mivinia.app.gameparts.components.objects;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import java.nio.FloatBuffer;

public class WindRenderer extends DrawableComponent {

	private WindController mController;
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTextureBuffer;
	private float mOffset;
	public static final int SCROLL_SPEED = 1024;
	public static final int IMGSIZE = 512;
	
	public WindRenderer(Entity parent, Camera camera, WindController controller) {
		super(parent, camera);
		
		mController = controller;
		mOffset = 0f;
		mLayer = FOREGROUND_LAYER;
	}
	
	@Override
	public void initBuffers() {
		// The quad spans -512 to 1536 horizontally and 512 vertically.
		float[] vertexes = new float[] {
			-IMGSIZE, 0, 
			-IMGSIZE, IMGSIZE, 
			3 * IMGSIZE, 0,
			3 * IMGSIZE, IMGSIZE
		};

		mVertexBuffer = DrawingEngine.generateBuffer(vertexes, false);	
		
		float[] textures = new float[] {
			0f, 1f,
			0f, 0f,
			4f, 1f,
			4f, 0f		
		};
		
		// The horizontal texture coordinate runs 0 to 4 over 2048 units, so one image covers each
		// 512 units.
		mTextureBuffer = DrawingEngine.generateBuffer(textures, true);
	}

	@Override
	public void process(float timeElapsed) {
		// Nothing is drawn while density is 0, and density is the overlay's alpha.
		if(mController.mDensity > 0f) {
			mOffset += mController.mDir * SCROLL_SPEED * timeElapsed;
			// The offset snaps back to 0 after moving one full image width of 512 units, which
			// takes 0.5 s at 1024 units per second. Because the texture repeats every 512 units,
			// the snap lines up with the pattern.
			if(Math.abs(mOffset) >= IMGSIZE) mOffset = 0f;
			
			DrawingTools.drawTransparentQuad((int) mOffset % IMGSIZE, 0f, mVertexBuffer, mTextureBuffer, 
					TextureManager.TEXTID_WIND, mController.mDensity, 1f);
			// The zoom applied by WindController does not scale the overlay.
			DrawingTools.makeLastCommandZoomImmune();
		}
	}

	@Override
	public void popState() {
		// The scroll position restarts from 0.
		mOffset = 0f;
	}

	@Override
	public void preloadTextures() {
		DrawingTools.preloadTexture(TextureManager.TEXTID_WIND);
	}

	@Override
	public int getTypicalTextureId() {
		return TextureManager.TEXTID_WIND;
	}

}
