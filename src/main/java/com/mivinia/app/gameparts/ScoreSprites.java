/*
 * Shows short-lived floating "+ score" and "x combo" texts from a pool of 10 sprite slots, a slot
 * being free once its timer is at or below zero. newScore and newCombo fill the first free slot
 * and take their string from a cache of up to 50 type/value entries, so repeated values reuse one
 * String. update counts timers down and drifts the text; draw renders live sprites through the
 * camera.
 */
package com.mivinia.app.gameparts;

import com.mivinia.engine.DrawingTools;

public class ScoreSprites {
	public static final int MAX_SCORESPRITES = 10;
	public static final float SPRITE_TIMER = 1.0f;
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_COMBO = 1;
	
	/**
	 * Size of the text cache; once it is full, new values get a fresh string each time.
	 */
	public static final int MAX_SCORECACHE = 50;
	
	private ScoreSprite[] mScores;
	private Camera mCamera;
	
	private class ScoreText{
		public int mScore;
		public String mText;
		public int mType;
	}
	
	private ScoreText[] mScoreTextCache;
	
	public class ScoreSprite 
	{
		public float mPosX, mPosY;
		public float mTimer;
		public String mText;
		public int mScore, mCombo;
	}
	
	public ScoreSprites(Camera camera)
	{
		mCamera = camera;
		
		mScores = new ScoreSprite[MAX_SCORESPRITES];
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			mScores[i] = new ScoreSprite();
			mScores[i].mScore = 0;
			mScores[i].mTimer = 0.0f;
		}
		
		mScoreTextCache = new ScoreText[MAX_SCORECACHE];
	}
	
	public void reset()
	{
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			mScores[i].mScore = 0;
			mScores[i].mTimer = 0.0f;
		}
	}
	
	private String getScoreText(int type, int value)
	{
		String text = null;
		for (int i=0;i<MAX_SCORECACHE;i++)
		{
			// Entries fill in order and the first null ends the search, so a value is either found
			// before the first empty slot or stored in it. For example, TYPE_NORMAL 100 stores "+
			// 100" and TYPE_COMBO 3 stores "x 3".
			if (mScoreTextCache[i] == null)
			{
				mScoreTextCache[i] = new ScoreText();
				
				mScoreTextCache[i].mScore = value;
				mScoreTextCache[i].mType = type;
				mScoreTextCache[i].mText = (type == TYPE_COMBO ? "x " + value : "+ " + value);
				
				text = mScoreTextCache[i].mText;
				
				break;
			}
			else if ((mScoreTextCache[i].mType == type) && (mScoreTextCache[i].mScore == value))
			{
				text = mScoreTextCache[i].mText;
				break;
			}
		}
		
		// With every slot taken, the text is still built, only not kept.
		if (text == null) text = (type == TYPE_COMBO ? "x " + value : "+ " + value);
		return text;
	}
	
	public void newScore(int score, float posx, float posy)
	{
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			if (mScores[i].mTimer <= 0.0f)
			{
				mScores[i].mScore = score;
				mScores[i].mText = this.getScoreText(TYPE_NORMAL, score);
				// The -1 marks this as a score sprite, so draw's combo test fails for it.
				mScores[i].mCombo = -1;
				mScores[i].mTimer = SPRITE_TIMER;
				mScores[i].mPosX = posx - 12.5f;
				mScores[i].mPosY = posy;
				return;
			}
		}
	}
	
	public void newCombo(int combo, float posx, float posy)
	{
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			if (mScores[i].mTimer <= 0.0f)
			{
				mScores[i].mScore = -1;
				mScores[i].mText = this.getScoreText(TYPE_COMBO, combo);
				mScores[i].mCombo = combo;
				mScores[i].mTimer = SPRITE_TIMER;
				mScores[i].mPosX = posx - 12.5f;
				mScores[i].mPosY = posy;
				return;
			}
		}
	}
	
	public void update(float timeElapsed)
	{
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			if (mScores[i].mTimer > 0.0f) 
			{
				mScores[i].mTimer -= timeElapsed;
				// mPosY grows by 25 units per second; with SPRITE_TIMER 1.0 a sprite drifts about
				// 25 units over its life.
				mScores[i].mPosY += 25.0f * timeElapsed;
			}
		}
	}
	
	public void draw(float timeElapsed)
	{
		for (int i=0;i<MAX_SCORESPRITES;i++)
		{
			if (mScores[i].mTimer > 0.0f)
			{
				// Score sprites set mCombo to -1 and combo sprites set mScore to -1, so at most
				// one of these two calls draws.
				if (mScores[i].mScore > -1) DrawingTools.drawText(mCamera.toCameraViewX(mScores[i].mPosX), mCamera.toCameraViewY(mScores[i].mPosY), mScores[i].mText, 0.5f);
				if (mScores[i].mCombo > -1) DrawingTools.drawText(mCamera.toCameraViewX(mScores[i].mPosX), mCamera.toCameraViewY(mScores[i].mPosY), mScores[i].mText, 0.5f);
			}
		}
	}
}
