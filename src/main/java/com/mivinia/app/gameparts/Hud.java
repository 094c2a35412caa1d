/*
 * Draws and animates the in-game HUD: control buttons, jump bar, hearts, score, coin counter and
 * the end-of-level results sequence. Each frame, update(td) advances the state and draw(td) reads
 * the same fields to queue zoom-immune quads through DrawingTools. Fades, button alpha, score
 * count-up and jump-bar easing all run in update. Once the game-over darkening reaches full,
 * onShowResults saves progress and arms the results state. updateResults then moves the score into
 * mHighScore, counts the coins and flies the earned tokens into place; a tap on the flashing next
 * button fades out and sets isLevelFinished on the shared mScene.mGameInfo.
 */
package com.mivinia.app.gameparts;

import com.mivinia.engine.AdManager;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.AppRater;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.PersistenceManager;
import com.mivinia.engine.SoundManager;
import com.mivinia.engine.TextureManager;
import com.mivinia.engine.TouchManager;

import java.nio.FloatBuffer;
import java.util.Random;

public class Hud {

	/**
	 * Defaults for the classic button layout. The non-final CLASSIC_* statics below start from
	 * these values and are what draw actually reads.
	 */
	public static final float DEFAULT_CLASSIC_LEFTBUTTON_POSX = 54.0f;
	public static final float DEFAULT_CLASSIC_LEFTBUTTON_POSY = 127.0f;
	public static final float DEFAULT_CLASSIC_RIGHTBUTTON_POSX = 148.0f;
	public static final float DEFAULT_CLASSIC_RIGHTBUTTON_POSY = 66.0f;
	public static final float DEFAULT_CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE = 54.0f;
	public static final float DEFAULT_CLASSIC_UPBUTTON_POSY = 127.0f;
	public static float CLASSIC_LEFTBUTTON_POSX = DEFAULT_CLASSIC_LEFTBUTTON_POSX;
	public static float CLASSIC_LEFTBUTTON_POSY = DEFAULT_CLASSIC_LEFTBUTTON_POSY;
	public static float CLASSIC_RIGHTBUTTON_POSX = DEFAULT_CLASSIC_RIGHTBUTTON_POSX;
	public static float CLASSIC_RIGHTBUTTON_POSY = DEFAULT_CLASSIC_RIGHTBUTTON_POSY;	
	public static float CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE = DEFAULT_CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE;
	public static float CLASSIC_UPBUTTON_POSY = DEFAULT_CLASSIC_UPBUTTON_POSY;

	/**
	 * Also half the token spacing: tokens are placed 100 units apart, which is 2*TOKEN_SIZE,
	 * around the screen centre.
	 */
	public static final float TOKEN_SIZE = 50.0f;
	public static final float SCORE_LINE_POSY = 430.0f;
	public static final float JUMPBAR_SIZE = 83.33333f;
	public static final float COIN_SIZE_SCALE = 0.8f;
	public static final float SCORE_LINE_BORDER = 50.0f;
	public static final float BUTTON_FADE_TIME = 0.5f;
	public static final float BUTTON_SIZE = 50.0f;

	/**
	 * Values for mDisplayedControls, which selects the branch draw takes. CONTROLS_NONE draws no
	 * buttons.
	 */
	public static final int CONTROLS_NONE = 0;
	public static final int CONTROLS_LEFTRIGHT = 1;
	public static final int CONTROLS_FIRE = 2;
	public static final int CONTROLS_UPDOWN = 3;
	public static final int CONTROLS_FLASHINGNEXT = 4;
	/**
	 * About 13.33 units. It is the scale of every digit and the step used to lay out digits,
	 * slashes and icons.
	 */
	public static final float DIGIT_SIZE = 40.0f/3.0f;
	public static final float HEART_SIZE = 16.666666f;

	public int mDisplayedControls;
	public boolean mStartingLevel;
	public boolean mPlayerIsFlying;
	/**
	 * Set from outside the class. mJumpBarPogress eases toward it, and draw turns the eased value
	 * into bar segments.
	 */
	public float mJumpTimer;
	/**
	 * The displayed score. It counts up toward mGameInfo.mScore and snaps down when the real score
	 * falls below it.
	 */
	public int mScore;

