/*
 * Keeps a fixed pool of particle slots in which a slot is free once its timer has run down to zero
 * or below. newParticle and newSolidParticle fill the first free slot and record its index, so the
 * ...LastParticle setters can adjust that particle straight after the spawn call. update counts
 * each live timer down and moves the particle by its velocity. draw issues one transparent quad
 * per live particle from a single shared vertex buffer, mapped through the camera unless the
 * particle is zoom immune.
 */
package com.mivinia.app.gameparts;

import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;

import java.nio.FloatBuffer;

public class Particles {
	/**
	 * Capacity of the pool; a spawn made while all 50 slots are live finds no free slot and is
	 * dropped.
	 */
	public static final int MAX_PARTICLES = 50;
	
	private Particle[] mParticles;
	private Camera mCamera;
	/**
	 * Slot filled by the most recent successful spawn, starting at 0; the ...OnLastParticle
	 * setters write here, so they belong right after a spawn call.
	 */
	private int mLastIndex;
	
	private FloatBuffer mVertexBuffer;
	
	public static final float PARTICLE_SIZE = 6.25F; // in game units, half-of-size
	
	public Particles(Camera camera)
	{
		mCamera = camera;
		mParticles = new Particle[MAX_PARTICLES];
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			mParticles[i] = new Particle();
			mParticles[i].mTimer = 0.0f;
		}
		
		// quad centered on the origin
		float[] vertices = {-PARTICLE_SIZE,-PARTICLE_SIZE,
				            -PARTICLE_SIZE,PARTICLE_SIZE,
				            PARTICLE_SIZE,-PARTICLE_SIZE,
				            PARTICLE_SIZE,PARTICLE_SIZE};
		// Every particle draws this one quad; position, scale, rotation and color vary only
		// through per-command arguments.
		mVertexBuffer = DrawingEngine.generateBuffer(vertices, false);
	}
	
	public void reset()
	{
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			mParticles[i].mTimer = 0.0f;
		}
	}
	
	public void newParticle(float posx, float posy, float velx, float vely, float duration, int textureID)
	{
		// A non-positive duration would leave the slot free at once, so it is rejected before any
		// slot is taken.
		if (duration <= 0.0f) return;
		
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			if (mParticles[i].mTimer <= 0.0f)
			{
				mParticles[i].mDuration = duration;
				mParticles[i].mTimer = duration;
				mParticles[i].mPosX = posx;
				mParticles[i].mPosY = posy;
				mParticles[i].mVelX = velx;
				mParticles[i].mVelY = vely;
				mParticles[i].mTextureID = textureID;
				mParticles[i].mScale = 1.0f;
				mParticles[i].mRotation = 0.0f;
				mParticles[i].r = 1.0f;
				mParticles[i].g = 1.0f;
				mParticles[i].b = 1.0f;
				mParticles[i].mZoomImmune = false;
				
				mLastIndex = i;
				
				return;
			}
		}
	}
	
	public void newSolidParticle(float posx, float posy, float velx, float vely, float duration, int textureID,
								 float scale, float rotation)
	{
		if (duration <= 0.0f) return;
		
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			if (mParticles[i].mTimer <= 0.0f)
			{
				// Duration -1 marks a solid particle: draw passes a constant 1.0 instead of the
				// timer/duration ratio, so it never fades.
				mParticles[i].mDuration = -1.0f;
				mParticles[i].mTimer = duration;
				mParticles[i].mPosX = posx;
				mParticles[i].mPosY = posy;
				mParticles[i].mVelX = velx;
				mParticles[i].mVelY = vely;
				mParticles[i].mTextureID = textureID;
				mParticles[i].mScale = scale;
				mParticles[i].mRotation = rotation;
				mParticles[i].r = 1.0f;
				mParticles[i].g = 1.0f;
				mParticles[i].b = 1.0f;
				mParticles[i].mZoomImmune = false;
				
				mLastIndex = i;
				
				return;
			}
		}
	}
	
	public void setScaleRotationOnLastParticle(float scale, float rotation)
	{
		mParticles[mLastIndex].mScale = scale;
		mParticles[mLastIndex].mRotation = rotation;
	}
	
	public void setColorOnLastParticle(float r, float g, float b)
	{
		mParticles[mLastIndex].r = r;
		mParticles[mLastIndex].g = g;
		mParticles[mLastIndex].b = b;
	}
	
	public void makeZoomImmuneLastParticle()
	{
		mParticles[mLastIndex].mZoomImmune = true;
	}
	
	public void update(float timeElapsed)
	{
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			if (mParticles[i].mTimer > 0.0f)
			{
				// Timers may go below zero here; any non-positive value counts as expired, so no
				// clamping is needed.
				mParticles[i].mTimer -= timeElapsed;
				mParticles[i].mPosX += mParticles[i].mVelX * timeElapsed;
				mParticles[i].mPosY += mParticles[i].mVelY * timeElapsed;
			}
		}
	}
	
	public void draw(float timeElapsed)
	{
		for (int i=0;i<MAX_PARTICLES;i++)
		{
			// Zoom-immune particles pass raw positions, others go through the camera. The sixth
			// argument is timer/duration, e.g. 0.5 s left of 2 s gives 0.25. The rotation and
			// color setters that follow act on this command, so they must come after it.
			if (mParticles[i].mTimer > 0.0f)
			{
				// draw vertex buffer with texture
				
				DrawingTools.drawTransparentQuad(mParticles[i].mZoomImmune ? mParticles[i].mPosX : mCamera.toCameraViewX(mParticles[i].mPosX),
						                         mParticles[i].mZoomImmune ? mParticles[i].mPosY : mCamera.toCameraViewY(mParticles[i].mPosY),
				                                 mVertexBuffer, null, mParticles[i].mTextureID,
				                                 mParticles[i].mDuration != -1.0f ? mParticles[i].mTimer / mParticles[i].mDuration : 1.0f,
				                                 mParticles[i].mScale);
				DrawingTools.setRotationOnLastCommand(mParticles[i].mRotation);
				DrawingTools.setColorOnLastCommand(mParticles[i].r, mParticles[i].g, mParticles[i].b);
				
				if (mParticles[i].mZoomImmune) DrawingTools.makeLastCommandZoomImmune();
			}
		}
	}
	
	private class Particle
	{
		public float mPosX, mPosY;
		public float mVelX, mVelY;
		public float mTimer, mDuration;
		public int mTextureID;
		public float mScale;
		public float mRotation;
		public float r,g,b;
		public boolean mZoomImmune;
	}
}
