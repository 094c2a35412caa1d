/*
 * Starts the game the way a device would and waits until the main page's play, options and title
 * images are among the queued draw commands. It then checks the state and the page and prints what
 * is on the screen.
 */
package com.mivinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivinia.app.Game;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/** The README's start: the game, started as a player would, shows its main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	static Set<Integer> drawnTextures() {
		Set<Integer> ids = new TreeSet<>();
		synchronized (DrawingTools.class) {
			for (int i = 0; i < DrawingEngine.currCommCount; i++) {
				// Text commands are left out, since they carry a string rather than an image.
				if (DrawingEngine.currCommands[i].text == null) ids.add(DrawingEngine.currCommands[i].textureId);
			}
		}
		return ids;
	}

	@Test
	public void startShowsTheMainMenu() {
		GameRun run = GameRun.start();
		try {
			// Polled for up to 10 s, since the first frames after the menu state may not yet show
			// the page.
			assertTrue("main page quads drawn", run.until(() -> drawnTextures().containsAll(Set.of(
					TextureManager.TEXTID_MENUPLAYBTN, TextureManager.TEXTID_MENUOPTBTN, TextureManager.TEXTID_MENUTITLE)), 10000));
			assertEquals(Game.STATE_MENU, run.game().mState);
			assertEquals(0, run.game().mMenu.mPageId);
			StringBuilder names = new StringBuilder();
			// Falls back to the bare id for a slot with no texture entry.
			for (int id : drawnTextures()) names.append(' ').append(TextureManager.textures[id] != null ? TextureManager.textures[id].fileName : id);
			System.out.println("On the screen: state " + run.game().mState + " (menu), page " + run.game().mMenu.mPageId
					+ ", " + DrawingEngine.currCommCount + " draw commands, images:" + names);
		} finally {
			run.finish();
		}
	}
}
