/*
 * Screen and device values kept in statics; mStandardQuantizedDpi stays 160 until
 * updateStandardQuantizedDpi maps mDpi onto one of four densities.
 */
package com.mivinia.engine;

/**
 * Static facts about the screen and the device.
 */
public class DeviceInfo {
	
	public static int mMinResolution;
	public static int mDpi;
	public static int mStandardQuantizedDpi = 160;
	public static boolean mSupportsDrawTexture;
	public static int mAvailableProcessors;
	
	/**
	 * Rounds mDpi to the nearest density that has an asset folder: 213 gives 240, 480 gives 320.
	 */
	public static void updateStandardQuantizedDpi() {
		// The boundaries are inclusive: mDpi 140 gives 120 and 141 gives 160.
		if (mDpi <= 140) mStandardQuantizedDpi = 120;
		else if (mDpi <= 200) mStandardQuantizedDpi = 160;
		else if (mDpi <= 280) mStandardQuantizedDpi = 240;
		else mStandardQuantizedDpi = 320;
	}
}
