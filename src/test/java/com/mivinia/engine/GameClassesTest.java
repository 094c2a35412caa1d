/*
 * Plays the game through GameRun's touches and back presses to check the classes around levels. It
 * covers the kids difficulty, an interstitial on back, the banner hidden during play, the Facebook
 * button's view intent and the rate dialog. The helpers encode the menu route as screen
 * coordinates: page 0 play, page 8 difficulty, page 1 level select, then the controls screen. Each
 * touch waits for pageReady first, so taps land only on pages that take input.
 */
package com.mivinia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.mivinia.GameRun;
import com.mivinia.app.Game;
import com.mivinia.app.gameparts.DifficultyConstants;
import com.mivinia.app.gameparts.GameInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Difficulty constants, AdManager and AppRater as the running game uses them. */
@RunWith(RobolectricTestRunner.class)
public class GameClassesTest {
	/**
	 * Left null when a test fails before GameRun.start() returns; finish() checks for that.
	 */
	private GameRun run;

	@After
	public void finish() {
		if (run != null) run.finish();
	}

	/** Waits until the menu shows page id and takes touches. */
	private void page(int id) {
		// The message names the page, so a timeout shows which step of the route stalled.
		assertTrue("page " + id, run.until(() -> run.pageReady(id), 15000));
	}

	/** Main page play button, then the difficulty page's kids button. */
	private void chooseKids() {
		page(0);
		run.touch(400, 160);
		page(8);
		// The kids button sits at y 360 on page 8, below Easy, which other tests tap at y 280.
		run.touch(400, 360);
	}

	/** World 1, level 1, past the controls screen. */
	private void playFirstLevel() {
		chooseKids();
		page(1);
		// Taken as level 1's box on page 1; the state check below shows whether it was.
		run.touch(240, 340);
		assertTrue("controls screen", run.until(() -> run.game().mState == Game.STATE_SELECTCONTROLS, 20000));
		// Any tap leaves the controls screen; the level must then be running within 5 s.
		run.touch(400, 400);
		assertTrue("level played", run.until(() -> run.game().mState == Game.STATE_LEVEL, 5000));
	}

	private View banner() {
		// The content frame's first child is the game's layout; the banner is looked up among its
		// direct children. When none is an AdView this returns null, and getVisibility() then
		// fails the test.
		ViewGroup layout = (ViewGroup) ((ViewGroup) run.act.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) return layout.getChildAt(i);
		}
		return null;
	}

	/** Lets some activity handle view intents of web and store addresses. */
	private void resolveViewIntents() {
		ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Both schemes on one filter: https for the Facebook page, market for the store link the
		// rate dialog opens.
		filter.addDataScheme("https");
		filter.addDataScheme("market");
		// Registering the activity and its filter in Robolectric's package manager lets intent
		// resolution find a handler. Before this call the game finds none.
		shadowOf(run.act.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(run.act.getPackageManager()).addIntentFilterForActivity(browser, filter);
	}

	private Intent nextStarted() {
		Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the intent that ended the wait. until's result
		// is ignored, so after 3 s with nothing started this returns null, which the Facebook test
		// asserts.
		run.until(() -> (started[0] = shadowOf(run.act).getNextStartedActivity()) != null, 3000);
		return started[0];
	}

	@Test
	public void difficultyChoiceOpensTheLastWorld() {
		run = GameRun.start();
		chooseKids();
		page(1);
		GameInfo info = run.game().mGameInfo;
		assertEquals(DifficultyConstants.DIFFICULTY_EASY, info.mDifficulty.id());
		assertTrue("kids mode respawns", info.mDifficulty.respawn());
		assertTrue(info.mKidsMode);
		// The menu must land on the page of the world that determineLastWorld names.
		assertEquals(info.determineLastWorld(), run.game().mMenu.mPageId);
	}

	@Test
	public void backOnMainPageShowsAnInterstitial() {
		// Cleared because the field is static and may still hold an ad shown by an earlier test.
		AdManager.mAdmobInterstitial = null;
		run = GameRun.start();
		page(0);
		run.back();
		assertTrue("interstitial shown", run.until(() -> AdManager.mAdmobInterstitial != null && AdManager.mAdmobInterstitial.isShown(), 3000));
	}

	@Test
	public void bannerHiddenWhileALevelIsPlayed() {
		run = GameRun.start();
		// Visible from the start, before any level is played.
		assertEquals(View.VISIBLE, banner().getVisibility());
		playFirstLevel();
		assertTrue("banner hidden", run.until(() -> banner().getVisibility() == View.GONE, 3000));
		run.back();
		// Back from a running level leads to menu page 7.
		assertEquals(7, run.game().mMenu.mPageId);
		assertTrue("banner back", run.until(() -> banner().getVisibility() == View.VISIBLE, 3000));
	}

	@Test
	public void facebookButtonStartsAViewIntentOnlyWhenHandled() {
		run = GameRun.start();
		page(0);
		// The same tap is made twice: the first, with no handler registered, must start nothing;
		// the second, after resolveViewIntents, must start a view intent.
		run.touch(AppInfo.mScrWidth / 6f, 120);
		assertNull(nextStarted());
		resolveViewIntents();
		run.touch(AppInfo.mScrWidth / 6f, 120);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https", intent.getData().getScheme());
	}

	@Test
	public void rateDialogAfterCompletedLevels() {
		// The stored count is one short of LEVELS_UNTIL_PROMPT and is committed before the game
		// starts, so finishing one level reaches the prompt.
		RuntimeEnvironment.getApplication().getSharedPreferences(PersistenceManager.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putInt(AppRater.PREFERENCE_RATER_COUNT, AppRater.LEVELS_UNTIL_PROMPT - 1).commit();
		run = GameRun.start();
		playFirstLevel();
		// Kept so a dialog already shown at start is not taken for the rate dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		// Held on the right side, the player runs to the finish.
		run.press(700, 240);
		// Generous 40 s because the level is played through in simulated time.
		assertTrue("level finished", run.until(() -> run.game().mHud.mShowResults, 40000));
		// The press is released once results show, so it cannot act on the dialog that follows.
		run.release();
		assertTrue("rate dialog", run.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 3000));
		// Handlers are registered only now, so the positive button's market intent can resolve.
		resolveViewIntents();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market", intent.getData().getScheme());
	}
}
