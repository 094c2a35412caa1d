/*
 * Lets the player drag the three classic on-screen control buttons (left, right, up) to new
 * positions, with a reset button that restores their defaults and an exit button. checkInput
 * tracks the first touch point between frames and moves whichever draggable button is selected by
 * the touch delta. Every move is clamped, written back to the item's starter position and into the
 * shared static Hud coordinates, so the game HUD reads the new layout directly. onButtonPressed
 * snaps a pressed draggable button to the grid, and leaving the page persists the Hud positions.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.app.gameparts.menupages.items.SimpleBackground;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

public class ButtonSetupPage extends MenuPage
{
	/**
	 * Three items are draggable; the reset and exit items only react to presses.
	 */
	private MenuItem mResetBtn;
	private MenuItem mExitBtn;
	private MenuItem mLeftBtn;
	private MenuItem mRightBtn;
	private MenuItem mUpBtn;
	
	/**
	 * Touch position from the previous frame, with -1 in both fields meaning no touch was down, so
	 * there is no delta to apply yet.
	 */
	private float mPrevX = -1;
	private float mPrevY = -1;
	
	/**
	 * Pressed draggable buttons are snapped down to multiples of this many units.
	 */
	public final static int GRID_SIZE = 10;
	
	public ButtonSetupPage(Menu menu)
	{
		super(menu);
		mBackground = new SimpleBackground();
		mBackgroundName = "simple";
		
		mResetBtn = new MenuItem();
		
		mResetBtn.mStarterPosX = mResetBtn.mPosX = AppInfo.mScrWidth / 2;
		mResetBtn.mStarterPosY = mResetBtn.mPosY = 410.0f;
		mResetBtn.mOffsetXScale = 1;
		mResetBtn.mSizeX = 128.57142857142857f;
		mResetBtn.mSizeY = 80.90222222f;
		
		mResetBtn.drawableComponent = new BouncyBeats(mResetBtn, menu.mMenuCam, TextureManager.TEXTID_MENURESETBTN);
		mResetBtn.drawableComponent.mDrawableSizeX = 150.0f;
		mResetBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mResetBtn.drawableComponent.initBuffers();
		
		// The hit-box height is halved only after the drawable has been built and its buffers
		// initialised, so the BouncyBeats was created while mSizeY still held the larger value.
		mResetBtn.mSizeY = 40.45111111f;

		mItems.add(mResetBtn);
		
		mExitBtn = new MenuItem();
		
		mExitBtn.mStarterPosX = mExitBtn.mPosX = 75.0f;
		mExitBtn.mStarterPosY = mExitBtn.mPosY = 405.0f;
		mExitBtn.mOffsetXScale = -1;
		mExitBtn.mSizeX = 42.85714286f;
		mExitBtn.mSizeY = 42.85714286f;
		
		mExitBtn.drawableComponent = new BouncyBeats(mExitBtn, menu.mMenuCam, TextureManager.TEXTID_MENULEFTBTN);
		mExitBtn.drawableComponent.mDrawableSizeX = 50.0f;
		mExitBtn.drawableComponent.mDrawableSizeY = 50.0f;
		mExitBtn.drawableComponent.initBuffers();
		
		mItems.add(mExitBtn);
		
		mLeftBtn = new MenuItem();
		
		mLeftBtn.mStarterPosX = mLeftBtn.mPosX = Hud.CLASSIC_LEFTBUTTON_POSX;
		mLeftBtn.mStarterPosY = mLeftBtn.mPosY = Hud.CLASSIC_LEFTBUTTON_POSY;
		mLeftBtn.mOffsetXScale = -1;
		mLeftBtn.mSizeX = 50.0f;
		mLeftBtn.mSizeY = 50.0f;
		
		mLeftBtn.drawableComponent = new Sprite(mLeftBtn, TextureManager.TEXTID_LEFTBUTTON, menu.mMenuCam, 0);
		mLeftBtn.drawableComponent.initBuffers();
		
		mItems.add(mLeftBtn);
		
		mRightBtn = new MenuItem();
		
		mRightBtn.mStarterPosX = mRightBtn.mPosX = Hud.CLASSIC_RIGHTBUTTON_POSX;
		mRightBtn.mStarterPosY = mRightBtn.mPosY = Hud.CLASSIC_RIGHTBUTTON_POSY;
		mRightBtn.mOffsetXScale = -1;
		mRightBtn.mSizeX = 50.0f;
		mRightBtn.mSizeY = 50.0f;
		
		mRightBtn.drawableComponent = new Sprite(mRightBtn, TextureManager.TEXTID_RIGHTBUTTON, menu.mMenuCam, 0);
		mRightBtn.drawableComponent.initBuffers();
		
		mItems.add(mRightBtn);
		
		mUpBtn = new MenuItem();
		
		// The up button is stored in Hud as a distance from the right screen edge, so its X is
		// rebuilt from the current screen width.
		mUpBtn.mStarterPosX = mUpBtn.mPosX = AppInfo.mScrWidth - Hud.CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE;
		mUpBtn.mStarterPosY = mUpBtn.mPosY = Hud.CLASSIC_UPBUTTON_POSY;
		mUpBtn.mOffsetXScale = 1;
		mUpBtn.mSizeX = 50.0f;
		mUpBtn.mSizeY = 50.0f;
		
		mUpBtn.drawableComponent = new Sprite(mUpBtn, TextureManager.TEXTID_UPBUTTON, menu.mMenuCam, 0);
		mUpBtn.drawableComponent.initBuffers();
	
		mItems.add(mUpBtn);
	}
	
	public void onClosed()
	{
		
	}
	
	public void onButtonPressed(MenuItem button)
	{			
		if(button == mResetBtn)
		{
			mLeftBtn.mPosX = Hud.DEFAULT_CLASSIC_LEFTBUTTON_POSX;
			mLeftBtn.mPosY = Hud.DEFAULT_CLASSIC_LEFTBUTTON_POSY;
			
			propagateButtonCoordinates(mLeftBtn);
			
			mRightBtn.mPosX = Hud.DEFAULT_CLASSIC_RIGHTBUTTON_POSX;
			mRightBtn.mPosY = Hud.DEFAULT_CLASSIC_RIGHTBUTTON_POSY;
			
			propagateButtonCoordinates(mRightBtn);
			
			// Reset uses the same right-edge rule, with the default distance from the right side.
			mUpBtn.mPosX = AppInfo.mScrWidth - Hud.DEFAULT_CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE;
			mUpBtn.mPosY = Hud.DEFAULT_CLASSIC_UPBUTTON_POSY;
			
			propagateButtonCoordinates(mUpBtn);
		}
		else if(button == mExitBtn)
		{
			switchToPage(Menu.OPTIONS_PAGE);
			
			PersistenceManager.persistClassicButtonsPos();
		}
		else if(button != null)
		{
			// Snapping only rounds down, so a position already clamped to [50, width-50] and [50,
			// 240] stays inside those bounds, since 50 and 240 are multiples of 10.
			gridCorrectBtnPos(button);
			
			propagateButtonCoordinates(button);
		}
	}
	
	/**
	 * Keeps the item's starter position and the Hud statics equal to its current position; an item
	 * that is not one of the three draggable ones is ignored.
	 */
	private void propagateButtonCoordinates(MenuItem button)
	{
		if(button == mLeftBtn)
		{
			mLeftBtn.mStarterPosX = Hud.CLASSIC_LEFTBUTTON_POSX = mLeftBtn.mPosX; 
			mLeftBtn.mStarterPosY = Hud.CLASSIC_LEFTBUTTON_POSY = mLeftBtn.mPosY;
		}
		else if(button == mRightBtn)
		{
			mRightBtn.mStarterPosX = Hud.CLASSIC_RIGHTBUTTON_POSX = mRightBtn.mPosX; 
			mRightBtn.mStarterPosY = Hud.CLASSIC_RIGHTBUTTON_POSY = mRightBtn.mPosY;
		}
		else if(button == mUpBtn)
		{
			mUpBtn.mStarterPosX = mUpBtn.mPosX; 
			// Example: with a screen width of 800 and mPosX 720, Hud stores 80 as the distance
			// from the right side.
			Hud.CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE = AppInfo.mScrWidth - mUpBtn.mPosX;
			mUpBtn.mStarterPosY = Hud.CLASSIC_UPBUTTON_POSY = mUpBtn.mPosY;
		}
	}
	
	public void checkInput(float timeElapsed)
	{
		super.checkInput(timeElapsed);
		
		if(TouchManager.backBtnPressed())
		{
			switchToPage(Menu.MAIN_PAGE);
			
			PersistenceManager.persistClassicButtonsPos();
		}
		
		// The move uses the previous frame's touch, so it has to run before mPrev is overwritten
		// below; on the first frame of a touch nothing moves.
		if(mPrevX != -1 && mPrevY != -1)
		{
			if(mSelectedButton == mLeftBtn || mSelectedButton == mRightBtn || mSelectedButton == mUpBtn)
				moveButton(mSelectedButton);
		}
		
		if(!TouchManager.isPressed())
		{
			mPrevX = mPrevY = -1;
		}
		else
		{
			mPrevX = TouchManager.getFirstX(); 
			mPrevY = TouchManager.getFirstY();
		}
	}
	
	private void moveButton(MenuItem btn)
	{
		// Applies the change in touch position since the last frame, e.g. a touch going from x=100
		// to x=112 moves the button 12 units right.
		btn.mPosX += TouchManager.getFirstX() - mPrevX; 
		btn.mPosY += TouchManager.getFirstY() - mPrevY;
		
		correctBtnPos(btn);
		propagateButtonCoordinates(btn);
	}
	
	private void correctBtnPos(MenuItem btn)
	{
		// Clamps X to [50, screen width - 50] and Y to [50, 240].
		if(btn.mPosX < 50.0f)
			btn.mPosX = 50.0f;
		
		if(btn.mPosX > AppInfo.mScrWidth - 50.0f)
			btn.mPosX = AppInfo.mScrWidth - 50.0f;
		
		if(btn.mPosY < 50.0f)
			btn.mPosY = 50.0f;
		
		if(btn.mPosY > 240.0f)
			btn.mPosY = 240.0f;
	}
	
	// Snaps the button position down to the grid
	private void gridCorrectBtnPos(MenuItem btn)
	{
		// The int cast truncates toward zero, e.g. 137.8 becomes 137, then 13 * 10 = 130.
		btn.mPosX = ((int)btn.mPosX / GRID_SIZE) * GRID_SIZE; 
		btn.mPosY = ((int)btn.mPosY / GRID_SIZE) * GRID_SIZE;
	}
	
	public void draw(float timeElapsed)
	{
		DrawingTools.drawText(AppInfo.mScrWidth / 2.0f, 320.0f, "Touch and move the buttons!", 0.6f);
		// This applies to the most recent text command, so it has to follow drawText directly.
		DrawingTools.setCenteredOnLastTextCommand(true);
		
		DrawingTools.makeLastCommandZoomImmune();
		
		super.draw(timeElapsed);
	}
}