	public boolean mShowResults;
	private boolean mShowTokens;
	private boolean mLeavingLevel;
	private float[] mTokenX = new float[GameInfo.MAX_TOKENS];
	private float[] mTokenY = new float[GameInfo.MAX_TOKENS];
	/**
	 * Passed as the alpha of the fading buttons. It stays within 0..BUTTON_FADE_TIME except while
	 * flashing, where it can overshoot slightly before reversing.
	 */
	private float mButtonTimer;
	private float mButtonFlashingDir;
	private boolean mFlashingButtons;
	
	/**
	 * resultScore is the mHighScore value the tally counts toward. resultCoin starts at -1, and
	 * displayResults hides the coin line while it stays at that value.
	 */
	public int resultScore;
	public int resultCoin;
	private float mResultTimer;
	private float mResultTickTime;
	/**
	 * The previous frame's touch state, used so that only a fresh press starts leaving the level.
	 */
	private boolean mPrevPressed;

	private float mTokenDestPosX;	
	private static final float mTokenDestPosY = 135.0f;	
	private float mTokenVelX;
	private float mTokenVelY;
	private Random mRandom;
	private Scene mScene;
	private int mTokenId;
	public Particles mParticles;
	/**
	 * Grows while leaving the level and slides the results text and tokens off screen.
	 */
	private float mOffset;
	private float mJumpBarPogress;

	private FloatBuffer mButtonVertexBuffer;
	private FloatBuffer mHeartVertexBuffer;

	/**
	 * Builds two four-corner quads centred on the origin, with half-sizes BUTTON_SIZE and
	 * HEART_SIZE. Call reset() before the first update, because the timers and flags are set
	 * there.
	 */
	public Hud (Scene shownScene, Particles particles) {
		mScene = shownScene;
		mRandom = new Random();

		mParticles=particles;

		mButtonVertexBuffer = DrawingEngine.generateBuffer(new float[]
				{ -BUTTON_SIZE, -BUTTON_SIZE,
			-BUTTON_SIZE, BUTTON_SIZE,
			BUTTON_SIZE, -BUTTON_SIZE,
			BUTTON_SIZE, BUTTON_SIZE}, false);

		mHeartVertexBuffer = DrawingEngine.generateBuffer(new float[]
				{ -HEART_SIZE, -HEART_SIZE,
			-HEART_SIZE, HEART_SIZE,
			HEART_SIZE, -HEART_SIZE,
			HEART_SIZE, HEART_SIZE}, false);
	}

	/**
	 * Starts the level fully dark (mDarkenColor 1) with mStartingLevel set, so update fades the
	 * scene in over one second. Buttons begin at full alpha with left/right controls.
	 */
	public void reset() {
		mButtonTimer = BUTTON_FADE_TIME;
		mScore=0;
		mShowResults=false;
		mShowTokens=false;
		mFlashingButtons=false;
		mOffset=0.0f;
		mDisplayedControls=CONTROLS_LEFTRIGHT;
		mLeavingLevel=false;
		mStartingLevel=true;
		mScene.mGameInfo.mDarkenColor=1.0f;
		mJumpBarPogress=0.0f;
	}

