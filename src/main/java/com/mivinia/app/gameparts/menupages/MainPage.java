/*
 * Builds the main menu page: five MenuItem entries, each drawn by a BouncyBeats component, are
 * created once and added to the inherited mItems list. MenuPage then moves, hit-tests and draws
 * these items. Presses reach onButtonPressed through MenuPage.checkInput and either switch the
 * Menu to another page or call a static platform helper. draw adds two credit columns, and the
 * right column rotates through three texts driven by mCreditTimer.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.AppRater;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;
import com.mivinia.platform.MiviniaActivity;

public class MainPage extends MenuPage {
	public final static float TITLE_WIDTH = 240, TITLE_HEIGHT = 218.48256f;
	public final static float BUTTON_WIDTH = 150, BUTTON_HEIGHT = 94.385925f;
	/**
	 * Seconds each right-hand credit stays up; draw shows three in turn, so a full cycle lasts 12
	 * seconds.
	 */
	public final static float CREDIT_TIME = 4;

	public final static float UPPER_CREDIT_Y = 31.25f;
	public final static float LOWER_CREDIT_Y = 13.157895f;

	private MenuItem mTitle, mPlayBtn, mOptionsBtn;
	private MenuItem mOtherGameBtn;
	private MenuItem mFacebookBtn;
	private float mCreditTimer;

	public MainPage(Menu menu) {
		super(menu);

		// MenuPage.update recomputes mPosX from mStarterPosX plus mOffsetXScale times the menu
		// offset, so with scale -1 the play button slides left as the offset grows, while the
		// options button (+1) slides right.
		mPlayBtn = new MenuItem();
		mPlayBtn.mStarterPosX = mPlayBtn.mPosX = AppInfo.mScrWidth / 2;
		mPlayBtn.mStarterPosY = mPlayBtn.mPosY = 160.0f;
		mPlayBtn.mOffsetXScale = -1;
		mPlayBtn.mSizeX = 128.57143f;
		mPlayBtn.mSizeY = 80.90222f;
		mPlayBtn.drawableComponent = new BouncyBeats(mPlayBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUPLAYBTN);
		mPlayBtn.drawableComponent.mDrawableSizeX = BUTTON_WIDTH;
		mPlayBtn.drawableComponent.mDrawableSizeY = BUTTON_HEIGHT;
		mPlayBtn.drawableComponent.initBuffers();
		// The touch height is cut to half the value set above after the buffers are built, so
		// MenuPage.checkInput tests an area 128.57143 wide by 40.45111 tall.
		mPlayBtn.mSizeY = 40.45111f;
		mItems.add(mPlayBtn);

		mOptionsBtn = new MenuItem();
		mOptionsBtn.mStarterPosX = mOptionsBtn.mPosX = AppInfo.mScrWidth / 2;
		mOptionsBtn.mStarterPosY = mOptionsBtn.mPosY = 80.0f;
		mOptionsBtn.mOffsetXScale = 1;
		mOptionsBtn.mSizeX = 128.57143f;
		mOptionsBtn.mSizeY = 80.90222f;
		mOptionsBtn.drawableComponent = new BouncyBeats(mOptionsBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENUOPTBTN);
		mOptionsBtn.drawableComponent.mDrawableSizeX = BUTTON_WIDTH;
		mOptionsBtn.drawableComponent.mDrawableSizeY = BUTTON_HEIGHT;
		mOptionsBtn.drawableComponent.initBuffers();
		mOptionsBtn.mSizeY = 40.45111f;
		mItems.add(mOptionsBtn);

		mTitle = new MenuItem();
		mTitle.mStarterPosX = mTitle.mPosX = AppInfo.mScrWidth / 2;
		mTitle.mStarterPosY = mTitle.mPosY = 360.0f;
		// The title follows the menu offset along Y through mOffsetYScale.
		mTitle.mOffsetYScale = 1;
		mTitle.mSizeX = 205.71428f;
		mTitle.mSizeY = 187.27077f;
		mTitle.drawableComponent = new BouncyBeats(mTitle, mMenu.mMenuCam, TextureManager.TEXTID_MENUTITLE);
		((BouncyBeats) mTitle.drawableComponent).timer = 0.25f;
		mTitle.drawableComponent.mDrawableSizeX = TITLE_WIDTH;
		mTitle.drawableComponent.mDrawableSizeY = TITLE_HEIGHT;
		mTitle.drawableComponent.initBuffers();
		// Not selectable, so checkInput never picks the title and touching it does nothing.
		mTitle.mSelectable = false;
		mItems.add(mTitle);

		mFacebookBtn = new MenuItem();
		// The small buttons sit at one sixth and five sixths of the screen width, the same x
		// values the credit columns use; on a 480-wide screen these are 80 and 400.
		mFacebookBtn.mStarterPosX = mFacebookBtn.mPosX = AppInfo.mScrWidth / 6f;
		mFacebookBtn.mStarterPosY = mFacebookBtn.mPosY = 120.0f;
		mFacebookBtn.mOffsetXScale = -1;
		mFacebookBtn.mSizeX = 42.857143f;
		mFacebookBtn.mSizeY = 42.857143f;
		mFacebookBtn.drawableComponent = new BouncyBeats(mFacebookBtn, mMenu.mMenuCam, TextureManager.TEXTID_FACEBOOKBTN);
		mFacebookBtn.drawableComponent.mDrawableSizeX = 50f;
		mFacebookBtn.drawableComponent.mDrawableSizeY = 50f;
		mFacebookBtn.drawableComponent.initBuffers();
		mItems.add(mFacebookBtn);

		mOtherGameBtn = new MenuItem();
		mOtherGameBtn.mStarterPosX = mOtherGameBtn.mPosX = AppInfo.mScrWidth / 6f * 5f;
		mOtherGameBtn.mStarterPosY = mOtherGameBtn.mPosY = 120.0f;
		mOtherGameBtn.mOffsetXScale = 1;
		mOtherGameBtn.mSizeX = 42.857143f;
		mOtherGameBtn.mSizeY = 42.857143f;
		mOtherGameBtn.drawableComponent = new BouncyBeats(mOtherGameBtn, mMenu.mMenuCam, TextureManager.TEXTID_OTHERGAME);
		mOtherGameBtn.drawableComponent.mDrawableSizeX = 50f;
		mOtherGameBtn.drawableComponent.mDrawableSizeY = 50f;
		mOtherGameBtn.drawableComponent.initBuffers();
		mItems.add(mOtherGameBtn);

		mCreditTimer = 0.0f;
	}

	@Override
	public void onButtonPressed(MenuItem button) {
		if (button == mPlayBtn) {
			switchToPage(Menu.DIFFICULTY_PAGE);
		}

		if (button == mOptionsBtn) {
			switchToPage(Menu.OPTIONS_PAGE);
		}

		if (button == mFacebookBtn) {
			AppRater.openFacebookPage();
		}
		if (button == mOtherGameBtn) {
			MiviniaActivity.openOtherGameURL();
		}
	}

	@Override
	public void draw(float timeElapsed) {
		super.draw(timeElapsed);
		DrawingTools.drawText(AppInfo.mScrWidth / 6f, UPPER_CREDIT_Y, "Program:", 0.4f);
		DrawingTools.setCenteredOnLastTextCommand(true);
		DrawingTools.makeLastCommandZoomImmune();

		DrawingTools.drawText(AppInfo.mScrWidth / 6f, LOWER_CREDIT_Y, "Jordan Doe", 0.4f);
		DrawingTools.setCenteredOnLastTextCommand(true);
		DrawingTools.makeLastCommandZoomImmune();
		// The timer advances before a credit is chosen: at 5.0 seconds the first test (<= 4) fails
		// and the second (<= 8) holds, so the second credit shows.
		mCreditTimer += timeElapsed;
		if (mCreditTimer <= CREDIT_TIME) {
			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, UPPER_CREDIT_Y, "Sound:", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();

			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, LOWER_CREDIT_Y, "www.freesfx.co.uk", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();
		} else if (mCreditTimer <= CREDIT_TIME * 2f) {
			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, UPPER_CREDIT_Y, "Music: Kevin MacLeod", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();

			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, LOWER_CREDIT_Y, "incompetech.com", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();
		} else {
			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, UPPER_CREDIT_Y, "Cute Animals:", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();

			DrawingTools.drawText(AppInfo.mScrWidth / 6f * 5f, LOWER_CREDIT_Y, "openclipart.org", 0.4f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();
		}
		// The reset runs after drawing, so the frame that passes 12 seconds still shows the third
		// credit and any time beyond 12 is dropped.
		if (mCreditTimer > CREDIT_TIME * 3f) {
			mCreditTimer = 0.0f;
		}
	}

	@Override
	public void checkInput(float timeElapsed) {
		super.checkInput(timeElapsed);
		// Here the back button closes the whole menu through MenuPage.close instead of changing
		// page.
		if (TouchManager.backBtnPressed()) {
			close();
		}
	}

	@Override
	public void update(float timeElapsed) {
		super.update(timeElapsed);
	}

}
