/*
 * Saves and loads the player's settings and progress in the private SharedPreferences file named
 * by PREFERENCE_NAME, through static methods that all need AppInfo.mContext set. persistGameInfo
 * and retrieveGameInfo mirror each other. The level-progress and difficulty tables each become one
 * int per world, with four bits per level, written by codeTokenCompletion and read back by
 * decodeTokenCompletion, so keys and packing must change together. Classic control button
 * positions are copied between preferences and Hud's static fields, and retrieveGameInfo loads
 * them as its last step.
 */
package com.mivinia.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;

public class PersistenceManager {
	
	public static boolean mFirstTimeRun = false;
	
	/**
	 * These key names are what is stored on the device; renaming one drops the saved value back to
	 * its default.
	 */
	public static final String PREFERENCE_NAME = "MiviniaGamePrefs";
	public static final String PREFERENCE_HIGHSCORE = "highscore";
	/**
	 * Suffixed with a world index, giving keys world0, world1 and so on; the diff keys work the
	 * same way.
	 */
	public static final String PREFERENCE_WORLD_PREFIX = "world";
	public static final String PREFERENCE_DIFFICULTY_PREFIX = "diff";
	public static final String PREFERENCE_JUMPSTYLE_PREFIX = "jumpstyle";
	public static final String PREFERENCE_MUSIC_PREFIX = "music";
	public static final String PREFERENCE_SOUND_PREFIX = "sound";
	public static final String PREFERENCE_SHOWCONTROLSELECT_PREFIX = "showcontrolselect";
	
	// Classic mode buttons positions
	public static final String PREFERENCE_CLASSIC_LEFTBUTTON_POSX = "cleftx";
	public static final String PREFERENCE_CLASSIC_LEFTBUTTON_POSY = "clefty";
	public static final String PREFERENCE_CLASSIC_RIGHTBUTTON_POSX = "crightx";
	public static final String PREFERENCE_CLASSIC_RIGHTBUTTON_POSY = "crighty";
	public static final String PREFERENCE_CLASSIC_UPBUTTON_POSX = "cupx";
	public static final String PREFERENCE_CLASSIC_UPBUTTON_POSY = "cupy";

	public static final String PREFERENCE_FIRSTTIMERUN = "firsttimerun";
	
	/*
	 * Persists the button positions for classic controls mode.
	 * */
	public static void persistClassicButtonsPos(){
		
		SharedPreferences settings = AppInfo.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putFloat(PREFERENCE_CLASSIC_LEFTBUTTON_POSX, Hud.CLASSIC_LEFTBUTTON_POSX);
		editor.putFloat(PREFERENCE_CLASSIC_LEFTBUTTON_POSY, Hud.CLASSIC_LEFTBUTTON_POSY);
		editor.putFloat(PREFERENCE_CLASSIC_RIGHTBUTTON_POSX, Hud.CLASSIC_RIGHTBUTTON_POSX);
		editor.putFloat(PREFERENCE_CLASSIC_RIGHTBUTTON_POSY, Hud.CLASSIC_RIGHTBUTTON_POSY);
		// The up button's x is kept as a distance from the right side, unlike the other two
		// buttons.
		editor.putFloat(PREFERENCE_CLASSIC_UPBUTTON_POSX, Hud.CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE);
		editor.putFloat(PREFERENCE_CLASSIC_UPBUTTON_POSY, Hud.CLASSIC_UPBUTTON_POSY);
		
        // commit writes synchronously; its result is not checked here, unlike in persistGameInfo.
        editor.commit();
        
	}
	
	/*
	 * Retrieves the button positions for classic controls mode.
	 * */
	public static void retrieveClassicButtonsPos(){
		
		SharedPreferences settings = AppInfo.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		// These defaults apply when no position has been stored yet.
		Hud.CLASSIC_LEFTBUTTON_POSX = settings.getFloat(PREFERENCE_CLASSIC_LEFTBUTTON_POSX, 54.f);
		Hud.CLASSIC_LEFTBUTTON_POSY = settings.getFloat(PREFERENCE_CLASSIC_LEFTBUTTON_POSY, 127.f);
		Hud.CLASSIC_RIGHTBUTTON_POSX = settings.getFloat(PREFERENCE_CLASSIC_RIGHTBUTTON_POSX, 148.f);
		Hud.CLASSIC_RIGHTBUTTON_POSY = settings.getFloat(PREFERENCE_CLASSIC_RIGHTBUTTON_POSY, 66.f);
		Hud.CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE = settings.getFloat(PREFERENCE_CLASSIC_UPBUTTON_POSX, 54.f);
		Hud.CLASSIC_UPBUTTON_POSY = settings.getFloat(PREFERENCE_CLASSIC_UPBUTTON_POSY, 127.f);
		
	}
	
