/*
 * Builds a pause page with two bouncing buttons, resume and exit, and acts on the choice once the
 * page closes. onButtonPressed stores which button was hit in mResumeGame and then calls close().
 * onClosed reads that flag: resume returns to the previous page and resumes the level, while exit
 * unloads the level and opens the menu before returning to the previous page.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.app.gameparts.menupages.items.SimpleBackground;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.TextureManager;

public class PausePage extends MenuPage{
	
	private MenuItem mResumeBtn;
	private MenuItem mExitBtn;
	
	/**
	 * Holds the last choice for onClosed; it must be set before close() is called.
	 */
	private boolean mResumeGame;
	
	public PausePage(Menu parent) {
		super(parent);
		mBackground = new SimpleBackground();
		mBackgroundName = "simple";
		
		mResumeBtn = new MenuItem();
		mResumeBtn.mStarterPosX = AppInfo.mScrWidth/2;
		mResumeBtn.mPosX = AppInfo.mScrWidth/2;
		mResumeBtn.mStarterPosY = 320;
		mResumeBtn.mPosY = 320;
		// Resume uses +1 and exit uses -1, so the two buttons stagger in opposite directions as
		// the page opens and closes.
		mResumeBtn.mOffsetXScale = 1f;
		// 450/3.5f gives a width of about 128.57.
		mResumeBtn.mSizeX = 450/3.5f;
		mResumeBtn.mSizeY = 80.90222f;
		mResumeBtn.drawableComponent = new BouncyBeats(
				mResumeBtn,
				mMenu.mMenuCam,
				TextureManager.TEXTID_MENURESUMEBTN);
		mResumeBtn.drawableComponent.mDrawableSizeX = 150;
		mResumeBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mResumeBtn.drawableComponent.initBuffers();
		
		// The height is halved only after the drawable's buffers are built, so the image keeps its
		// 94.39 height while the item's own height drops to about 40.45.
		mResumeBtn.mSizeY*=0.5f;
		
		mItems.add(mResumeBtn);
		
		mExitBtn = new MenuItem();
		mExitBtn.mStarterPosX = AppInfo.mScrWidth/2;
		mExitBtn.mPosX = AppInfo.mScrWidth/2;
		mExitBtn.mStarterPosY = 240;
		mExitBtn.mPosY = 240;
		mExitBtn.mOffsetXScale = -1f;
		mExitBtn.mSizeX = 450/3.5f;
		mExitBtn.mSizeY = 80.90222f;
		mExitBtn.drawableComponent = new BouncyBeats(
				mExitBtn,
				mMenu.mMenuCam,
				TextureManager.TEXTID_MENUEXITBTN);
		mExitBtn.drawableComponent.mDrawableSizeX = 150;
		mExitBtn.drawableComponent.mDrawableSizeY = 94.385925f;
		mExitBtn.drawableComponent.initBuffers();
		
		mExitBtn.mSizeY*=0.5f;
		
		mItems.add(mExitBtn);
		
		mResumeGame = false;
		
	}
	
	public void onClosed(){
		if(mResumeGame){
			// On resume, the page switch comes before resumeLevel; on exit, the level is unloaded
			// before the switch.
			switchToPage(mMenu.mPrevPageId);
			mMenu.mGame.resumeLevel();
		}else{
			mMenu.mGame.unloadLevelAndOpenMenu();
			switchToPage(mMenu.mPrevPageId);
		}
	}
	
	public void onButtonPressed(MenuItem button){
		if(button == mResumeBtn){
			mResumeGame = true;
			close();
		}
		if(button == mExitBtn){
			mResumeGame = false;
			close();
		}
	}

}
