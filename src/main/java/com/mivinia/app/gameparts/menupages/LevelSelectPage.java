/*
 * Builds and runs the level select page for one world: a background, left and right navigation
 * buttons, one box per level, a score board button and an optional app wall button, all added to
 * mItems so the base MenuPage handles them. The constructor lays everything out and then calls
 * onMenuFocused, which refreshes lock state, box textures and the completion percent from
 * GameInfo. Pressing an unlocked box stores its index in mSelectedLevel and closes the page;
 * onClosed then loads that level. update sets a zoom for each world, and draw adds labels, tokens
 * and header figures over the base drawing.
 */
package com.mivinia.app.gameparts.menupages;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.components.base.BouncyBeats;
import com.mivinia.app.gameparts.components.base.Sprite;
import com.mivinia.app.gameparts.menupages.items.LevelBox;
import com.mivinia.app.gameparts.menupages.items.MenuItem;
import com.mivinia.app.gameparts.menupages.items.SimpleBackground;
import com.mivinia.app.gameparts.menupages.items.WorldBackground;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.ScoreManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

public class LevelSelectPage extends MenuPage {

	/**
	 * One-based world number; every GameInfo and Game.getLevelCount lookup uses mWorld-1.
	 */
	public int mWorld;
	/**
	 * Index of the box last pressed, read by onClosed to pick the level to load.
	 */
	private int mSelectedLevel;
	/**
	 * Share of this world's possible tokens collected, as a whole percent, recomputed on each
	 * focus.
	 */
	private int mCompletionPercent;

	public static final float BOX_Y = 340f;
	public static final float BOX_DX = 160f;
	public static final float BOX_DY = 120f;
	public static final float BOX_SIZE = 75f;

	public static final float BUTTON_SIZE = 50;
	public static final float BUTTON_Y = 75f;
	
