/*
 * Checks the score terms dialog and the two service buttons of the level select page, using the
 * Scoreloop and AppBrain classes from the stubs folder. The static helpers are shared steps.
 * shownDialogs lists dialogs shown so far, and accept presses a dialog's positive button, then
 * runs the main looper so its posted work finishes. openLevelSelect walks from the main page to a
 * level select page that takes input.
 */
package com.mivinia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.appbrain.AppBrainActivity;
import com.mivinia.GameRun;
import com.mivinia.app.gameparts.Menu;
import com.scoreloop.client.android.ui.EntryScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The score and app wall services as the game reaches them: terms, scoreboard, free apps screen. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	static List<Dialog> shownDialogs() {
		// Robolectric's record of shown dialogs, which keeps those of a finished GameRun within
		// the same test.
		return ShadowDialog.getShownDialogs();
	}

	static void accept(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, so the next assertion sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Play, then Easy: the level select page of the last world, ready for input. */
	static void openLevelSelect(GameRun run) {
		Menu menu = run.game().mMenu;
		assertTrue(run.until(() -> run.pageReady(Menu.MAIN_PAGE), 10000));
		run.touch(400, 160);
		assertTrue(run.until(() -> run.pageReady(Menu.DIFFICULTY_PAGE), 10000));
		run.touch(400, 280);
		// Any of pages 1 to 5 is accepted, as Easy opens whichever world was reached last.
		assertTrue("level select page", run.until(() -> menu.mPageId >= 1 && menu.mPageId <= 5
				&& menu.mPages[menu.mPageId].mInputEnabled, 10000));
	}

	@Test
	public void firstStartAsksForTheTermsOnceAndKeepsTheAnswer() {
		GameRun run = GameRun.start();
		try {
			// Exactly one dialog on the first start, the terms; mAllowed stays false until it is
			// answered.
			assertEquals("asked on the first start", 1, shownDialogs().size());
			assertFalse(ScoreManager.mAllowed);
			accept(shownDialogs().get(0));
			assertTrue(ScoreManager.mAllowed);
		} finally {
			run.finish();
		}
		// A second start in the same test must read the stored answer back. The dialog count stays
		// at 1 because the first run's dialog is still in the record.
		run = GameRun.start();
		try {
			assertTrue("accepted terms read back after a restart", ScoreManager.mAllowed);
			assertEquals("not asked again", 1, shownDialogs().size());
		} finally {
			run.finish();
		}
	}

	@Test
	public void scoreboardButtonOpensTheEntryScreenOnceTermsAreAccepted() {
		GameRun run = GameRun.start();
		try {
			openLevelSelect(run);
			// Counted before the tap, so the new terms dialog is found by index whatever was shown
			// earlier.
			int asked = shownDialogs().size();
			run.touch(562.5f, 100);
			assertTrue("terms asked", run.until(() -> shownDialogs().size() == asked + 1, 5000));
			// getNextStartedActivity also removes the intent it returns, so the one read after
			// accept is a new start.
			assertNull("nothing opened before the answer", shadowOf(run.act).getNextStartedActivity());
			accept(shownDialogs().get(asked));
			// No wait is needed: accept's looper idle has already run the start.
			Intent started = shadowOf(run.act).getNextStartedActivity();
			assertNotNull(started);
			assertEquals(EntryScreenActivity.class.getName(), started.getComponent().getClassName());
		} finally {
			run.finish();
		}
	}

	/**
	 * Depth first, so buttons are listed in the order they were added to the layout.
	 */
	static void collectButtons(View view, List<Button> out) {
		if (view instanceof Button) out.add((Button) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), out);
		}
	}

	@Test
	public void freeAppsButtonOpensTheAppBrainScreenAndStayClosesIt() {
		GameRun run = GameRun.start();
		try {
			openLevelSelect(run);
			run.touch(237.5f, 100);
			Intent[] started = new Intent[1];
			assertTrue("a screen started", run.until(() -> (started[0] = shadowOf(run.act).getNextStartedActivity()) != null, 5000));
			assertEquals(AppBrainActivity.class.getName(), started[0].getComponent().getClassName());

			// Builds the started screen from its intent and runs it through create, start and
			// resume.
			AppBrainActivity screen = Robolectric.buildActivity(AppBrainActivity.class, started[0]).setup().get();
			List<Button> buttons = new ArrayList<>();
			collectButtons(screen.findViewById(android.R.id.content), buttons);
			// The later button, then the stay button, which is added after it.
			assertEquals(2, buttons.size());
			assertFalse(screen.isFinishing());
			// Index 1 is the stay button, given the order noted above.
			buttons.get(1).performClick();
			// isFinishing turns true as soon as finish() is called, without running the lifecycle
			// further.
			assertTrue("stay closes the screen", screen.isFinishing());
		} finally {
			run.finish();
		}
	}
}
