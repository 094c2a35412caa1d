/*
 * Drives the game as a state machine stepped once per frame by mainLoop, covering the menu,
 * loading, a timed level title, a control selection screen, play and pause. The constructor wires
 * the parts together in dependency order and restores saved GameInfo and the sound flags.
 * Requesting a level only sets STATE_LOADLEVEL; the next frame resets the parts and reads the map,
 * then moves through STATE_LEVELTEXT and STATE_SELECTCONTROLS into STATE_LEVEL. Finishing a level
 * updates progress, saves, submits scores and returns through STATE_LOADMENU, while onPause and
 * onResume carry the zoom level across interruptions.
 */
package com.mivinia.app;

import android.widget.Toast;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.EntityFactory;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.Menu;
import com.mivinia.app.gameparts.Particles;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.app.gameparts.ScoreSprites;
import com.mivinia.app.gameparts.components.base.Physics;
import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.Logger;
import com.mivinia.engine.MapManager;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.ScoreManager;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

public class Game {

    // CONSTANTS
    public static final int	 	STATE_LOADMENU			= -1;
    /**
     * STATE_LOADMENU is −1, so mPrevState starts at −2, a value no state uses, and the first frame
     * always counts as a state change.
     */
    public static final int	 	STATE_IDLE				= 0;
    public static final int	 	STATE_LEVEL			    = 1;
    public static final int	 	STATE_MENU			    = 2;
    public static final int	 	STATE_PAUSEMENU			= 3;
    public static final int	 	STATE_LOADLEVEL			= 4;
    public static final int	 	STATE_LEVELTEXT			= 5;
    public static final int	 	STATE_SELECTCONTROLS	= 6;
    
    public static final int LEVEL_COUNT					= 7;
    public static final int WORLD_COUNT					= 5;
    
    

    public static final float LEVELTEXT_TIME	= 3;			// The time a start level text is shown
    
    /**
     * Worlds 0 to 3 have 7 levels and any higher world 5; for example getLevelCount(4) is 5.
     */
    public static int getLevelCount(int world) {
    	return world < 4 ? LEVEL_COUNT : 5;
    }
    
    // VARS
    public int[][] mLevelResId = { 		{ MapManager.MAPID_LEVEL1_1, MapManager.MAPID_LEVEL1_2, MapManager.MAPID_LEVEL1_3, MapManager.MAPID_LEVEL1_4, MapManager.MAPID_LEVEL1_5, MapManager.MAPID_LEVEL1_6, MapManager.MAPID_LEVEL1_7 },
    									{ MapManager.MAPID_LEVEL2_1, MapManager.MAPID_LEVEL2_2, MapManager.MAPID_LEVEL2_3, MapManager.MAPID_LEVEL2_4, MapManager.MAPID_LEVEL2_5, MapManager.MAPID_LEVEL2_6, MapManager.MAPID_LEVEL2_7 },
    									{ MapManager.MAPID_LEVEL3_1, MapManager.MAPID_LEVEL3_2, MapManager.MAPID_LEVEL3_3, MapManager.MAPID_LEVEL3_4, MapManager.MAPID_LEVEL3_5, MapManager.MAPID_LEVEL3_6, MapManager.MAPID_LEVEL3_7 },
    									{ MapManager.MAPID_LEVEL4_1, MapManager.MAPID_LEVEL4_2, MapManager.MAPID_LEVEL4_3, MapManager.MAPID_LEVEL4_4, MapManager.MAPID_LEVEL4_5, MapManager.MAPID_LEVEL4_6, MapManager.MAPID_LEVEL4_7 },
    									{ MapManager.MAPID_LEVEL5_1, MapManager.MAPID_LEVEL5_2, MapManager.MAPID_LEVEL5_3, MapManager.MAPID_LEVEL5_4, MapManager.MAPID_LEVEL5_5, MapManager.MAPID_LEVEL4_6, MapManager.MAPID_LEVEL4_7 } };

    public Menu				mMenu			= null;
    public GameInfo			mGameInfo		= null;	
    public Scene		    mScene			= null;
    public Camera			mCamera			= null;
    public EntityFactory	mEntityFactory	= null;
    public MapManager		mMap			= null;
    public Particles		mParticles		= null;
    public Hud				mHud			= null;
    public ScoreSprites		mScoreSprites	= null;
    
    public int				mState			= STATE_LOADMENU;
    private int				mPrevState		= STATE_LOADMENU - 1;
    
