/*
 * Holds a player's run stats, settings and level progress as public fields that other code reads
 * and writes. reset clears the per-run values. When a difficulty is set, reset also takes the
 * heart limits and heart spawn chance from it before refilling hearts. incScore adds points
 * without passing Integer.MAX_VALUE. determineLastWorld scans progress through checkLevelUnlocked,
 * and playLevelMusic picks a music loop from mBkTexture.
 */
package com.mivinia.app.gameparts;

import com.mivinia.app.Game;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;

//Game state and player progress
public class GameInfo
{
    //Number of tokens
    public static final int MAX_TOKENS = 4;

    //Touch control types:
    public static final int CONTROLS_SIMPLE = 0;
    public static final int CONTROLS_SENSITIVE = 1;
    public static final int CONTROLS_CLASSIC = 2;

    //Enabled/disabled values:
    public static final int ENABLED = 1;
    public static final int DISABLED = 0;

    //Player stats:
    public int mCoins, mCoinsCount;
    public int mHearts, mMaxHearts, mDifficultyMaxHearts;

    public int mWorld, mLevel, mLevelResId;
    public int mMapTileSize, mMapWidth, mMapHeight;

    public int mScore, mHighScore;

    public int mSoundEnabled, mMusicEnabled;
    public int mControlsType;

    //Level and boss progress and difficulty bonuses:
    public int[][] mLevelProgress;
    public int[][] mLevelDiffDone;
    public boolean mNoMoreSlowMotion, mGotBigStar, mKidsMode;

    //Performance values:
    public static final int mScoreIncMap = 500;
    public static final int mScoreIncCoin = 100;
    public static final int mScoreIncFullCombo = 100;
    public static final int mScoreIncHeart = 25;
    public static final int mScoreIncHeartFull = 50;
    public static final int mScoreIncHighFlask = 500;
    public static final int mScoreIncBigStar = 1000;

    public static final int mBigHeartValue = 2;
    public static final int mSmallHeartValue = 1;
    public int mSpawnHeartChance;

    //Tokens:
    public int mTokens;


    //Additional level item properties:
    public boolean mGotDynamite, mGotLevelMap; //Does player has dynamite or level map?
    public float mDarkenColor;

    public boolean isSlowMotion, isGameOver, isLevelFinished;
    public boolean mPrevSlowMotion, mShowControlSelectionScreen;

    public int mBkTexture;

    /**
     * Null from the constructor; while it is null, reset leaves the heart limits and spawn chance
     * unchanged.
     */
    public DifficultyConstants mDifficulty;


    //Constructor
    public GameInfo()
    {
        //Difficulty stuff:
        mDifficulty = null;

        //Default level idle background (for music):
        mBkTexture = 0;

        mShowControlSelectionScreen = true;
    }

    //Inscrease score
    public void incScore(int inc)
    {
        // Compares the headroom left below Integer.MAX_VALUE with inc. With mScore at MAX_VALUE -
        // 50, adding 100 clamps to MAX_VALUE instead of wrapping to a negative score.
        if (Integer.MAX_VALUE - mScore > inc)
            mScore += inc;
        else
            mScore = Integer.MAX_VALUE;
    }

    //Resets all values to default (except world and level)
    public void reset()
    {
        //Reset hearts count (also difficulty-related hearts values):
        if (mDifficulty != null)
        {
            // The starting heart count becomes the current maximum. mHearts is refilled from it
            // further down, so this block must run first.
            mMaxHearts = mDifficulty.starterHearts();
            mDifficultyMaxHearts = mDifficulty.maxHearts();
            mSpawnHeartChance = mDifficulty.heartSpawnChance();
        }


        mCoins = 0;
        mScore = 0;

        //Other values reset:
        mTokens = 0;
        mHearts = mMaxHearts;

        mGotDynamite = false;
        mGotLevelMap = false;
        mGotBigStar = false;

        mDarkenColor = 0.0f;
        mNoMoreSlowMotion = false;

        mPrevSlowMotion = false;
        isSlowMotion = false;
        isLevelFinished = false;
        isGameOver = false;

        mBkTexture = 0;
    }

    //Returns the number (1-based) of the last world with an unlocked level
    public int determineLastWorld()
    {
        // Scans worlds from index 4 downward, so the first unlocked level found gives the highest
        // world, returned 1-based. For example, if mLevelProgress[1][6] is above zero, world index
        // 2 level 0 is unlocked and 3 is returned.
        for (int w=4; w>=0; w--)
        {
            for (int l=0; l<Game.LEVEL_COUNT; l++)
            {
                if (checkLevelUnlocked(w,l))
                {
                    return w+1;
                }
            }
        }
        return 1;
    }
    //Is level unlocked?
    public boolean checkLevelUnlocked(int world, int level)
    {
        // Level 0 of world 0 is always unlocked. Other first levels depend on entry 6 of the
        // previous world, so (2,0) reads [1][6], while (2,3) reads [2][2].
        if (level == 0)
            return (world == 0) ||
                    (mLevelProgress[world - 1][6] > 0);
        else
            return (mLevelProgress[world][level - 1] > 0);
    }

    //Play corresponding level music
    public void playLevelMusic()
    {
        // Any other background value plays the funk loop.
        if (mBkTexture == TextureManager.TEXTID_BKUNDERWORLD)
            SoundManager.playMusic(SoundManager.MUSICID_DUNGEONLOOP, SoundManager.VOLUME_NORMAL);
        else if (mBkTexture == TextureManager.TEXTID_BKSNOW)
            SoundManager.playMusic(SoundManager.MUSICID_WINTERLOOP, SoundManager.VOLUME_NORMAL);
        else if (mBkTexture == TextureManager.TEXTID_BKSAND)
            SoundManager.playMusic(SoundManager.MUSICID_DESERTLOOP, SoundManager.VOLUME_NORMAL);
        else if (mBkTexture == TextureManager.TEXTID_BKCASTLE)
            SoundManager.playMusic(SoundManager.MUSICID_BOSSLOOP, SoundManager.VOLUME_NORMAL);
        else
            SoundManager.playMusic(SoundManager.MUSICID_FUNKLOOP, SoundManager.VOLUME_NORMAL);
    }
}
