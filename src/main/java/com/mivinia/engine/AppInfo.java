/*
 * Holds the statics the threads share and the steps that fill and clear them: loadResources fills
 * the managers on the GL thread and then raises mResourcesLoaded, and reset empties them again.
 * The tile helpers turn inclusive tile corners into a centre and a half size in world units.
 */
package com.mivinia.engine;

import android.app.Activity;
import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * Static state shared by the activity, the game thread and the GL thread, and the conversion of
 * map tiles to world units (one tile is 50 units, tile row 0 at the bottom).
 */
public class AppInfo {
	
	public static int mScrWidth;
	public static int mViewWidth;
	public static int mViewHeight;
	public static float mViewTileSize;
	
	public static Context mContext;
	public static Activity mAct;
	
	/**
	 * Volatile because one thread sets it and another polls it, and the write must become visible
	 * to the game thread.
	 */
	public static volatile boolean mResourcesLoaded = false;
	
	public static long mRenderFps;
	public static long mGameFps;
	public static long mGameFrameTime;
	public static long mRenderFrameTime;
	
	/**
	 * Drops the activity references and the loaded flags, so the next shareContext and
	 * loadResources fill them again. The player's sound and music choices outlive the reset.
	 */
	public static void reset() {
		mContext = null;
		mAct = null;
		mResourcesLoaded = false;
		
		// Saved before SoundManager.reset and restored after it, whatever the reset sets them to.
		boolean soundEnabled = SoundManager.mSoundEnabled;
		boolean musicEnabled = SoundManager.mMusicEnabled;
		SoundManager.reset();
		SoundManager.mSoundEnabled = soundEnabled;
		SoundManager.mMusicEnabled = musicEnabled;
		
		TextureManager.reset();
		DrawingTools.reset();
	}
	
	/**
	 * Runs on the GL thread. The managers skip what they already hold, and the flag comes last
	 * because it lets the game thread run.
	 */
	public static void loadResources(GL10 gl) {
		TextureManager.loadTextures(gl, mContext);
		SoundManager.loadSounds(mContext);
		DrawingTools.initBuffers();
		
		mResourcesLoaded = true;
	}
	
	/**
	 * Tile corners are inclusive: tiles 2..3 give the centre (2+3+1)*25 = 150 and the half size
	 * (3-2+1)*25 = 50.
	 */
	public static float getWorldPosX(int left, int bottom, int right, int top) {
		return (left + right + 1) * 25f;
	}
	
	/**
	 * Row example: tiles 0..0 give centre (0+0+1)*25 = 25 and half size 25, one tile resting on
	 * the world's bottom.
	 */
	public static float getWorldPosY(int left, int bottom, int right, int top) {
		return (bottom + top + 1) * 25f;
	}
	
	public static float getWorldSizeX(int left, int bottom, int right, int top) {
		return (right - left + 1) * 25f;
	}
	
	public static float getWorldSizeY(int left, int bottom, int right, int top) {
		return (top - bottom + 1) * 25f;
	}
}
