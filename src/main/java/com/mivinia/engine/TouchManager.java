/*
 * Tracks up to MAX_POINTS touch pointers in three parallel arrays, where an id of -1 marks a free
 * slot. add scales the raw coordinates by mScale and flips Y into a space 480 units high, with Y
 * growing upward. The side queries compare against half-width and Y 240, and the button queries
 * use Hud positions. Flags set elsewhere, such as mLeftBtnPressed, also count as presses, and the
 * back and menu flags are cleared when read.
 */
package com.mivinia.engine;

import com.mivinia.app.gameparts.Hud;

public class TouchManager {

	public static final int MAX_POINTS = 3;
	
	public static boolean mBackBtnPressed;
	public static boolean mMenuBtnPressed;
	
	public static boolean mLeftBtnPressed;
	public static boolean mRightBtnPressed;
	public static boolean mUpBtnPressed;

	/**
	 * Multiplies both raw coordinates in add; at 0, every point lands at x 0 and y 480.
	 */
	public static float mScale = 0;
	
	/**
	 * The arrays start as all 0, so reset or removeAll must run first for every slot to read -1
	 * (free).
	 */
	public static final int[] mPointerId = new int[MAX_POINTS];
	public static final float[] mPointerX = new float[MAX_POINTS];
	public static final float[] mPointerY = new float[MAX_POINTS];

	/**
	 * Reads the flag once: a true result also clears it, so one press is seen by only one caller.
	 */
	public static boolean backBtnPressed() {
		boolean result = false;
		if(mBackBtnPressed){
			result = true;
			mBackBtnPressed = false;
		}
		return result;
	}
	
	public static boolean menuBtnPressed() {
		boolean result = false;
		if(mMenuBtnPressed){
			result = true;
			mMenuBtnPressed = false;
		}
		return result;
	}
	
	/**
	 * Example: with mScale 0.5 and raw point (200,300), x becomes 100 and y becomes 480 − 150 =
	 * 330. A known id is updated in place. Otherwise the point goes into the last free slot the
	 * loop found, or into slot 0 when no slot is free.
	 */
	public static void add(int pointerId, float x, float y) {
		
		x *= mScale;
		y = 480 - (mScale * y);
		
		int freeIndex = 0;
		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] == pointerId){
				mPointerX[a] = x;
				mPointerY[a] = y;
				return;
			}
			if(mPointerId[a] == -1){
				freeIndex = a;
			}
		}
		
		mPointerId[freeIndex] = pointerId;
		mPointerX[freeIndex] = x;
		mPointerY[freeIndex] = y;
	}
	
	/**
	 * Frees every slot holding this id, not only the first.
	 */
	public static void remove(int pointerId) {

		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] == pointerId){
				mPointerId[a] = -1;
			}
		}
	}
	
	public static void removeAll() {

		for(int a = 0; a < MAX_POINTS; a++){
			mPointerId[a] = -1;
		}
	}
	
	public static boolean leftSidePressed() {

		if(mLeftBtnPressed){
			return true;
		}
		
		for(int a = 0; a < MAX_POINTS; a++){
			// Both bounds are strict, so points at x 0 or exactly at half-width don't count.
			if(mPointerId[a] != -1 && mPointerX[a] < AppInfo.mScrWidth/2 && mPointerX[a] > 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean rightSidePressed() {

		if(mRightBtnPressed){
			return true;
		}
		
		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1 && mPointerX[a] > AppInfo.mScrWidth/2){
				return true;
			}
		}
		return false;
	}
	
	public static boolean lowerSidePressed() {

		for(int a = 0; a < MAX_POINTS; a++){
			// Because add flips Y, values below 240 are the lower half of the 480 space.
			if(mPointerId[a] != -1 && mPointerY[a] < 240 && mPointerY[a] > 0){
				return true;
			}
		}
		return false;
	}
	
	public static boolean upperSidePressed() {

		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1 && mPointerY[a] > 240){
				return true;
			}
		}
		return false;
	}
	
	public static boolean leftBtnPressed() {

		if(mLeftBtnPressed){
			return true;
		}
		
		return isAreaPressed(Hud.CLASSIC_LEFTBUTTON_POSX, Hud.CLASSIC_LEFTBUTTON_POSY, 50,50);
	}
	
	public static boolean rightBtnPressed() {

		if(mRightBtnPressed){
			return true;
		}
		
		return isAreaPressed(Hud.CLASSIC_RIGHTBUTTON_POSX, Hud.CLASSIC_RIGHTBUTTON_POSY, 50,50);
	}
	
	public static boolean upBtnPressed() {

		if(mUpBtnPressed){
			return true;
		}
		
		// The up button is placed by its distance from the right edge, so it moves with the screen
		// width.
		return isAreaPressed(AppInfo.mScrWidth - Hud.CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE, Hud.CLASSIC_UPBUTTON_POSY, 50,50);
	}
	
	/**
	 * Tests an inclusive box of ±dist by ±distYInverted around (x,y) in the flipped space.
	 * Example: button at (60,60) with 50/50 accepts a touch at (100,20) but not one at (111,20).
	 */
	public static boolean isAreaPressed(float x, float y, float dist, float distYInverted) {
		
		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1 && 
					Math.abs(mPointerX[a] - x) <= dist &&
					//it is inverted
					Math.abs(mPointerY[a] - y) <= distYInverted){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isPressed() {

		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the first active slot in array order, which need not be the earliest touch; returns
	 * -1 when no slot is active.
	 */
	public static float getFirstX() {

		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1){
				return mPointerX[a];
			}
		}
		return -1;
	}
	
	public static float getFirstY() {

		for(int a = 0; a < MAX_POINTS; a++){
			if(mPointerId[a] != -1){
				return mPointerY[a];
			}
		}
		return -1;
	}
	
	private static boolean swapper = false;

	/**
	 * Frees all pointer slots and clears every flag; mScale is left unchanged.
	 */
	public static void reset() {

		removeAll();

		mBackBtnPressed = false;
		mMenuBtnPressed = false;
		
		mLeftBtnPressed = false;
		mRightBtnPressed = false;
		mUpBtnPressed = false;
	}
}