    private float			mLevelTextTimer;
    
    private float			mSavedZoom;

    // METHODS
    public Game() {
        // Construction order follows the dependencies: Scene needs GameInfo, Camera needs Scene,
        // Particles needs Camera, Hud needs Scene and Particles, and MapManager needs
        // EntityFactory.
        mMenu 				= new Menu(this);
        mGameInfo			= new GameInfo();
        mScene 				= new Scene(mGameInfo);
        mCamera 			= new Camera(mScene);
        mEntityFactory 		= new EntityFactory(this);
        mMap				= new MapManager(this, mEntityFactory);
        mParticles 			= new Particles(mCamera);
        mHud 				= new Hud(mScene, mParticles);
        mScoreSprites 		= new ScoreSprites(mCamera);

        // Saved data must be loaded before the sound flags are copied from it.
        PersistenceManager.retrieveGameInfo(mGameInfo);
        
        SoundManager.mSoundEnabled = 	mGameInfo.mSoundEnabled == GameInfo.ENABLED;
        SoundManager.mMusicEnabled = 	mGameInfo.mMusicEnabled == GameInfo.ENABLED;
        
        

    }
    
    /**
     * Sets only the map id; mWorld and mLevel keep their old values, and progress at level end is
     * stored under them.
     */
    public void loadLevel(int levelResId) {
    	mState = STATE_LOADLEVEL;
    	mGameInfo.mLevelResId = levelResId;
    }
    
    /**
     * Only upper bounds are checked; an out-of-range pair leaves the state unchanged. For example
     * loadLevel(1, 2) selects MAPID_LEVEL2_3.
     */
    public void loadLevel(int world, int level) {
    	if(world < mLevelResId.length && level < mLevelResId[world].length) {
	    	mState = STATE_LOADLEVEL;
	    	mGameInfo.mLevelResId = mLevelResId[world][level];
	    	mGameInfo.mWorld = world;
	    	mGameInfo.mLevel = level;
    	}
    }
    
    /**
     * The menu itself appears on the next frame, when STATE_LOADMENU is handled.
     */
    public void unloadLevelAndOpenMenu() {
    	mState = STATE_LOADMENU;
    	SoundManager.stopMusic();
    	DrawingTools.setZoom(1);
		DrawingTools.mDeleteTexturesOnNextDraw = true;
    }
    
