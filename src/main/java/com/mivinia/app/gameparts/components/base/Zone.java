/*
 * Draws a quad centred on the entity each frame, sized by the drawable half-extents. Its texture
 * coordinates span tilesX by tilesY units, and the vertex buffer is created lazily on the first
 * process call.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;

import java.nio.FloatBuffer;

public class Zone extends DrawableComponent
{	private FloatBuffer mVertexBuffer;
public int mTextureId;
private FloatBuffer mTextureBuffer;

public Zone(Entity parent, int textureId, Camera camera, int tilesX, int tilesY)
{super(parent, camera);
mTextureId = textureId;mCamera = camera;

float texture[] = { 0f , tilesY ,  0f , 0f,   tilesX , tilesY , tilesX , 0f };
mTextureBuffer = DrawingEngine.generateBuffer(texture, true);
	}

@Override public void initBuffers()
{float sizeX = mDrawableSizeX;
float sizeY = mDrawableSizeY;    
	// The quad covers -size to +size, so the full width is twice mDrawableSizeX.
	float vertices[] = { -sizeX, -sizeY,  -sizeX, sizeY,  sizeX , -sizeY,  sizeX , sizeY};
	mVertexBuffer = DrawingEngine.generateBuffer(vertices, false);}

@Override public void process(float timeElapsed)
{if(mVertexBuffer == null)	initBuffers();
	// Unlike the fixed wall, the quad follows the entity position, converted through the camera on
	// every draw.
	DrawingTools.drawQuad(mCamera.toCameraViewX(mEntity.mPosX), mCamera.toCameraViewY(mEntity.mPosY), mVertexBuffer, mTextureBuffer, mTextureId);}

@Override
public void preloadTextures() {DrawingTools.preloadTexture(mTextureId);}

@Override
public int getTypicalTextureId() {return mTextureId;}}