	public LevelSelectPage(Menu menu, int selectedWorld) {
		super(menu);

		switch(selectedWorld){
		// Only the world 1 background gets initPos here; worlds outside 1 to 4 fall back to a
		// plain background.
		case 1: mBackground = new WorldBackground(TextureManager.TEXTID_BKCLOUDS); ((WorldBackground)mBackground).initPos(); break;
		case 2: mBackground = new WorldBackground(TextureManager.TEXTID_BKSAND); break;
		case 3: mBackground = new WorldBackground(TextureManager.TEXTID_BKSNOW); break;
		case 4: mBackground = new WorldBackground(TextureManager.TEXTID_BKUNDERWORLD); break;
		default: mBackground = new SimpleBackground(); break;
		}
		mBackgroundName = "world"+selectedWorld;
		
		mWorld = selectedWorld;

		mLeftBtn = new MenuItem();

		// Left button centre sits 25 units plus one button size from the left edge, mirroring the
		// right button.
		mLeftBtn.mStarterPosX = 25 + BUTTON_SIZE;
		mLeftBtn.mPosX = mLeftBtn.mStarterPosX;
		
		mLeftBtn.mStarterPosY = BUTTON_Y;
		mLeftBtn.mPosY = mLeftBtn.mStarterPosY;
		
		// Offset scale signs follow the side an item sits on: -1 for left, 1 for right, and the Y
		// scale for top or bottom items.
		mLeftBtn.mOffsetXScale = -1;
		
		mLeftBtn.mSizeX = 42.857143f; 
		mLeftBtn.mSizeY = 42.857143f;
		
		mLeftBtn.drawableComponent = new BouncyBeats(mLeftBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENULEFTBTN);
		mLeftBtn.drawableComponent.mDrawableSizeX = BUTTON_SIZE;
		mLeftBtn.drawableComponent.mDrawableSizeY = BUTTON_SIZE;
		mLeftBtn.drawableComponent.initBuffers();
		
		mItems.add(mLeftBtn);

		mRightBtn = new MenuItem();

		mRightBtn.mStarterPosX = AppInfo.mScrWidth - BUTTON_SIZE - 25;
		mRightBtn.mPosX = mRightBtn.mStarterPosX;
		
		mRightBtn.mStarterPosY = BUTTON_Y;
		mRightBtn.mPosY = mRightBtn.mStarterPosY;
		
		mRightBtn.mOffsetXScale = 1;
		
		mRightBtn.mSizeX = 42.857143f; 
		mRightBtn.mSizeY = 42.857143f;
		
		mRightBtn.drawableComponent = new BouncyBeats(mRightBtn, mMenu.mMenuCam, TextureManager.TEXTID_MENURIGHTBTN);
		mRightBtn.drawableComponent.mDrawableSizeX = BUTTON_SIZE;
		mRightBtn.drawableComponent.mDrawableSizeY = BUTTON_SIZE;
		mRightBtn.drawableComponent.initBuffers();
		// The last world (5) has no right button. onButtonPressed checks the world again.
		if(mWorld<Game.WORLD_COUNT) mItems.add(mRightBtn);

		
		// One box per level; the loops below rely on this array length matching
		// Game.getLevelCount(mWorld-1).
		mBoxes = new LevelBox[Game.getLevelCount(mWorld-1)];
		
		for(int t=0; t<Game.getLevelCount(mWorld-1); t++) mBoxes[t] = new LevelBox();

		// Counts the levels before the final one in pairs, choosing a layout. With 7 levels rows
		// is 3 and the first six boxes form two rows of three; with 5 levels rows is 2 and the
		// first four form two rows of two. Other counts give these boxes no position in this loop.
		int rows = (Game.getLevelCount(mWorld-1)-1) / 2;
        
		for(int t=0; t<Game.getLevelCount(mWorld-1)-1; t++){
				
			if(rows == 3){
				// Three columns centred on the screen, 160 apart, and rows 120 apart going down.
				// Box 4 in a 7 level world sits at x = width/2, y = 340 - 120 = 220.
				mBoxes[t].mStarterPosX = AppInfo.mScrWidth/2 - BOX_DX + BOX_DX*(t%3);
				mBoxes[t].mPosX = mBoxes[t].mStarterPosX;
				mBoxes[t].mStarterPosY = BOX_Y -BOX_DY*(t/3);
				mBoxes[t].mPosY = mBoxes[t].mStarterPosY;
				
				if(t%3 == 0) mBoxes[t].mOffsetXScale = -1;
				if(t%3 == 1) mBoxes[t].mOffsetYScale = 1;
				if(t%3 == 2) mBoxes[t].mOffsetXScale = 1;
			}else
			if(rows == 2){
				if(t%2 == 0) mBoxes[t].mOffsetXScale = -1;
				if(t%2 == 1) mBoxes[t].mOffsetXScale = 1;
				
				// Two columns 80 either side of centre, chosen by the sign just set, so the sign
				// assignment must come first.
				mBoxes[t].mStarterPosX = AppInfo.mScrWidth/2 + BOX_DX/2*mBoxes[t].mOffsetXScale;
				mBoxes[t].mPosX = mBoxes[t].mStarterPosX;
				mBoxes[t].mStarterPosY = BOX_Y -BOX_DY*(t/2);
				mBoxes[t].mPosY = mBoxes[t].mStarterPosY;
			}
			mBoxes[t].mSizeX = 64.28571f;
			mBoxes[t].mSizeY = 64.28571f;
			
			//mark locked ones
			mBoxes[t].lockedDrawable = new BouncyBeats(mBoxes[t], mMenu.mMenuCam, TextureManager.TEXTID_MENULOCKEDBOX);
			mBoxes[t].lockedDrawable.mDrawableSizeX = BOX_SIZE;
			mBoxes[t].lockedDrawable.mDrawableSizeY = BOX_SIZE;
			mBoxes[t].lockedDrawable.initBuffers();
			
			// Unlocked boxes draw as a Sprite whose texture onMenuFocused swaps by difficulty
			// done, which is why this is a Sprite rather than a BouncyBeats.
			mBoxes[t].drawableComponent = new Sprite(mBoxes[t], TextureManager.TEXTID_MENULEVELBOX, mMenu.mMenuCam, 0);
			mBoxes[t].drawableComponent.mDrawableSizeX = BOX_SIZE;
			mBoxes[t].drawableComponent.mDrawableSizeY = BOX_SIZE;
			
			mItems.add(mBoxes[t]);
		}
		//last box
		int t = Game.getLevelCount(mWorld-1)-1;
		mBoxes[t].mStarterPosX = AppInfo.mScrWidth/2;
		mBoxes[t].mPosX = mBoxes[t].mStarterPosX;
		mBoxes[t].mStarterPosY = 100;
		mBoxes[t].mPosY = mBoxes[t].mStarterPosY;
		
		mBoxes[t].mOffsetYScale = -1;
		
		mBoxes[t].mSizeX = 64.28571f;
		mBoxes[t].mSizeY = 64.28571f;
		
		//mark locked ones
		mBoxes[t].lockedDrawable = new BouncyBeats(mBoxes[t], mMenu.mMenuCam, TextureManager.TEXTID_MENULOCKEDBOX);
		mBoxes[t].lockedDrawable.mDrawableSizeX = BOX_SIZE;
		mBoxes[t].lockedDrawable.mDrawableSizeY = BOX_SIZE;
		mBoxes[t].lockedDrawable.initBuffers();
		
		mBoxes[t].drawableComponent = new Sprite(mBoxes[t], TextureManager.TEXTID_MENULEVELBOX, mMenu.mMenuCam, 0);
		mBoxes[t].drawableComponent.mDrawableSizeX = BOX_SIZE;
		mBoxes[t].drawableComponent.mDrawableSizeY = BOX_SIZE;
		
		mItems.add(mBoxes[t]);
		
		mScoreLoopBtn = new MenuItem();

		// Midpoint between the screen centre and the right button. On an 800 wide screen: (400 +
		// 800 - 50 - 25) / 2 = 562.5.
		mScoreLoopBtn.mStarterPosX = (AppInfo.mScrWidth/2 +AppInfo.mScrWidth - BUTTON_SIZE-25)/2;
		mScoreLoopBtn.mPosX = mScoreLoopBtn.mStarterPosX;
		
		mScoreLoopBtn.mStarterPosY = 100;
		mScoreLoopBtn.mPosY = mScoreLoopBtn.mStarterPosY;
		
		mScoreLoopBtn.mOffsetYScale = -1;
		
		mScoreLoopBtn.mSizeX = 42.857143f; 
		mScoreLoopBtn.mSizeY = 42.857143f;
		
		mScoreLoopBtn.drawableComponent = new BouncyBeats(mScoreLoopBtn, mMenu.mMenuCam, TextureManager.TEXTID_SCORELOOPBTN);
		mScoreLoopBtn.drawableComponent.mDrawableSizeX = BUTTON_SIZE;
		mScoreLoopBtn.drawableComponent.mDrawableSizeY = BUTTON_SIZE;
		mScoreLoopBtn.drawableComponent.initBuffers();
		mItems.add(mScoreLoopBtn);
		
		
		
		mFreeAppsBtn = new MenuItem();

		// Midpoint between the left button (x = 75) and the screen centre. On an 800 wide screen:
		// (400 + 75) / 2 = 237.5.
		mFreeAppsBtn.mStarterPosX = (AppInfo.mScrWidth/2 +BUTTON_SIZE+25)/2;
		mFreeAppsBtn.mPosX = mFreeAppsBtn.mStarterPosX;
		
		mFreeAppsBtn.mStarterPosY = 100;
		mFreeAppsBtn.mPosY = mFreeAppsBtn.mStarterPosY;
		
		mFreeAppsBtn.mOffsetYScale = -1;
		
		mFreeAppsBtn.mSizeX = 42.857143f; 
		mFreeAppsBtn.mSizeY = 42.857143f;
		
		mFreeAppsBtn.drawableComponent = new BouncyBeats(mFreeAppsBtn, mMenu.mMenuCam, TextureManager.TEXTID_FREEAPPSBTN);
		mFreeAppsBtn.drawableComponent.mDrawableSizeX = BUTTON_SIZE;
		mFreeAppsBtn.drawableComponent.mDrawableSizeY = BUTTON_SIZE;
		mFreeAppsBtn.drawableComponent.initBuffers();
		// The button is always built but only added, and so only drawn and pressable, when the app
		// wall is enabled.
		if(AdManager.appWallEnabled()) mItems.add(mFreeAppsBtn);
		
		// Sets lock state and textures before the first frame, so boxes are not drawn with default
		// values.
		onMenuFocused();

	}