	/**
	 * Returns true only while the stored flag is missing or true, and writes false at once, so
	 * later calls and later launches return false.
	 */
	public static boolean checkFirstTimeRun(){
		
		SharedPreferences settings = AppInfo.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

		mFirstTimeRun = settings.getBoolean(PREFERENCE_FIRSTTIMERUN, true);
		
		if (mFirstTimeRun){
			
			SharedPreferences.Editor editor = settings.edit();
	        
	        editor.putBoolean(PREFERENCE_FIRSTTIMERUN, false);
	        editor.commit();
		}

		return mFirstTimeRun;
	}
	
	
	/*
	 * Retrieves the game info from persistent memory.
	 * */
	public static void retrieveGameInfo(GameInfo gameInfo){
				
		SharedPreferences settings = AppInfo.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		
        int levelProgress;
        
        // Missing keys read as 0, so a fresh install starts with no high score and no completed
        // levels.
        gameInfo.mHighScore = settings.getInt(PREFERENCE_HIGHSCORE, 0);
		
		// Both level tables are always 5 worlds by 7 levels.
		gameInfo.mLevelProgress = new int[Game.WORLD_COUNT][Game.LEVEL_COUNT];
		
		for (Integer w = 0; w < Game.WORLD_COUNT; w++){
			// One int per world holds all levels of that world, packed by codeTokenCompletion.
			levelProgress =	settings.getInt(PREFERENCE_WORLD_PREFIX + w.toString(), 0);
			
			for (int l = 0; l < Game.LEVEL_COUNT; l++){

				gameInfo.mLevelProgress[w][l] = decodeTokenCompletion(levelProgress, l);

			}
			
		}

		// The controls type defaults to 2 when it was never saved.
		gameInfo.mControlsType = settings.getInt(PREFERENCE_JUMPSTYLE_PREFIX, 2);

		gameInfo.mLevelDiffDone = new int[Game.WORLD_COUNT][Game.LEVEL_COUNT];
		
		for (Integer w = 0; w < Game.WORLD_COUNT; w++){
			
			levelProgress =	settings.getInt(PREFERENCE_DIFFICULTY_PREFIX + w.toString(), 0);
			
			for (int l = 0; l < Game.LEVEL_COUNT; l++){

				gameInfo.mLevelDiffDone[w][l] = decodeTokenCompletion(levelProgress, l);

			}
		}

		// Stored as ints; 1 is the default for both.
		gameInfo.mMusicEnabled = settings.getInt(PREFERENCE_MUSIC_PREFIX, 1);
		gameInfo.mSoundEnabled = settings.getInt(PREFERENCE_SOUND_PREFIX, 1);

		gameInfo.mShowControlSelectionScreen = settings.getBoolean(PREFERENCE_SHOWCONTROLSELECT_PREFIX, true);
		
		// Button positions load along with the game info, so callers need only this method.
		retrieveClassicButtonsPos();
		
	}
	
	
	/*
	 * Decodes the token completion from the persisted integer code. Four bits per level
	 * are used; the lowest set bit gives the completion value.
	 * */
	private static int decodeTokenCompletion(int levelProgress, int level){
	
		// Level l owns bits 4l to 4l+3. With levelProgress 1024 and level 2, bits 8 and 9 are
		// clear and bit 10 is found at t = 2, so 3 is returned.
		for (int t = 0; t < 4; t++){
			
			// Comparing the masked value with the mask is a plain is-set test for that one bit.
			if ((levelProgress & (1 << (level * 4 + t))) == (1 << (level * 4 + t))) {
								
				return t + 1;
			
			}
		}
		
		// No set bit in the level's four bits means the level is not completed.
		return 0;
	}
	
	
	/*
	 * Persists the game info into devices persistent memory.
	 * */
	public static void persistGameInfo(GameInfo gameInfo){
				
		SharedPreferences settings = AppInfo.mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		int levelProgress;
		
		editor.putInt(PREFERENCE_HIGHSCORE, gameInfo.mHighScore);
        
		for (Integer w = 0; w < Game.WORLD_COUNT; w++){

			// Each world starts from zero so only its own levels are packed into its key.
			levelProgress = 0;
			
			for (int l = 0; l < Game.LEVEL_COUNT; l++){
				
				// OR is enough because each level writes only inside its own four bits.
				levelProgress |= codeTokenCompletion(l, gameInfo.mLevelProgress[w][l]);
				
			}
						
			editor.putInt(PREFERENCE_WORLD_PREFIX + w.toString(), levelProgress);
		}

		editor.putInt(PREFERENCE_JUMPSTYLE_PREFIX, gameInfo.mControlsType);

		for (Integer w = 0; w < Game.WORLD_COUNT; w++){

			levelProgress = 0;
			
			for (int l = 0; l < Game.LEVEL_COUNT; l++){
				
				levelProgress |= codeTokenCompletion(l, gameInfo.mLevelDiffDone[w][l]);
				
			}
						
			editor.putInt(PREFERENCE_DIFFICULTY_PREFIX + w.toString(), levelProgress);
		}

		editor.putInt(PREFERENCE_MUSIC_PREFIX, gameInfo.mMusicEnabled);
		editor.putInt(PREFERENCE_SOUND_PREFIX, gameInfo.mSoundEnabled);

		editor.putBoolean(PREFERENCE_SHOWCONTROLSELECT_PREFIX, gameInfo.mShowControlSelectionScreen);
		
		// Up to 10 commit attempts 100 ms apart, about one second at most; if all fail, nothing is
		// saved and nothing is reported.
		for (int i = 0; i < 10; i++){
			
			if (editor.commit()){
				
				break;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {				
			}
			
		}
		
	}
	
	/*
	 * Codes the token completion for persistence. Four bits per level
	 * are used; a single bit is set for a non-zero completion value.
	 * */
	private static int codeTokenCompletion(int level, int completion){
		
		// Zero sets no bit, which decodeTokenCompletion reads back as 0.
		if (completion == 0){
			return 0;
		}
		else {
			
			// completion is expected to be 0 to 4. For example, level 2 with completion 3 gives
			// 1 << 10 = 1024. A value above 4 lands in the next level's bits.
			return 1 << (level * 4 + completion - 1);
		}
		
	}
	
}