    public void mainLoop(float elapsedTime) {
    	
    	// The ad call fires only when STATE_LOADMENU directly follows STATE_LEVEL, so leaving from
    	// STATE_PAUSEMENU does not trigger it.
    	if(mState != mPrevState) {
    		Logger.d("mainLoop", "mState = " + mState);
	    	if(mState == STATE_LOADMENU && mPrevState == STATE_LEVEL) {
        		// Player returns to the menu from the level
	    		AdManager.levelFinished();
	    	}
	    	mPrevState = mState;
    	}

    	switch(mState) {
    	case STATE_LEVEL:
			elapsedTime = handleSlowMotion(elapsedTime);
			updateLevel(elapsedTime);
    		
    		// Level finished?
    		if(mGameInfo.isLevelFinished) {
        		
        		// Both branches store mTokens when it beats the stored value, and nothing is
        		// stored when it does not. Only a first completion of level index 6, with old
        		// progress 0 and no game over, also switches the menu to the last world page.
        		// Example: progress 0 and 2 tokens stores 2; a later run with 3 tokens stores 3 as
        		// a high score.
        		if(mGameInfo.mLevelProgress[mGameInfo.mWorld][mGameInfo.mLevel] < mGameInfo.mTokens) {
        			// There is still room for improvement!
	        		if(!mGameInfo.isGameOver && mGameInfo.mLevelProgress[mGameInfo.mWorld][mGameInfo.mLevel] == 0) {
		        		// Only increase game progress if the player makes of level progress
		        		mGameInfo.mLevelProgress[mGameInfo.mWorld][mGameInfo.mLevel] = mGameInfo.mTokens;
		        		if(mGameInfo.mLevel == 6) {
		        			// Give player access to the next world
		        			mMenu.switchToPage(mGameInfo.determineLastWorld());
		        		}
	        		} else {
	        			// High score
	        			mGameInfo.mLevelProgress[mGameInfo.mWorld][mGameInfo.mLevel] = mGameInfo.mTokens;
	        		}
        		}
        		
        		// The difficulty is recorded only if it is higher than the one stored and at least
        		// one token was collected.
        		if(mGameInfo.mLevelDiffDone[mGameInfo.mWorld][mGameInfo.mLevel] < mGameInfo.mDifficulty.id() &&
        			mGameInfo.mTokens > 0) {
        			mGameInfo.mLevelDiffDone[mGameInfo.mWorld][mGameInfo.mLevel] = mGameInfo.mDifficulty.id();
        		}
        		
        		// Save game
        		PersistenceManager.persistGameInfo(mGameInfo);
        		
        		// Submit the collected score and increase the life time counters
        		ScoreManager.submitScores(mGameInfo);
        		
    			unloadLevelAndOpenMenu();
    		}

    		if(TouchManager.backBtnPressed()) {
    			pauseLevel();
    		}

    		break;
    	case STATE_IDLE:
    		break;
    	case STATE_MENU:
    		mMenu.update(elapsedTime);
    		break;
    	case STATE_PAUSEMENU:
    		mMenu.update(elapsedTime);
    		break;
    	// Lasts a single frame: it switches to STATE_MENU and focuses the menu.
    	case STATE_LOADMENU:
    		mState = STATE_MENU;
    		mMenu.onFocused();
    		DrawingTools.drawLoadingScreen(false);
    		break;
    	case STATE_LOADLEVEL:
    		// On failure the state goes straight to STATE_MENU, skipping STATE_LOADMENU, so
    		// onFocused is not called again.
    		if(loadLevel()) {
	    		mState = STATE_LEVELTEXT;
	    		mLevelTextTimer = LEVELTEXT_TIME;
	    		mScene.helpPreloadTextures();
	    		DrawingTools.mPreloadTextures = true;
    		} else {
    			mState = STATE_MENU;
    		}
    		break;
    	case STATE_LEVELTEXT:
    		// The title shows until LEVELTEXT_TIME of 3 is used up by elapsedTime; at 0.02 per
    		// frame that takes 150 frames.
    		mLevelTextTimer -= elapsedTime;
    		drawLevelText();
    		
    		if(mLevelTextTimer <= 0) {
    			mState = STATE_SELECTCONTROLS;
    			TouchManager.reset();
    			AdManager.handleEvent(4);
    			
    			ScoreManager.getLifeTimeKillCoin();
    		}
    		
    		break;
    	case STATE_SELECTCONTROLS:
    		
    		// An upper-half press picks simple controls unless sensitive is already chosen, which
    		// is then kept; a lower-half press picks classic. The next frame resets touches and
    		// enters STATE_LEVEL.
    		if(mGameInfo.mShowControlSelectionScreen) {
        		DrawingTools.drawQuad(AppInfo.mScrWidth / 2, 240, null, null, TextureManager.TEXTID_SELECTCTRLSCREEN);
        		DrawingTools.makeLastCommandZoomImmune();
        		DrawingTools.setScaleOnLastCommand(240);
        		
        		if(TouchManager.isPressed()) {
        			if(TouchManager.upperSidePressed()) {
        				if(mGameInfo.mControlsType != GameInfo.CONTROLS_SENSITIVE) {
        					mGameInfo.mControlsType = GameInfo.CONTROLS_SIMPLE;
        				}
        			} else {
        				mGameInfo.mControlsType = GameInfo.CONTROLS_CLASSIC;
        			}
            		mGameInfo.mShowControlSelectionScreen = false;
        		}
    		} else {
    			TouchManager.reset();
    			mState = STATE_LEVEL;
    		}
    		break;
    	}
    	
    	// Every STATE_LOADLEVEL case leaves that state, so this draws only for loads requested
    	// during this frame's update, such as from the menu.
    	if(mState == STATE_LOADLEVEL) {
    		DrawingTools.drawLoadingScreen(true);
    	}
    }
    
