/*
 * Draws a fixed wall rectangle whose corner and size are given in tiles and converted to world
 * units at 50 per tile. Its texture coordinates span one unit per tile. The vertex buffer is built
 * lazily on first draw.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;

import java.nio.FloatBuffer;

public class WallZone extends DrawableComponent
{	private FloatBuffer mVertexBuffer;
	private int mTextureId;
	private FloatBuffer mTextureBuffer;
	private float mBottomLeftX;
	private float mBottomLeftY;
	private float mWallSizeX;
	private float mWallSizeY;

public WallZone(Entity parent, int textureId, Camera camera, int bottomLeftX, int bottomLeftY, int tilesX, int tilesY)
{ super(parent, camera); mTextureId = textureId;mCamera = camera;

	// Texture coordinates run from 0 to tilesX and 0 to tilesY, with V flipped so that the tilesY
	// row meets the bottom vertices.
	float texture[] = { 0f , tilesY ,  0f , 0f,   tilesX , tilesY , tilesX , 0f };
	mTextureBuffer = DrawingEngine.generateBuffer(texture, true);
	
	//bottomLeftX and bottomLeftY are given in tiles
	mBottomLeftX = bottomLeftX * 25f * 2f;
	// For example, bottomLeftY 3 gives 3 * 25 * 2 = 150 world units.
	mBottomLeftY = bottomLeftY * 25f * 2f;
	mWallSizeX = tilesX * 25f * 2f;
	mWallSizeY = tilesY * 25f * 2f;
	}

@Override
public void initBuffers()
{float vertices[] = { 0f, 0f,  0f, mWallSizeY,  mWallSizeX , 0f,  mWallSizeX , mWallSizeY};
	
	// The vertices start at (0, 0), so the quad is anchored at its bottom-left corner rather than
	// centred.
	mVertexBuffer = DrawingEngine.generateBuffer(vertices, false);
	}

@Override
public void process(float timeElapsed)
{if(mVertexBuffer == null)
	 initBuffers();
	// The camera-space corner is floored and then 0.5 is added, which fixes the wall's draw
	// position to a constant fraction whatever fractional camera position applies.
	DrawingTools.drawQuad(DrawingTools.floor(mCamera.toCameraViewX(mBottomLeftX)) + 0.5f, DrawingTools.floor(mCamera.toCameraViewY(mBottomLeftY)) + 0.5f , mVertexBuffer, mTextureBuffer, mTextureId);}

@Override
public void preloadTextures()
{DrawingTools.preloadTexture(mTextureId);}

@Override
public int getTypicalTextureId()
{return mTextureId;}}