	public static final float TOKEN_SIZE = 11.867088f;
	public static final float TOKEN_DX = 25.48853f;
	public static final float TOKEN_X = 45.41326f;
	public static final float TOKEN_Y = 13.192613f;
	
	public static final float LEVELTEXT_SIZE = 14.943215f;
	public static final float LEVELTEXT_Y = 23.734177f;
	
	/**
	 * Difficulty value 1 gives the normal texture, 2 the hard one, and any other value the plain
	 * box.
	 */
	private int getLevelBoxTexture(int boxType){
		if(boxType==1)return TextureManager.TEXTID_MENULEVELBOXNORMAL;
		else if(boxType==2)return TextureManager.TEXTID_MENULEVELBOXHARD;

		return TextureManager.TEXTID_MENULEVELBOX;
	}
	
	@Override
	public void onMenuFocused(){
		// Locks each box from GameInfo and picks its texture from the difficulty recorded as done
		// for that level.
		for (int t = 0; t < Game.getLevelCount(mWorld - 1); t++) {
			mBoxes[t].mLocked = !mMenu.mGame.mGameInfo.checkLevelUnlocked(
					mWorld - 1, t);
			((Sprite) mBoxes[t].drawableComponent).mTextureId = getLevelBoxTexture(mMenu.mGame.mGameInfo.mLevelDiffDone[mWorld-1][t]);
		}
		
		int tokenSum = 0;
		for(int t=0; t<Game.getLevelCount(mWorld-1); t++) tokenSum += mMenu.mGame.mGameInfo.mLevelProgress[mWorld-1][t];
		// Float division because of 100.0f, then truncated. If MAX_TOKENS times the level count
		// were 21 and 14 tokens were collected: 14 / 0.21 = 66.67, giving 66.
		mCompletionPercent = (int)(tokenSum/ (GameInfo.MAX_TOKENS*Game.getLevelCount(mWorld-1) / 100.0f) );

		// Runs after the loop so the first level of worlds other than 5 stays open whatever
		// GameInfo says.
		if(mWorld != 5) mBoxes[0].mLocked = false;
	}
	
