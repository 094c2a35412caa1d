/*
 * End-to-end tests of the level maps on a running game. Each level is loaded and checked for its
 * parts. Level 1-1 is played through touches to its finish, and the saved and sent results are
 * checked. A replay with a harsher respawn checks the hearts and the saved tokens. Every test
 * boots its own GameRun and finishes it in a finally block.
 */
package com.mivinia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.mivinia.GameRun;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.GameInfo;
import com.mivinia.app.gameparts.Hud;
import com.mivinia.app.gameparts.components.PlayerInteractions;
import com.mivinia.app.gameparts.components.enemies.BossSectorController;
import com.mivinia.app.gameparts.components.objects.BigStarController;
import com.mivinia.app.gameparts.components.objects.FinishController;
import com.mivinia.app.gameparts.components.objects.MapRenderer;
import com.mivinia.app.gameparts.menupages.items.parts.NormalDifficultyConstants;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.PersistenceManager;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

/** The level maps in assets, opened and played through the running game. */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	/** Every level the level select page can open loads whole: each map ends with its finish or boss sector. */
	@Test
	public void everyLevelLoads() {
		GameRun run = GameRun.start();
		try {
			Game game = run.game();
			for (int w = 0; w < Game.WORLD_COUNT; w++) {
				for (int l = 0; l < Game.getLevelCount(w); l++) {
					// Both numbers in the asset name start at 1, so w 0 and l 2 read level1_3.
					String level = "level" + (w + 1) + "_" + (l + 1);
					game.loadLevel(w, l);
					assertTrue(level, run.until(() -> game.mState != Game.STATE_LOADLEVEL, 10000));
					// Loading ends in STATE_LEVELTEXT, not in play.
					assertEquals(level + " opened", Game.STATE_LEVELTEXT, game.mState);
					assertNotNull(level + " player", game.mScene.mFocusedEntity);
					assertNotNull(level + " background", game.mScene.mBackgroundImg);
					assertTrue(level + " coins", game.mGameInfo.mCoinsCount > 0);
					boolean map = false, star = false, end = false;
					for (Entity e : game.mScene.mEntities) {
						map |= e.drawableComponent instanceof MapRenderer;
						star |= e.collisionReceiver instanceof BigStarController;
						// A level may end at either a finish or a boss sector.
						end |= e.collisionReceiver instanceof FinishController || e.collisionReceiver instanceof BossSectorController;
					}
					assertTrue(level + " map, big star and end", map && star && end);
					game.unloadLevelAndOpenMenu();
					// Back at the menu before the next load starts.
					assertTrue(run.until(() -> game.mState == Game.STATE_MENU, 10000));
				}
			}
		} finally {
			run.finish();
		}
	}

	/** Level 1-1 played from its box with touches: all four tokens, saved, 1-2 unlocked, the score sent. */
	@Test
	public void levelOnePlaysToItsFinish() throws Exception {
		GameRun run = GameRun.start();
		try {
			Game game = run.game();
			// the first start asks for the score terms; the player accepts
			assertTrue(run.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Screen width in virtual units; the taps below use the 480-high virtual coordinates.
			int w = AppInfo.mScrWidth;

			// Each tap waits for its page id to be shown and to accept input: 0, then 8, then 1.
			tapWhenReady(run, 0, w / 2, 160);            // play
			tapWhenReady(run, 8, w / 2, 200);            // normal
			tapWhenReady(run, 1, w / 2 - 160, 340);      // the box of level 1-1
			assertTrue(run.until(() -> game.mState == Game.STATE_SELECTCONTROLS, 15000));
			run.touch(w / 2, 360);                       // the upper half: simple controls
			assertTrue(run.until(() -> game.mState == Game.STATE_LEVEL, 5000));

			// Held through the whole run; the controls disappear when the finish is reached.
			run.press(w - Hud.BUTTON_SIZE - 25, 75);     // hold the right button
			assertTrue("finish reached", run.until(() -> game.mHud.mDisplayedControls == Hud.CONTROLS_NONE, 60000));
			run.release();
			assertTrue("results shown", run.until(() -> game.mHud.mDisplayedControls == Hud.CONTROLS_FLASHINGNEXT, 60000));
			assertEquals(4, game.mGameInfo.mTokens);
			int score = game.mGameInfo.mHighScore;
			// 14 coins, the map and the big star make up the whole score.
			assertEquals(14 * GameInfo.mScoreIncCoin + GameInfo.mScoreIncMap + GameInfo.mScoreIncBigStar, score);
			run.touch(w - 62.5f, 405);                   // the flashing next button
			assertTrue(run.until(() -> game.mState == Game.STATE_MENU, 15000));

			GameInfo saved = new GameInfo();
			PersistenceManager.retrieveGameInfo(saved);
			assertEquals(4, saved.mLevelProgress[0][0]);
			assertEquals(score, saved.mHighScore);
			assertTrue(saved.checkLevelUnlocked(0, 1));
			// Reflection reads the sent scores kept in the singleton's private mScores list.
			Field scores = ScoreloopManagerSingleton.class.getDeclaredField("mScores");
			scores.setAccessible(true);
			List<?> sent = (List<?>) scores.get(ScoreloopManagerSingleton.get());
			// The score is boxed as a double to match the list's entries.
			assertTrue("score sent", run.until(() -> sent.contains((double) score), 5000));
			assertTrue(ScoreloopManagerSingleton.get().getAchievement("com.mivinia.levelcount1").isAchieved());
		} finally {
			run.finish();
		}
	}

	/** Won level 1-1 replayed where a fall costs two hearts: the fall takes both, and a game over keeps the saved tokens. */
	@Test
	public void replayOfAWonLevelCostsHeartsButNoTokens() {
		GameRun run = GameRun.start();
		try {
			Game game = run.game();
			// Marks 1-1 as won with all four tokens and saves that, so the replay starts from a
			// finished level.
			game.mGameInfo.mLevelProgress[0][0] = 4;
			PersistenceManager.persistGameInfo(game.mGameInfo);
			// Only respawnPenalty changes: Normal's three starting hearts stay, and each fall now
			// costs two.
			game.mGameInfo.mDifficulty = new NormalDifficultyConstants() {
				@Override
				public int respawnPenalty() {
					return 2;
				}
			};
			game.loadLevel(0, 0);
			assertTrue(run.until(() -> game.mState == Game.STATE_SELECTCONTROLS, 15000));
			run.touch(AppInfo.mScrWidth / 2, 360);
			assertTrue(run.until(() -> game.mState == Game.STATE_LEVEL, 5000));

			assertEquals(3, game.mGameInfo.mHearts);
			// 3 hearts less the penalty of 2 leaves 1.
			assertTrue(((PlayerInteractions) game.mScene.mFocusedEntity.collisionReceiver).respawn());
			assertEquals(1, game.mGameInfo.mHearts);

			// Ends the level without a finish; the saved progress must still read 4.
			game.mScene.gameOver();
			assertTrue("results shown", run.until(() -> game.mHud.mShowResults, 10000));
			GameInfo saved = new GameInfo();
			PersistenceManager.retrieveGameInfo(saved);
			assertEquals(4, saved.mLevelProgress[0][0]);
		} finally {
			run.finish();
		}
	}

	/**
	 * Fails with the page id if the page never becomes ready.
	 */
	private static void tapWhenReady(GameRun run, int page, float x, float y) {
		assertTrue("page " + page, run.until(() -> run.pageReady(page), 15000));
		run.touch(x, y);
	}
}