	public void update(float td) {

		// Game-over fade on mScene.mDarkenColor at half a unit per second, so 0 to 1 takes two
		// seconds. Once it reaches 1 the condition is false, so onShowResults fires only once.
		if (mScene.mGameInfo.isGameOver && mScene.mDarkenColor<1.0f) {
			mDisplayedControls=CONTROLS_NONE;
			mScene.mDarkenColor += td/2.0f;

			if (mScene.mDarkenColor>=1.0f) {
				mScene.mDarkenColor=1.0f;
				onShowResults();
			}
		}

		// Level-start fade, which lowers mGameInfo.mDarkenColor by one unit per second until it
		// hits 0.
		if (mStartingLevel && mScene.mGameInfo.mDarkenColor>0.0f) {
			mScene.mGameInfo.mDarkenColor -= td;
			if (mScene.mGameInfo.mDarkenColor<=0.0f) {
				mScene.mGameInfo.mDarkenColor=0.0f;
				mStartingLevel=false;
			}
		}

		// The HUD animates only while an entity is focused or the game is over. Otherwise the
		// buttons are fully hidden.
		if (mScene.mFocusedEntity!=null || mScene.mGameInfo.isGameOver) {

			// Flashing bounces the alpha between about 0 and BUTTON_FADE_TIME by flipping
			// direction each time a bound is crossed.
			if (mFlashingButtons) {
				mButtonTimer+=mButtonFlashingDir*td;

				if (mButtonTimer>BUTTON_FADE_TIME) {mButtonFlashingDir=-1.0f; }
				if (mButtonTimer<0.0f) { mButtonFlashingDir=1.0f; }

			} else {
				// Holding a touch fades the buttons out at one unit per second, and releasing
				// fades them back at half that rate. From 0.5, fading out takes 0.5 s and fading
				// back takes 1 s.
				if (TouchManager.isPressed()) {
					mButtonTimer-=td; if (mButtonTimer < 0.0f) { mButtonTimer = 0.0f; }
				} else {
					mButtonTimer+=td/2.0f; if (mButtonTimer > BUTTON_FADE_TIME) { mButtonTimer = BUTTON_FADE_TIME; }					
				}
			}

			// Counts up 3 per frame rather than per second, clamped so it never passes the real
			// score.
			if (mScore<mScene.mGameInfo.mScore) { 
				mScore+=3;
				if (mScore>mScene.mGameInfo.mScore) { mScore=mScene.mGameInfo.mScore; }
			}

			// The results tally lowers mGameInfo.mScore, so the displayed score follows it down.
			if (mScore>mScene.mGameInfo.mScore) {
				mScore=mScene.mGameInfo.mScore;
			}

			// Exponential easing: each frame covers td*16 of the remaining gap, which is about 27%
			// at td = 1/60.
			mJumpBarPogress+=(mJumpTimer-mJumpBarPogress)*td*16.0f;
		} else {
			mButtonTimer=0.0f;
		}
		
		if (mShowResults) {
			updateResults(td);
		}

		// Needs an edge from released to pressed, so a touch still held from the tally does not
		// skip the results screen.
		if (mDisplayedControls==CONTROLS_FLASHINGNEXT && !mPrevPressed && TouchManager.isPressed()) {
			mLeavingLevel=true;
		}

		// Slides the results at 200 units/s and darkens at one unit per second. After about one
		// second darkness reaches 1 and the level is flagged finished.
		if (mLeavingLevel && mScene.mGameInfo.mDarkenColor<1.0f) {
			mOffset += 200.0f*td;

			mScene.mGameInfo.mDarkenColor+=td;

			if (mScene.mGameInfo.mDarkenColor>=1.0f) {
				mScene.mGameInfo.isLevelFinished=true;
			}
		}

		mPrevPressed = TouchManager.isPressed();
	}