	@Override
	public void onClosed(){
		// Loads the level stored by onButtonPressed; both indices are zero-based.
		mMenu.mGame.loadLevel(mWorld-1, mSelectedLevel);
	}
	
	@Override
	public void onButtonPressed(MenuItem button) {
		if (button == mLeftBtn) {
			
			// The left button goes to the main page from world 1, and to the previous page otherwise.
			if (mWorld == 1)
				switchToPage(Menu.MAIN_PAGE);
			else
				switchToPage(mMenu.mPageId - 1);
		}
		if (button == mRightBtn) {
			if(mWorld<Game.WORLD_COUNT)
			switchToPage(mMenu.mPageId + 1);
		}
		for(int t=0; t<Game.getLevelCount(mWorld-1); t++)
			if (button == mBoxes[t]) {
				
				// A locked box returns at once, so the checks below it are skipped for that press.
				if(mBoxes[t].mLocked) return;
				
				mSelectedLevel = t;

				// The loop goes on after close, but a single press matches at most one box.
				close();
			}

		if (button == mScoreLoopBtn) {
		   ScoreManager.openScoreBoard();
		}

		if (button == mFreeAppsBtn) {
		   AdManager.showAppBrainInterstitial();
		}
	}

	@Override
	public void checkInput(float timedif) {
		super.checkInput(timedif);

		// Back always returns to the main page, whichever world is shown.
		if (TouchManager.backBtnPressed()) {
			this.switchToPage(Menu.MAIN_PAGE);
		}
	}

