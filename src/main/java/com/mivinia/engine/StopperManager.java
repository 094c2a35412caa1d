/*
 * Measures elapsed wall-clock milliseconds across pauses and adds them into mSimpleStopper_Value.
 * Call continueSimpleStopper before stopping after a pause, or the paused span is counted too.
 * Every call does nothing while mEnabled is false.
 */
package com.mivinia.engine;

public class StopperManager {
	
	public static boolean mEnabled = true;

	//SimpleStopper
	private static long mSimpleStopper_Counter;
	public static long mSimpleStopper_Value;
	
	public static void startSimpleStopper() {
		if (mEnabled) {
			mSimpleStopper_Counter = System.currentTimeMillis();
			mSimpleStopper_Value = 0;
		}
	}
	
	public static void pauseSimpleStopper(){
		if(mEnabled) {
			mSimpleStopper_Value += System.currentTimeMillis() - mSimpleStopper_Counter;
			mSimpleStopper_Counter = System.currentTimeMillis();
		}
	}
	
	public static void continueSimpleStopper(){
		if(mEnabled) {
			mSimpleStopper_Counter = System.currentTimeMillis();
		}
	}
	
	public static void stopSimpleStopper(String log) {
		if (mEnabled) {
			mSimpleStopper_Value += System.currentTimeMillis() - mSimpleStopper_Counter;
		}
	}
}