	/**
	 * Runs the token fly-in once tokens are shown, then a timed tally that moves score into
	 * mHighScore, counts coins and finally computes the tokens.
	 */
	private void updateResults(float td) {
		if (mShowTokens) {
			if (mTokenId<mScene.mGameInfo.mTokens) {
				// A token counts as arrived within 25 units on both axes. It then snaps to its
				// slot, sparkles, and the next one launches 100 units to the right.
				if (Math.abs(mTokenX[mTokenId]-mTokenDestPosX)<25.0f && Math.abs(mTokenY[mTokenId]-mTokenDestPosY)<25.0f) {
					mTokenX[mTokenId] = mTokenDestPosX;
					mTokenY[mTokenId] = mTokenDestPosY;

					sparkelToken();

					mTokenId++;
					if (mTokenId<mScene.mGameInfo.mTokens) {
						mTokenDestPosX += 100.0f;
						
						startToken();
						
						SoundManager.playSoundFast(SoundManager.SOUNDID_BIGSTAR, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, SoundManager.mPosX, SoundManager.mPosY);
						
					} else {
						if (mTokenId==GameInfo.MAX_TOKENS) {
							// Reuses mTokenId as the loop variable so every token sparkles. It
							// ends at MAX_TOKENS, equal to mTokens, so no further token is started.
							for (mTokenId=0; mTokenId<GameInfo.MAX_TOKENS; mTokenId++) {
								sparkelToken();
							}
							SoundManager.playSoundSlow(SoundManager.SOUNDID_BIGSTAR, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_HIGH, SoundManager.mPosX, SoundManager.mPosY);
						} else {
							SoundManager.playSoundFast(SoundManager.SOUNDID_BIGSTAR, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOW, SoundManager.mPosX, SoundManager.mPosY);
						}
					}
				}  else {
					// Each axis moves at twice its initial distance per second, so a token arrives
					// in about 0.5 s from any start. For example, y goes from -150 to 135 at 570
					// units/s.
					if (mTokenX[mTokenId]<mTokenDestPosX) {
						mTokenX[mTokenId]+=mTokenVelX*td*2.0f;
					}  else {
						mTokenX[mTokenId]-=mTokenVelX*td*2.0f;
					}

					if (mTokenY[mTokenId]<mTokenDestPosY) {
						mTokenY[mTokenId]+=mTokenVelY*td*2.0f;
					} else {
						mTokenY[mTokenId]-=mTokenVelY*td*2.0f;
					}
				}
			} else {
				// All tokens are placed, so the flashing next button appears. The inequality check
				// starts the flashing only once.
				if (mDisplayedControls!=CONTROLS_FLASHINGNEXT) {
					mDisplayedControls=CONTROLS_FLASHINGNEXT;
					startButtonFlashing();
				}
			}
		}

		mResultTimer+=td;
		// A held touch makes every frame a tick, which speeds up the tally.
		if (mResultTimer>mResultTickTime || TouchManager.isPressed()) {
			mResultTimer=0.0f;
			if (mScene.mGameInfo.mHighScore<resultScore) {
				// Moves up to 100 points per tick. With mHighScore 1000, score 250 and resultScore
				// 1250, mHighScore goes 1100, 1200, 1250 while score goes 150, 50, 0.
				mScene.mGameInfo.mHighScore += Math.min(100, resultScore - mScene.mGameInfo.mHighScore);

				if (mScene.mGameInfo.mHighScore >= resultScore) {
					mScene.mGameInfo.mHighScore=resultScore;
					// Reaching the target sets resultCoin to 0, which makes the coin line visible
					// before the coins are counted.
					resultCoin=0;
				}
				mScene.mGameInfo.mScore-=100;
				if (mScene.mGameInfo.mScore<0) {
					mScene.mGameInfo.mScore=0;
				}
				SoundManager.playSoundFast(SoundManager.SOUNDID_PICKUP, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_LOWEST, SoundManager.mPosX, SoundManager.mPosY);
			} else {
				if (mScene.mGameInfo.mCoins>0) {
					mScene.mGameInfo.mCoins--;
					resultCoin++;
					SoundManager.playSoundFast(SoundManager.SOUNDID_COIN, SoundManager.PRIORITY_LOW, SoundManager.VOLUME_NORMAL, SoundManager.mPosX, SoundManager.mPosY);					
				} else {
					// Tokens are computed once after the coins run out. One is granted for
					// finishing unless the game is over, in which case mTokens keeps its earlier
					// value. One more is granted for each of: all coins, the big star and the map.
					if (!mShowTokens) {
						if (!mScene.mGameInfo.isGameOver) mScene.mGameInfo.mTokens=1;
						if (resultCoin==mScene.mGameInfo.mCoinsCount) mScene.mGameInfo.mTokens++;
						if (mScene.mGameInfo.mGotBigStar) mScene.mGameInfo.mTokens++;
						if (mScene.mGameInfo.mGotLevelMap) mScene.mGameInfo.mTokens++;
						mShowTokens = true;
						// Centres the row. With width 800 and 3 tokens the first slot is 400 -
						// 50*2 = 300, followed by 400 and 500.
						mTokenDestPosX = AppInfo.mScrWidth/2 - TOKEN_SIZE*(mScene.mGameInfo.mTokens-1);
						mTokenId=0;
						startToken();
					}
				}
			}
		}
	}
	
	/**
	 * Alpha starts at 0 and rises, and update then bounces it.
	 */
	public void startButtonFlashing() {
		mButtonFlashingDir=1.0f;
		mButtonTimer=0.0f;
		mFlashingButtons=true;
	}
	
