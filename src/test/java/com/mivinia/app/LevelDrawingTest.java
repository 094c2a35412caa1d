/*
 * Runs drawing code directly, without a running game, and reads the texture ids it queues. It
 * covers score sprites past their text cache and the per-world background layers.
 */
package com.mivinia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mivinia.app.gameparts.Camera;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.ScoreSprites;
import com.mivinia.app.gameparts.components.base.BkImgRenderer;
import com.mivinia.engine.DrawingEngine;
import com.mivinia.engine.DrawingTools;
import com.mivinia.engine.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a level's score sprites and backgrounds queue for the screen. */
@RunWith(RobolectricTestRunner.class)
public class LevelDrawingTest {

	/** The texture ids of the commands queued by draw, in order. */
	private static int[] drawnTextures(Runnable draw) {
		// The first swap moves earlier commands out of the way and the second makes draw's
		// commands current, so the list holds only them.
		DrawingTools.swapOrDraw(DrawingTools.SWAP_BUFFERS);
		draw.run();
		DrawingTools.swapOrDraw(DrawingTools.SWAP_BUFFERS);
		int[] ids = new int[DrawingEngine.currCommCount];
		for (int i = 0; i < ids.length; i++) ids[i] = DrawingEngine.currCommands[i].textureId;
		return ids;
	}

	@Test
	public void scoresPastTheTextCacheStillShowTheirValue() {
		ScoreSprites scores = new ScoreSprites(new Camera(null));
		// Each score is created and then updated by SPRITE_TIMER, so all MAX_SCORECACHE scores are
		// used before the combo arrives.
		for (int value = 1; value <= ScoreSprites.MAX_SCORECACHE; value++) {
			scores.newScore(value, 0, 0);
			scores.update(ScoreSprites.SPRITE_TIMER);
		}
		scores.newCombo(7, 0, 0);
		// Only one command is expected: the combo, drawn as the text "x 7".
		assertEquals(1, drawnTextures(() -> scores.draw(0)).length);
		assertEquals("x 7", DrawingEngine.currCommands[0].text);
	}

	@Test
	public void underworldAndCastleLevelsDrawTheirOwnBackgroundLayers() {
		BkImgRenderer underworld = new BkImgRenderer(new Entity(), new Camera(null), TextureManager.TEXTID_BKUNDERWORLD, 1024);
		BkImgRenderer castle = new BkImgRenderer(new Entity(), new Camera(null), TextureManager.TEXTID_BKCASTLE, 1024);
		// Each renderer must queue its world's layer textures in the order the arrays list them.
		assertArrayEquals(TextureManager.bkUnderworldTextures, drawnTextures(() -> underworld.process(0)));
		assertArrayEquals(TextureManager.bkCastleTextures, drawnTextures(() -> castle.process(0)));
	}
}
