/*
 * Draws a textured quad centred on the entity plus an offset, rotated by mRotation. The vertex
 * buffer is built lazily from the drawable size on the first process call. When mIgnoreCamera is
 * set, the raw entity coordinates are used as draw coordinates without camera conversion.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.engine.DrawingTools;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Sprite extends DrawableComponent
{public boolean mEnabled;
public FloatBuffer mVertexBuffer;
public FloatBuffer mTextureBuffer;
public float mOffsetX;
public float mOffsetY;
public int mTextureId;
public float mRotation;
public boolean mIgnoreCamera;


public Sprite(Entity parent, int textureId, Camera camera, float rotation)
{	super(parent, camera);
	mCamera = camera;
	mTextureId = textureId;
	mRotation = rotation;
	mEnabled = true;
	mOffsetX = 0f;
	mOffsetY = 0f;
	mTextureBuffer = null;
	mIgnoreCamera = false;}


@Override
public void initBuffers()
{float sizeX = mDrawableSizeX; float sizeY = mDrawableSizeY;
	
	// The drawable sizes act as half-extents: the quad spans from -size to +size on each axis.
	float vertices[] = { -sizeX, -sizeY,  -sizeX, sizeY, sizeX, -sizeY,  sizeX, sizeY };
	
	// A direct buffer in native order, 4 bytes per float. The position is reset to 0 so that
	// drawing reads from the first vertex.
	ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
	vbb.order(ByteOrder.nativeOrder());
	mVertexBuffer = vbb.asFloatBuffer();
	mVertexBuffer.put(vertices);
	((Buffer) mVertexBuffer).position(0);
	}

@Override
public void process(float timeElapsed)
{	if(mVertexBuffer == null) initBuffers();
	if(!mEnabled) return;
	
	if(!mIgnoreCamera)
		DrawingTools.drawRotatedQuad(mCamera.toCameraViewX(mEntity.mPosX + mOffsetX), mCamera.toCameraViewY(mEntity.mPosY + mOffsetY), mVertexBuffer, mTextureBuffer, mTextureId, mRotation);
	else
		DrawingTools.drawRotatedQuad(mEntity.mPosX + mOffsetX, mEntity.mPosY + mOffsetY, mVertexBuffer, mTextureBuffer, mTextureId, mRotation);
	}

@Override
public void popState()
{}

@Override
public void preloadTextures()
{DrawingTools.preloadTexture(mTextureId);}

@Override
public int getTypicalTextureId()
{	return mTextureId;}}