    /**
     * isSlowMotion is cleared after each use, so slowing lasts only while it is set again every
     * frame; mPrevSlowMotion records the request before that clearing, giving the start and end
     * edges. Example: 0.02 becomes 0.004.
     */
    private float handleSlowMotion(float elapsedTime) {
		// Play slow motion sound on slow motion start and finish
		if(!mGameInfo.mPrevSlowMotion && mGameInfo.isSlowMotion) {
			SoundManager.playSoundSlow(SoundManager.SOUNDID_SLOWEND, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mCamera.mPosX, mCamera.mPosY);
		}
		if(mGameInfo.mPrevSlowMotion && !mGameInfo.isSlowMotion) {
			SoundManager.playSound(SoundManager.SOUNDID_SLOWEND, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, mCamera.mPosX, mCamera.mPosY);
		}
		mGameInfo.mPrevSlowMotion = mGameInfo.isSlowMotion;
		
		if(mGameInfo.isSlowMotion) {
			elapsedTime /= 5.0f;
			mGameInfo.isSlowMotion = false;
		}
		return elapsedTime;
    }
    
    public void drawLevelText() {
    	// World and level are zero-based and shown plus one; world 0, level 2 reads "World  1 -
    	// 3".
    	DrawingTools.drawText((AppInfo.mScrWidth / 2), 240, "World  " + (mGameInfo.mWorld + 1) + " - " +  
				(mGameInfo.mLevel + 1), 0.9f);
		DrawingTools.setCenteredOnLastTextCommand(true);
		DrawingTools.makeLastCommandZoomImmune();
    }

    /**
     * All parts update before any draws, so every draw in a frame sees the same state.
     */
    private void updateLevel(float elapsedTime) {

    	mCamera.convergeToDefaults(elapsedTime);
        
    	mScene.selectVisibleEntities(mCamera.mPosX, mCamera.mPosY, elapsedTime);
		mScene.update(elapsedTime);
		
		mCamera.update(elapsedTime);
		
		mParticles.update(elapsedTime);

		mScoreSprites.update(elapsedTime);

		mHud.update(elapsedTime);

		DrawingTools.mDarkenColor = mGameInfo.mDarkenColor;

		mScene.draw(elapsedTime);
        
		mScoreSprites.draw(elapsedTime);

		mParticles.draw(elapsedTime);

		mHud.draw(elapsedTime);

		// Resetting to 0 confines the darkening to the level's own draw calls.
		DrawingTools.mDarkenColor = 0;

    }
    
    public void pauseLevel() {
    	mState = STATE_PAUSEMENU;
    	mMenu.switchToPage(Menu.PAUSE_PAGE);
    	// mPageId is also set directly after switchToPage.
    	mMenu.mPageId = Menu.PAUSE_PAGE;
		mMenu.onFocused();
		SoundManager.pauseMusic();
    }
    
    /**
     * Only leaves STATE_PAUSEMENU; in any other state nothing changes.
     */
    public void resumeLevel() {
    	if(mState == STATE_PAUSEMENU) {
			mState = STATE_LEVEL;
			SoundManager.resumeMusic();
			TouchManager.reset();
			AdManager.handleEvent(4);
    	}
    }

    /**
     * Every part is reset before readMap so no entities or effects survive from the previous
     * level.
     */
    private boolean loadLevel() {
        
    	mCamera.reset();
    	mGameInfo.reset();
    	
		mScene.reset();
		mParticles.reset();
		mHud.reset();
		mMap.readMap(mGameInfo.mLevelResId);
		
		// Check if the level was loaded successfully.
		// If not, the system has a low level of memory available.
		if(mScene == null || mScene.mFocusedEntity == null) {
			Toast.makeText(AppInfo.mContext, "System is running out of memory!", Toast.LENGTH_LONG).show();
			System.gc();
			return false;
		}
		
		mGameInfo.playLevelMusic();
		
		// The camera starts on the focused entity.
		mCamera.mPosX = mScene.mFocusedEntity.mPosX;
		mCamera.mPosY = mScene.mFocusedEntity.mPosY;
		
		// Zoom and wind are reset on every load. mSavedZoom keeps the zoom for onResume.
		mSavedZoom = 2;
		DrawingTools.setZoom(2);
		Physics.mWind = 0;
		
		return true;
    }
    
    /**
     * Pausing first keeps play from resuming on its own, then the current zoom is saved for
     * onResume.
     */
    public void onPause() {
    	if(mState == STATE_LEVEL)
    		pauseLevel();
    	mSavedZoom = DrawingTools.mZoomLevel;
    }
    
    public void onResume() {
    	DrawingTools.setZoom(mSavedZoom);
    }
    
    /**
     * Back is handled by the game everywhere except the main page of the menu.
     */
    public boolean overrideBackBtn() {
        return mState != STATE_MENU || !mMenu.isCurrentPageMain();
    }
    
    public void displayDebugInfo() {
    }
    
}