	/**
	 * Restores the non-flashing state at full button alpha.
	 */
	public void stopButtonFlashing() {
		mButtonFlashingDir=1.0f;
		mButtonTimer=BUTTON_FADE_TIME;
		mFlashingButtons=false;
	}

	private void startToken() {
		// Random x in [-w/2, 3w/2) and a fixed y of -150, so tokens enter from a wide spread of
		// positions.
		mTokenX[mTokenId]=-AppInfo.mScrWidth/2+mRandom.nextInt(AppInfo.mScrWidth*2);
		mTokenY[mTokenId]=-150.0f;

		mTokenVelX = Math.abs(mTokenDestPosX-mTokenX[mTokenId]);
		mTokenVelY = Math.abs(mTokenDestPosY-mTokenY[mTokenId]);
	}

	/**
	 * Emits four star particles from the token's corners, moving diagonally outward with matching
	 * rotations. They are zoom-immune like the other HUD items.
	 */
	private void sparkelToken() {
		mParticles.newSolidParticle(mTokenX[mTokenId]-25.0f, mTokenY[mTokenId]+25.0f, -300.0f, 200.0f, 0.2f, TextureManager.TEXTID_STAR, 2+mRandom.nextInt(2), 45.0f);
		mParticles.makeZoomImmuneLastParticle();
		mParticles.newSolidParticle(mTokenX[mTokenId]+25.0f, mTokenY[mTokenId]+25.0f, 300.0f, 200.0f, 0.2f, TextureManager.TEXTID_STAR, 2+mRandom.nextInt(2), -45.0f);
		mParticles.makeZoomImmuneLastParticle();
		mParticles.newSolidParticle(mTokenX[mTokenId]-25.0f, mTokenY[mTokenId]-25.0f, -300.0f, -200.0f, 0.2f, TextureManager.TEXTID_STAR, 2+mRandom.nextInt(2), 135.0f);
		mParticles.makeZoomImmuneLastParticle();
		mParticles.newSolidParticle(mTokenX[mTokenId]+25.0f, mTokenY[mTokenId]-25.0f, 300.0f, -200.0f, 0.2f, TextureManager.TEXTID_STAR, 2+mRandom.nextInt(2), -135.0f);
		mParticles.makeZoomImmuneLastParticle();
	} 	