	@Override
	public void update(float timedif) {
		super.update(timedif);
		
		// Each world gets its own zoom; the zoom-immune calls in draw keep labels and tokens from
		// scaling with it.
		switch(mWorld){
		case 1: DrawingTools.setZoom(1f); break;
		case 2: DrawingTools.setZoom(1.75f); break;
		case 3: DrawingTools.setZoom(1.3f); break;
		case 4: DrawingTools.setZoom(1.3f); break;
		default: DrawingTools.setZoom(1f); break;
		
		}
	}
	
	@Override
	public void drawBackground(float timedif) {
		super.drawBackground(timedif);
	}

	@Override
	public void draw(float timedif) {
		super.draw(timedif);

		// Locked boxes show no label or tokens. The label reads as world and one-based level, such
		// as "2 - 3" for the third box of world 2.
		for(int t=0; t<Game.getLevelCount(mWorld-1); t++) if(!mBoxes[t].mLocked){
			DrawingTools.drawText(mBoxes[t].mPosX-5.933544f, mBoxes[t].mPosY-LEVELTEXT_Y+1.483386f, mWorld+" - "+(t+1), 0.5f);
			DrawingTools.setCenteredOnLastTextCommand(true);
			DrawingTools.makeLastCommandZoomImmune();

			// Draws one small token per progress point, the first TOKEN_X left of the box centre
			// and each next one TOKEN_DX further right.
			for(int i=0; i<mMenu.mGame.mGameInfo.mLevelProgress[mWorld-1][t]; i++){
				DrawingTools.drawQuad(mBoxes[t].mPosX-TOKEN_X+TOKEN_DX*i, mBoxes[t].mPosY+TOKEN_Y, null, null, TextureManager.TEXTID_TOKEN_SMALL);
				DrawingTools.setScaleOnLastCommand(TOKEN_SIZE);
				DrawingTools.makeLastCommandZoomImmune();
			}
		}
	
		// The header is drawn only while the menu offset is not positive.
		if(mMenu.mOffset > 0) return;
		
		DrawingTools.drawQuad(90, 430, null, null, TextureManager.TEXTID_WORLDTEXT);
		DrawingTools.setScaleOnLastCommand(60);
		DrawingTools.makeLastCommandZoomImmune();
		
		DrawingTools.drawDigitsAlignLeft(183.33333f, 430, mWorld, Hud.DIGIT_SIZE);
		// The high score is drawn only when it is above zero.
		if(mMenu.mGame.mGameInfo.mHighScore>0) DrawingTools.drawDigitsAlignRight(AppInfo.mScrWidth-100-100, 430, mMenu.mGame.mGameInfo.mHighScore, Hud.DIGIT_SIZE);
		// The percent digits end two digit widths left of the percent sign at width-50.
		DrawingTools.drawDigitsAlignRight(AppInfo.mScrWidth-50-2*Hud.DIGIT_SIZE, 430, mCompletionPercent, Hud.DIGIT_SIZE);
		DrawingTools.drawQuad(AppInfo.mScrWidth-50, 430, null, null, TextureManager.TEXTID_PERCENT);
		DrawingTools.setScaleOnLastCommand(Hud.DIGIT_SIZE);
		DrawingTools.makeLastCommandZoomImmune();
	}

	private MenuItem mLeftBtn, mRightBtn;
	/**
	 * Indexed by zero-based level; filled in the constructor, read in focus, press and draw
	 * handling.
	 */
	private LevelBox[] mBoxes;
	private MenuItem mScoreLoopBtn, mFreeAppsBtn;
}
