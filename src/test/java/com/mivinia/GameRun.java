/*
 * Test helper that boots MiviniaActivity through Robolectric, runs its renderer on a
 * DeviceGLThread, and steps the game by idling the main looper in 16 ms slices. Between slices the
 * real threads get matching sleeps. Touches and the back key go in through the activity, each
 * followed by a few steps so the game thread sees them. finish must run after every start, or the
 * GL and game threads keep running into the next test.
 */
package com.mivinia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mivinia.app.Game;
import com.mivinia.app.gameparts.menupages.MenuPage;
import com.mivinia.engine.AppInfo;
import com.mivinia.engine.MiviniaGameThread;
import com.mivinia.platform.MiviniaActivity;

import device.DeviceGLThread;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as a device would under Robolectric: the activity's lifecycle, its renderer on
 * the GL stand-in, the game thread, and the main looper idled with the clock moving on.
 */
public class GameRun {
	/**
	 * With HEIGHT 480, screen pixels equal virtual units; touchEvent scales by 480 / HEIGHT.
	 */
	public static final int WIDTH = 800, HEIGHT = 480;

	public final ActivityController<MiviniaActivity> controller;
	public final MiviniaActivity act;
	public final DeviceGLThread gl;

	private GameRun() {
		// An hour-long track: a short one piles up the looping music's looper messages.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// setup drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(MiviniaActivity.class).setup();
		act = controller.get();
		gl = new DeviceGLThread(act.mRenderer, WIDTH, HEIGHT);
		gl.start();
	}

	/** A started game, idled until its main menu is up. */
	public static GameRun start() {
		GameRun run = new GameRun();
		// On timeout the threads are stopped before the failure is thrown.
		if (!run.until(() -> AppInfo.mResourcesLoaded && run.game().mState == Game.STATE_MENU, 30000)) {
			run.finish();
			throw new AssertionError("the game did not reach its menu");
		}
		return run;
	}

	public Game game() {
		return act.mGame;
	}

	/** Whether the menu shows page id, built and taking touches. */
	public boolean pageReady(int id) {
		MenuPage[] pages = game().mMenu.mPages;
		// pages is null until the menu builds it, hence the first check.
		return pages != null && game().mMenu.mPageId == id && pages[id] != null && pages[id].mInputEnabled;
	}

	/** Lets the game run, one frame's time a step, until cond holds or timeoutMs pass. */
	public boolean until(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// A failure on the GL thread surfaces at once instead of as a timeout.
			if (gl.mFailure != null) throw new AssertionError("GL thread failed", gl.mFailure);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// The timeout counts wall-clock time; each step advances the looper's clock 16 ms and
			// sleeps 16 ms of real time.
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	public void frames(int count) {
		int[] left = { count };
		// The counter lives in an array so the lambda can change it; for 8, the checks bring it
		// from 7 down to 0, and the ninth step's -1 ends the wait.
		until(() -> --left[0] < 0, 60000);
	}

	/** Puts a finger down at (x, y) of the virtual 480-high screen, origin bottom-left. */
	public void press(float x, float y) {
		touchEvent(MotionEvent.ACTION_DOWN, x, y);
		frames(8);
	}

	public void release() {
		touchEvent(MotionEvent.ACTION_UP, 0, 0);
		frames(8);
	}

	public void touch(float x, float y) {
		press(x, y);
		release();
	}

	public void back() {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(8);
	}

	private void touchEvent(int action, float x, float y) {
		float scale = 480f / HEIGHT;
		long now = SystemClock.uptimeMillis();
		// y is flipped: virtual y 405 becomes pixel row 75 from the top.
		MotionEvent event = MotionEvent.obtain(now, now, action, x / scale, (480 - y) / scale, 0);
		act.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Pauses, stops and destroys the activity, and waits for its threads. */
	public void finish() {
		MiviniaGameThread gameThread = act.mGameThread;
		// The GL thread is paused before the activity's own pause, and the game thread is joined
		// for at most 3 s.
		gl.onPause();
		controller.pause().stop().destroy();
		try {
			gl.requestExitAndWait();
			if (gameThread != null) gameThread.join(3000);
		} catch (InterruptedException e) {
		}
		// Runs whatever the teardown posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