	/**
	 * Queues draw commands only and changes no state; update must run first for the alpha and
	 * score values to be current.
	 */
	public void draw(float td) {
		if (mScene.mFocusedEntity!=null || mScene.mGameInfo.isGameOver) {
			switch (mDisplayedControls) {
			case CONTROLS_NONE:
				break;
			case CONTROLS_LEFTRIGHT:
				// Classic controls use the fixed classic buttons, except while the player is
				// flying.
				if (mScene.mGameInfo.mControlsType!=GameInfo.CONTROLS_CLASSIC || mPlayerIsFlying) {

					DrawingTools.drawTransparentQuad(75.0f, 75.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_LEFTBUTTON, mButtonTimer, 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
					// A tint on the last quad marks the pressed side.
					if (TouchManager.leftSidePressed()) {
						DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
					}

					DrawingTools.drawTransparentQuad(AppInfo.mScrWidth-BUTTON_SIZE-25.0f, 75.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_RIGHTBUTTON, mButtonTimer, 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
					if (TouchManager.rightSidePressed()) {
						DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
					}
				} else {

					// Classic buttons use a fixed 0.5 alpha and ignore the fade timer.
					DrawingTools.drawTransparentQuad(CLASSIC_LEFTBUTTON_POSX, CLASSIC_LEFTBUTTON_POSY, mButtonVertexBuffer, null, TextureManager.TEXTID_LEFTBUTTON, 0.5f, 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
					if (TouchManager.leftBtnPressed()) {
						DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
					}

					DrawingTools.drawTransparentQuad(CLASSIC_RIGHTBUTTON_POSX, CLASSIC_RIGHTBUTTON_POSY, mButtonVertexBuffer, null, TextureManager.TEXTID_RIGHTBUTTON, 0.5f, 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
					if (TouchManager.rightBtnPressed()) {
						DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
					}

					DrawingTools.drawTransparentQuad(AppInfo.mScrWidth-CLASSIC_UPBUTTON_POSX_FROMRIGHTSIDE, CLASSIC_UPBUTTON_POSY, mButtonVertexBuffer, null, TextureManager.TEXTID_UPBUTTON, 0.5f, 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
					if (TouchManager.upBtnPressed()) {
						DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
					}

				}
				break;
			case CONTROLS_FLASHINGNEXT:
				
				DrawingTools.drawTransparentQuad(AppInfo.mScrWidth-50.0f-12.5f, 405.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_MENURIGHTBTN, mButtonTimer, 1.0f);
				DrawingTools.makeLastCommandZoomImmune();
				if (TouchManager.rightSidePressed()) {
					DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
				}
				break;
				
			case CONTROLS_FIRE:
				DrawingTools.drawTransparentQuad(AppInfo.mScrWidth-BUTTON_SIZE-BUTTON_SIZE, 75.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_FIREBUTTON, mButtonTimer, 1.25f);
				DrawingTools.makeLastCommandZoomImmune();
				if (TouchManager.rightSidePressed()) {
					DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
				}
				break;
			case CONTROLS_UPDOWN:
				DrawingTools.drawTransparentQuad(75.0f, 75.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_DOWNBUTTON, mButtonTimer, 1.0f);
				DrawingTools.makeLastCommandZoomImmune();
				if (TouchManager.leftSidePressed()) {
					DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
				}

				DrawingTools.drawTransparentQuad(AppInfo.mScrWidth-BUTTON_SIZE-25.0f, 75.0f, mButtonVertexBuffer, null, TextureManager.TEXTID_UPBUTTON, mButtonTimer, 1.0f);
				DrawingTools.makeLastCommandZoomImmune();
				if (TouchManager.rightSidePressed()) {
					DrawingTools.setColorOnLastCommand(0.75f, 0.50f, 0.5f);
				}
				break;
			}

			if (!mShowResults) {
				DrawingTools.drawTransparentQuad(SCORE_LINE_BORDER+HEART_SIZE*4.0f, SCORE_LINE_POSY, null, null, TextureManager.TEXTID_BARBK, 1.0f, JUMPBAR_SIZE);
				DrawingTools.makeLastCommandZoomImmune();

				// A progress of 0.3 fills 10 segments, capped at 9; 0.15 gives (int)(10*0.15/0.3)
				// = 5 segments.
				int segments=Math.min((int)(10.0f*mJumpBarPogress/0.3f)  , 9);
				for (int i=1; i<=segments; i++) {
					DrawingTools.drawTransparentQuad(SCORE_LINE_BORDER+(i-1)*HEART_SIZE, SCORE_LINE_POSY, mHeartVertexBuffer, null, TextureManager.TEXTID_BARFILL, 1.0f, 0.5f);
					DrawingTools.makeLastCommandZoomImmune();
				}

				// Hearts are laid out in rows of five, with each row 2*HEART_SIZE lower; heart 7
				// is in column 1 of row 2. Hearts above mHearts are drawn at 0.25 alpha.
				for (int i=1; i<=mScene.mGameInfo.mMaxHearts; i++) {
					DrawingTools.drawTransparentQuad(SCORE_LINE_BORDER+((i-1)%5)*HEART_SIZE*2.0f, SCORE_LINE_POSY-((i-1)/5+1)*HEART_SIZE*2.0f, mHeartVertexBuffer, null, TextureManager.TEXTID_HEART, (i>mScene.mGameInfo.mHearts?0.25f:1.0f), 1.0f);
					DrawingTools.makeLastCommandZoomImmune();
				}
			}
			if (mScore>0) {
				DrawingTools.drawDigitsAlignRight(AppInfo.mScrWidth-100.0f-100.0f, SCORE_LINE_POSY, mScore, DIGIT_SIZE);
			}

			// Shown during play, and during results only while coins remain to be tallied.
			if (mScene.mGameInfo.mCoins>0 || !mShowResults) {

				DrawingTools.drawQuad(AppInfo.mScrWidth-SCORE_LINE_BORDER-80.0f, SCORE_LINE_POSY, mHeartVertexBuffer, null, TextureManager.coinTextures[0]); 
				DrawingTools.setScaleOnLastCommand(COIN_SIZE_SCALE);
				DrawingTools.makeLastCommandZoomImmune();

				DrawingTools.drawQuad(AppInfo.mScrWidth-SCORE_LINE_BORDER-DIGIT_SIZE*4.0f, SCORE_LINE_POSY, mHeartVertexBuffer, null, TextureManager.TEXTID_X);
				DrawingTools.setScaleOnLastCommand(0.5f);
				DrawingTools.makeLastCommandZoomImmune();

				DrawingTools.drawDigitsAlignLeft(AppInfo.mScrWidth-SCORE_LINE_BORDER-DIGIT_SIZE*2.0f, SCORE_LINE_POSY, mScene.mGameInfo.mCoins, DIGIT_SIZE);
				DrawingTools.makeLastCommandZoomImmune();
			}
		}

		if (mShowResults) {
			displayResults(td);
		}
	}

	private void displayResults(float td) {		
		// Shows mHighScore, which the tally raises toward resultScore, so the number visibly
		// climbs.
		DrawingTools.drawQuad(AppInfo.mScrWidth/2-80.0f, 350.0f+mOffset, null, null, TextureManager.TEXTID_SCORETEXT);
		DrawingTools.setScaleOnLastCommand(DIGIT_SIZE*4.5f);
		DrawingTools.makeLastCommandZoomImmune();
		DrawingTools.drawDigitsAlignLeft(AppInfo.mScrWidth/2+DIGIT_SIZE, 350.0f+mOffset, mScene.mGameInfo.mHighScore, DIGIT_SIZE);
		DrawingTools.makeLastCommandZoomImmune();

		if (resultCoin>-1) {
			drawItemProgress(TextureManager.coinTextures[0], 1.0f, AppInfo.mScrWidth/2, 310.0f+mOffset, resultCoin, mScene.mGameInfo.mCoinsCount);
		}
		// The star and map lines appear once every coin is counted. They slide apart sideways as
		// mOffset grows.
		if (mScene.mGameInfo.mCoins==0) {
			drawItemProgress(TextureManager.TEXTID_STARBIG, 1.5f, AppInfo.mScrWidth/4*3+mOffset, 270.0f, mScene.mGameInfo.mGotBigStar?1:0, 1);
			drawItemProgress(TextureManager.TEXTID_MAP, 2.0f, AppInfo.mScrWidth/4-mOffset, 270.0f, mScene.mGameInfo.mGotLevelMap?1:0, 1);
		}

		if (mShowTokens) {
			// Draws only the tokens already launched. The min caps the index once mTokenId reaches
			// mTokens after the last token lands.
			int lastTokenId = Math.min(mTokenId, mScene.mGameInfo.mTokens-1);
			for (int i=0; i<=lastTokenId; i++) {
				DrawingTools.drawQuad(mTokenX[i], mTokenY[i]-mOffset, null, null, TextureManager.TEXTID_TOKEN);
				DrawingTools.setScaleOnLastCommand(TOKEN_SIZE);
				DrawingTools.makeLastCommandZoomImmune();
			}
		}

	}

	public void onShowResults() {		
		// Saves from the end-of-level values before the tally starts moving score into mHighScore
		// and draining mCoins.
		safetyProgressSave();
		
		AdManager.handleEvent(6);

		mShowResults = true;		
		// Saturating add, so a sum past Integer.MAX_VALUE stays at the maximum.
		if (mScene.mGameInfo.mHighScore<Integer.MAX_VALUE-mScene.mGameInfo.mScore) {
			resultScore=mScene.mGameInfo.mHighScore+mScene.mGameInfo.mScore;
		} else {
			resultScore=Integer.MAX_VALUE;
		}
		resultCoin=-1;
		mResultTimer=0.0f;
		if (mScene.mGameInfo.mScore>0) {
			// Aims for about 3 s of ticks, one per 100 points; a score of 5000 gives 50 ticks at
			// 0.06 s. Under 100, the int division gives 0, 3.0f/0 is Infinity, and min picks 0.1.
			mResultTickTime=Math.min(0.1f, 3.0f / (mScene.mGameInfo.mScore/100));
		} else {
			mResultTickTime = 0.1f;
		}
		mDisplayedControls=CONTROLS_NONE;
		
		// Counted only for a finished level, not for a game over.
		if (!mScene.mGameInfo.isGameOver) AppRater.levelCompleted();
	}

	/**
	 * Merges this run into the stored GameInfo and writes it back.
	 */
	private void safetyProgressSave() {
		GameInfo storedInfo = new GameInfo();
		PersistenceManager.retrieveGameInfo(storedInfo);
		
		if (mScene.mGameInfo.mHighScore<Integer.MAX_VALUE-mScene.mGameInfo.mScore) {
			storedInfo.mHighScore=mScene.mGameInfo.mHighScore+mScene.mGameInfo.mScore;
		} else {
			storedInfo.mHighScore=Integer.MAX_VALUE;
		}
		
		storedInfo.mTokens=0;
		if (!mScene.mGameInfo.isGameOver) storedInfo.mTokens=1;
		// Uses mCoins against mCoinsCount because the tally has not run yet. updateResults uses
		// resultCoin instead.
		if (mScene.mGameInfo.mCoins==mScene.mGameInfo.mCoinsCount) storedInfo.mTokens++;
		if (mScene.mGameInfo.mGotBigStar) storedInfo.mTokens++;
		if (mScene.mGameInfo.mGotLevelMap) storedInfo.mTokens++;

		// The stored token count for this world and level is only ever raised.
		if (storedInfo.mLevelProgress[mScene.mGameInfo.mWorld][mScene.mGameInfo.mLevel] < storedInfo.mTokens)
			storedInfo.mLevelProgress[mScene.mGameInfo.mWorld][mScene.mGameInfo.mLevel]=storedInfo.mTokens;
		// Raises the stored difficulty only for a higher one and only when at least one token was
		// earned.
		if (storedInfo.mLevelDiffDone[mScene.mGameInfo.mWorld][mScene.mGameInfo.mLevel] < mScene.mGameInfo.mDifficulty.id() && storedInfo.mTokens>0) {
			storedInfo.mLevelDiffDone[mScene.mGameInfo.mWorld][mScene.mGameInfo.mLevel] = mScene.mGameInfo.mDifficulty.id();
		}		

		storedInfo.mControlsType = mScene.mGameInfo.mControlsType;
		storedInfo.mMusicEnabled = mScene.mGameInfo.mMusicEnabled;
		storedInfo.mSoundEnabled = mScene.mGameInfo.mSoundEnabled;
		
		PersistenceManager.persistGameInfo(storedInfo);
	}
	
	/**
	 * Lays out "icon count / max". The slash and max shift by two digit widths per digit in count;
	 * with count 12 there are 2 digits, so the slash sits at posx + 5*DIGIT_SIZE. Counts of 100 or
	 * more all use three digits.
	 */
	private void drawItemProgress(int textureid, float textscale, float posx, float posy, int count, int max) {				
		DrawingTools.drawQuad(posx-DIGIT_SIZE*3.0f, posy, null, null, textureid);
		DrawingTools.setScaleOnLastCommand(DIGIT_SIZE*textscale);
		DrawingTools.makeLastCommandZoomImmune();

		DrawingTools.drawDigitsAlignLeft(posx+DIGIT_SIZE, posy, count, DIGIT_SIZE);
		DrawingTools.makeLastCommandZoomImmune();

		// number of digits in count, used to place the slash and the maximum
		int digits = 1;
		if (count>=10) {digits =2; }
		if (count>=100) {digits =3; }

		DrawingTools.drawQuad(posx+DIGIT_SIZE+digits*DIGIT_SIZE*2.0f, posy, null, null, TextureManager.TEXTID_SLASH);
		DrawingTools.setScaleOnLastCommand(DIGIT_SIZE);
		DrawingTools.makeLastCommandZoomImmune();

		DrawingTools.drawDigitsAlignLeft(posx+DIGIT_SIZE+(digits+1)*DIGIT_SIZE*2.0f, posy, max, DIGIT_SIZE);
		DrawingTools.makeLastCommandZoomImmune();
	}

}
