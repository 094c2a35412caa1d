/*
 * Offers four difficulty choices plus a back button, all driven by the MenuPage base class's input
 * handling, which calls onButtonPressed. The four DifficultyButtons share a centre X and are
 * stacked 80 units apart (Y 360, 280, 200, 120), and their mOffsetXScale alternates between -1 and
 * 1. The kids and easy buttons carry separate EasyDifficultyConstants instances, so they differ
 * only in the kids flag set when one is pressed. The game info is the shared state that
 * onButtonPressed changes before switching pages.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.menupages.items.DifficultyButton;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.app.gameparts.menupages.items.parts.EasyDifficultyConstants;
import com.mivinia.app.gameparts.menupages.items.parts.HardDifficultyConstants;
import com.mivinia.app.gameparts.menupages.items.parts.NormalDifficultyConstants;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

/**
 * Each difficulty button writes its constants and the kids flag into the game info, then opens the
 * last reached world. The back button or the hardware back key returns to the main page.
 */
public class DifficultyPage extends MenuPage
{
	/**
	 * Only identity is used to tell the kids button apart; its constants match the easy button's.
	 */
	private DifficultyButton mKidsBtn;
	private DifficultyButton mEasyBtn;
	private DifficultyButton mNormalBtn;
	private DifficultyButton mHardBtn;
	private MenuItem mLeftBtn;
	
	public DifficultyPage(Menu menu)
	{
		super(menu);
		
		mKidsBtn = new DifficultyButton();
		
		mKidsBtn.mStarterPosX = mKidsBtn.mPosX = AppInfo.mScrWidth / 2;
		mKidsBtn.mStarterPosY = mKidsBtn.mPosY = 360.0f;
		mKidsBtn.mOffsetXScale = -1;
		mKidsBtn.mSizeX = 128.57142857142857f;
		mKidsBtn.mSizeY = 80.90222222f;
		
		mKidsBtn.drawableComponent = new BouncyBeats(mKidsBtn, menu.mMenuCam, TextureManager.TEXTID_MENUKIDSBTN);
		mKidsBtn.drawableComponent.mDrawableSizeX = 150.0f;
		mKidsBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mKidsBtn.drawableComponent.initBuffers();
		
		// As on the other buttons, the hit height is halved after the drawable's buffers are
		// initialised.
		mKidsBtn.mSizeY = 40.45111111f;
		// Each button gets its own constants object, so the selected one is stored by reference in
		// the game info.
		mKidsBtn.mDifficulty = new EasyDifficultyConstants();

		mItems.add(mKidsBtn);
		
		mEasyBtn = new DifficultyButton();
		
		mEasyBtn.mStarterPosX = mEasyBtn.mPosX = AppInfo.mScrWidth / 2;
		mEasyBtn.mStarterPosY = mEasyBtn.mPosY = 280.0f;
		mEasyBtn.mOffsetXScale = 1;
		mEasyBtn.mSizeX = 128.57142857142857f;
		mEasyBtn.mSizeY = 80.90222222f;
		
		mEasyBtn.drawableComponent = new BouncyBeats(mEasyBtn, menu.mMenuCam, TextureManager.TEXTID_MENUEASYBTN);
		mEasyBtn.drawableComponent.mDrawableSizeX = 150.0f;
		mEasyBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mEasyBtn.drawableComponent.initBuffers();
		
		mEasyBtn.mSizeY = 40.45111111f;
		mEasyBtn.mDifficulty = new EasyDifficultyConstants();

		mItems.add(mEasyBtn);
		
		mNormalBtn = new DifficultyButton();
		
		mNormalBtn.mStarterPosX = mNormalBtn.mPosX = AppInfo.mScrWidth / 2;
		mNormalBtn.mStarterPosY = mNormalBtn.mPosY = 200.0f;
		mNormalBtn.mOffsetXScale = -1;
		mNormalBtn.mSizeX = 128.57142857142857f;
		mNormalBtn.mSizeY = 80.90222222f;
		
		mNormalBtn.drawableComponent = new BouncyBeats(mNormalBtn, menu.mMenuCam, TextureManager.TEXTID_MENUNORMALBTN);
		mNormalBtn.drawableComponent.mDrawableSizeX = 150.0f;
		mNormalBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mNormalBtn.drawableComponent.initBuffers();
		
		mNormalBtn.mSizeY = 40.45111111f;
		mNormalBtn.mDifficulty = new NormalDifficultyConstants();

		mItems.add(mNormalBtn);
		
		mHardBtn = new DifficultyButton();
		
		mHardBtn.mStarterPosX = mHardBtn.mPosX = AppInfo.mScrWidth / 2;
		mHardBtn.mStarterPosY = mHardBtn.mPosY = 120.0f;
		mHardBtn.mOffsetXScale = 1;
		mHardBtn.mSizeX = 128.57142857142857f;
		mHardBtn.mSizeY = 80.90222222f;
		
		mHardBtn.drawableComponent = new BouncyBeats(mHardBtn, menu.mMenuCam, TextureManager.TEXTID_MENUHARDBTN);
		mHardBtn.drawableComponent.mDrawableSizeX = 150.0f;
		mHardBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mHardBtn.drawableComponent.initBuffers();
		
		mHardBtn.mSizeY = 40.45111111f;
		mHardBtn.mDifficulty = new HardDifficultyConstants();

		mItems.add(mHardBtn);
		
		mLeftBtn = new MenuItem();
		
		// Back button placed near the bottom-left corner, below the lowest difficulty button.
		mLeftBtn.mStarterPosX = mLeftBtn.mPosX = 75.0f;
		mLeftBtn.mStarterPosY = mLeftBtn.mPosY = 75.0f;
		mLeftBtn.mOffsetXScale = -1;
		mLeftBtn.mSizeX = 42.85714286f;
		mLeftBtn.mSizeY = 42.85714286f;
		
		mLeftBtn.drawableComponent = new BouncyBeats(mLeftBtn, menu.mMenuCam, TextureManager.TEXTID_MENULEFTBTN);
		mLeftBtn.drawableComponent.mDrawableSizeX = 50.0f;
		mLeftBtn.drawableComponent.mDrawableSizeY = 50.0f;
		mLeftBtn.drawableComponent.initBuffers();
		
		mItems.add(mLeftBtn);
	}
	
	public void onButtonPressed(MenuItem button)
	{
		// Anything that is not a DifficultyButton, which here is the back button or a null
		// argument, falls through to the main page.
		if(button instanceof DifficultyButton)
		{
			mMenu.mGame.mGameInfo.mDifficulty = ((DifficultyButton)button).mDifficulty;
			// Pressing any other difficulty button sets this flag back to false, so kids mode
			// never carries over from an earlier choice.
			mMenu.mGame.mGameInfo.mKidsMode = (button == mKidsBtn);

			// The page to open is chosen by the game info from the last world reached.
			switchToPage(mMenu.mGame.mGameInfo.determineLastWorld());
		}
		else
			switchToPage(Menu.MAIN_PAGE);

	}

	public void checkInput(float timeElapsed)
	{
		super.checkInput(timeElapsed);

		// The hardware back key leads to the same page as the on-screen back button.
		if(TouchManager.backBtnPressed())
			switchToPage(Menu.MAIN_PAGE);		
	}

	public void update(float timeElapsed)
	{
		// Only delegates, adding nothing to the base update.
		super.update(timeElapsed);
	}

}
