/*
 * Options page. Three large toggles each swap between prebuilt BouncyBeats drawables indexed by a
 * GameInfo field: controls type 0 to 2, music and sound 0 or 1. A small setup button shows only
 * for classic controls, and a left button returns to the main page. Toggles change mGameInfo and
 * SoundManager at once, but PersistenceManager writes the settings only when leaving through the
 * left or back button.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

public class OptionsPage extends MenuPage {

	public final static float BUTTON_WIDTH = 188.77185f, BUTTON_HEIGHT = 188.77185f;
	public final static float SMALL_BUTTON_SIZE = BUTTON_WIDTH / 4f;
	private MenuItem mJumpStyleBtn, mSoundBtn, mMusicBtn, mLeftBtn;
	private MenuItem mSetupBtn;
	/**
	 * One prebuilt drawable per state, indexed by the stored GameInfo value, so onButtonPressed
	 * only swaps the reference.
	 */
	private BouncyBeats[] mJumpStyles;
	private BouncyBeats[] mSoundStates, mMusicStates;

	public OptionsPage(Menu menu) {
		super(menu);
		mJumpStyleBtn = new MenuItem();
		mJumpStyleBtn.mStarterPosX = mJumpStyleBtn.mPosX = AppInfo.mScrWidth / 2;
		mJumpStyleBtn.mStarterPosY = mJumpStyleBtn.mPosY = 320.0f;
		mJumpStyleBtn.mOffsetXScale = 1;
		mJumpStyleBtn.mSizeX = 161.80444f;
		mJumpStyleBtn.mSizeY = 161.80444f;

		mJumpStyles = new BouncyBeats[3];
		mJumpStyles[0] = new BouncyBeats(mJumpStyleBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUJMPDIGITALBTN);
		mJumpStyles[1] = new BouncyBeats(mJumpStyleBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUJMPANALOGBTN);
		mJumpStyles[2] = new BouncyBeats(mJumpStyleBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUJMPCLASSICBTN);
		// The stored controls type is used directly as an index, so it must be 0, 1 or 2 or
		// construction throws.
		mJumpStyleBtn.drawableComponent = mJumpStyles[mMenu.mGame.mGameInfo.mControlsType];
		// All states are sized and buffered up front so any can be swapped in later.
		for (int i = 0; i < mJumpStyles.length; i++) {
			mJumpStyles[i].mDrawableSizeX = BUTTON_WIDTH;
			mJumpStyles[i].mDrawableSizeY = BUTTON_HEIGHT;
			mJumpStyles[i].initBuffers();
		}
		// As on the main page, the touch height is reduced after the buffers are built, giving a
		// 161.80444 by 53.934814 area.
		mJumpStyleBtn.mSizeY = 53.934814f;
		mItems.add(mJumpStyleBtn);
		mSetupBtn = new MenuItem();
		// Placed 75 units in from the right edge, 405 on a 480-wide screen, and 5 units above the
		// controls button.
		mSetupBtn.mStarterPosX = mSetupBtn.mPosX = (AppInfo.mScrWidth - (50 + 25));
		mSetupBtn.mStarterPosY = mSetupBtn.mPosY = 320.0f + 5;
		mSetupBtn.mOffsetXScale = 1;
		mSetupBtn.mSizeX = 42.857143f;
		mSetupBtn.mSizeY = 42.857143f;
		mSetupBtn.drawableComponent = new BouncyBeats(mSetupBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENURIGHTBTN);
		mSetupBtn.drawableComponent.mDrawableSizeX = 50f;
		mSetupBtn.drawableComponent.mDrawableSizeY = 50f;
		mSetupBtn.drawableComponent.initBuffers();
		// The setup button is shown and pressable only while classic controls are active.
		// onButtonPressed keeps this in step when the type changes.
		mSetupBtn.mSelectable = mSetupBtn.mVisible = mMenu.mGame.mGameInfo.mControlsType == GameInfo.CONTROLS_CLASSIC;
		mItems.add(mSetupBtn);

		mMusicBtn = new MenuItem();
		mMusicBtn.mStarterPosX = mMusicBtn.mPosX = AppInfo.mScrWidth / 2;
		mMusicBtn.mStarterPosY = mMusicBtn.mPosY = 240.0f;
		mMusicBtn.mOffsetXScale = -1;
		mMusicBtn.mSizeX = 161.80444f;
		mMusicBtn.mSizeY = 161.80444f;

		mMusicStates = new BouncyBeats[2];
		mMusicStates[0] = new BouncyBeats(mMusicBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUMUSICOFFBTN);
		mMusicStates[1] = new BouncyBeats(mMusicBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUMUSICONBTN);
		// Index 0 selects the off texture and 1 the on texture; the sound button follows the same
		// pattern.
		mMusicBtn.drawableComponent = mMusicStates[mMenu.mGame.mGameInfo.mMusicEnabled];
		for (int i = 0; i < mMusicStates.length; i++) {
			mMusicStates[i].mDrawableSizeX = BUTTON_WIDTH;
			mMusicStates[i].mDrawableSizeY = BUTTON_HEIGHT;
			mMusicStates[i].initBuffers();
		}
		mMusicBtn.mSizeY = 53.934814f;
		mItems.add(mMusicBtn);

		mSoundBtn = new MenuItem();
		mSoundBtn.mStarterPosX = mSoundBtn.mPosX = AppInfo.mScrWidth / 2;
		mSoundBtn.mStarterPosY = mSoundBtn.mPosY = 160.0f;
		mSoundBtn.mOffsetXScale = 1;
		mSoundBtn.mSizeX = 161.80444f;
		mSoundBtn.mSizeY = 161.80444f;

		mSoundStates = new BouncyBeats[2];
		mSoundStates[0] = new BouncyBeats(mSoundBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUSOUNDOFFBTN);
		mSoundStates[1] = new BouncyBeats(mSoundBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUSOUNDONBTN);
		mSoundBtn.drawableComponent = mSoundStates[mMenu.mGame.mGameInfo.mSoundEnabled];
		for (int i = 0; i < mSoundStates.length; i++) {
			mSoundStates[i].mDrawableSizeX = BUTTON_WIDTH;
			mSoundStates[i].mDrawableSizeY = BUTTON_HEIGHT;
			mSoundStates[i].initBuffers();
		}
		mSoundBtn.mSizeY = 53.934814f;
		mItems.add(mSoundBtn);

		mLeftBtn = new MenuItem();
		// Fixed at 75, 75 rather than scaled to the screen width.
		mLeftBtn.mStarterPosX = mLeftBtn.mPosX = 75.0f;
		mLeftBtn.mStarterPosY = mLeftBtn.mPosY = 75.0f;
		mLeftBtn.mOffsetXScale = -1;
		mLeftBtn.mSizeX = 42.857143f;
		mLeftBtn.mSizeY = 42.857143f;
		mLeftBtn.drawableComponent = new BouncyBeats(mLeftBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENULEFTBTN);
		mLeftBtn.drawableComponent.mDrawableSizeX = 50f;
		mLeftBtn.drawableComponent.mDrawableSizeY = 50f;
		mLeftBtn.drawableComponent.initBuffers();
		mItems.add(mLeftBtn);
	}

	@Override
	public void onButtonPressed(MenuItem button) {
		if (button == mJumpStyleBtn) {
			// Cycles 0, 1, 2, 0: from 2, (2 + 1) % 3 gives 0. The setup button's state is
			// recomputed right after so it follows the new type.
			mMenu.mGame.mGameInfo.mControlsType = ((mMenu.mGame.mGameInfo.mControlsType + 1) % 3);
			mJumpStyleBtn.drawableComponent = mJumpStyles[mMenu.mGame.mGameInfo.mControlsType];
			mSetupBtn.mSelectable = mSetupBtn.mVisible = mMenu.mGame.mGameInfo.mControlsType == GameInfo.CONTROLS_CLASSIC;
		}

		if (button == mSetupBtn) {
			// Opens the button setup page without persisting the settings.
			switchToPage(Menu.BUTTONSETUP_PAGE);
		}

		if (button == mMusicBtn) {
			// % 2 flips 0 and 1. The SoundManager flag comes from comparing with GameInfo.ENABLED,
			// and music then stops at once or restarts the menu loop.
			mMenu.mGame.mGameInfo.mMusicEnabled = ((mMenu.mGame.mGameInfo.mMusicEnabled + 1) % 2);
			mMusicBtn.drawableComponent = mMusicStates[mMenu.mGame.mGameInfo.mMusicEnabled];
			SoundManager.mMusicEnabled = (mMenu.mGame.mGameInfo.mMusicEnabled == GameInfo.ENABLED);
			if (!SoundManager.mMusicEnabled) {
				SoundManager.stopMusic();
			} else {
				SoundManager.playMusic(SoundManager.MUSICID_MENULOOP, SoundManager.VOLUME_NORMAL);
			}
		}

		if (button == mSoundBtn) {
			mMenu.mGame.mGameInfo.mSoundEnabled = ((mMenu.mGame.mGameInfo.mSoundEnabled + 1) % 2);
			mSoundBtn.drawableComponent = mSoundStates[mMenu.mGame.mGameInfo.mSoundEnabled];
			// Sound only updates the flag; nothing plays or stops here.
			SoundManager.mSoundEnabled = (mMenu.mGame.mGameInfo.mSoundEnabled == GameInfo.ENABLED);
		}
		if (button == mLeftBtn) {
			// Saves the in-memory GameInfo while leaving, matching the back button in checkInput.
			switchToPage(Menu.MAIN_PAGE);
			PersistenceManager.persistGameInfo(mMenu.mGame.mGameInfo);
		}
	}

	@Override
	public void checkInput(float timeElapsed) {
		super.checkInput(timeElapsed);
		if (TouchManager.backBtnPressed()) {
			switchToPage(Menu.MAIN_PAGE);
			PersistenceManager.persistGameInfo(mMenu.mGame.mGameInfo);
		}
	}
}
