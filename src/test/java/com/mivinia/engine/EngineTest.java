/*
 * Drives the running game through GameRun and checks engine output at three points. First, the
 * glyph quads GLText sends to a recording GL10 for a main page label. Second, the merged vertex
 * batch DrawingEngine keeps for the level select boxes across frames. Third, the player start and
 * wall tiles a loaded level builds from level1_1.tmx. Each test starts its own GameRun and the
 * @After hook finishes it, so a failed assertion never leaves a game running into the next test.
 */
package com.mivinia.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivinia.GameRun;
import com.mivinia.app.Game;
import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.Scene;
import com.mivinia.engine.text.GLText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.khronos.opengles.GL10;

/** The engine classes as the running game uses them. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	/**
	 * Left null when a test fails before GameRun.start() returns, which is why finish() checks it.
	 */
	private GameRun run;

	@After
	public void finish() {
		if (run != null) run.finish();
	}

	/** A GL10 that keeps, per glDrawArrays, the matrix mode then current and the vertices drawn. */
	private static GL10 recordingGl(List<float[]> draws) {
		// state[0] holds the FloatBuffer last given to glVertexPointer and state[1] the matrix
		// mode last set; both are read when glDrawArrays comes. state[1] starts at 0, so a draw
		// before any glMatrixMode is recorded with mode 0.
		Object[] state = { null, 0 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			if (m.getName().equals("glMatrixMode")) state[1] = a[0];
			// a[3] is the pointer argument of glVertexPointer(size, type, stride, pointer).
			if (m.getName().equals("glVertexPointer")) state[0] = a[3];
			if (m.getName().equals("glDrawArrays")) {
				// a[2] is glDrawArrays' vertex count, read as two floats per vertex, with slot 0
				// kept for the matrix mode: a 6-vertex draw gives a 13-long array. duplicate()
				// lets the copy read from the buffer without moving the renderer's own position.
				float[] v = new float[1 + 2 * (Integer) a[2]];
				v[0] = (Integer) state[1];
				((FloatBuffer) state[0]).duplicate().get(v, 1, v.length - 1);
				draws.add(v);
			}
			// Methods returning int get 0; all others get null.
			return m.getReturnType() == int.class ? 0 : null;
		});
	}

	@Test
	public void menuTextIsDrawnAsGlyphQuadsCentredWhereThePagePutsIt() {
		run = GameRun.start();
		List<float[]> draws = new CopyOnWriteArrayList<>();
		GLText text = new GLText(recordingGl(draws), run.act.getAssets());
		text.load("Roboto-Regular.ttf", 50, 2, 2);
		// Replaces the renderer's private text drawer, so menu text in later frames goes through
		// the recording proxy.
		ReflectionHelpers.setField(run.act.mRenderer, "mGlText", text);

		// MainPage centres "Program:" at (mScrWidth / 6, 31.25): 8 glyphs, 2 triangles each.
		assertTrue(run.until(() -> draws.stream().anyMatch(v -> v.length == 1 + 8 * 12), 10000));
		float[] v = draws.stream().filter(d -> d.length == 1 + 8 * 12).findFirst().get();
		// The label's bounding box; its centre, (min + max) / 2 on each axis, is what the page
		// places.
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 1; i < v.length; i += 2) {
			minX = Math.min(minX, v[i]); maxX = Math.max(maxX, v[i]);
			minY = Math.min(minY, v[i + 1]); maxY = Math.max(maxY, v[i + 1]);
		}
		assertEquals(GL10.GL_MODELVIEW, (int) v[0]);
		// With a 0.01 tolerance, an mScrWidth of 800 would need the box centred at 133.33.
		assertEquals(AppInfo.mScrWidth / 6f, (minX + maxX) / 2, 0.01f);
		assertEquals(31.25f, (minY + maxY) / 2, 0.01f);
	}

	/**
	 * Draws the shown frame once more, as the GL thread does between two game steps, and returns
	 * the vertices of its merged run of seven quads, or null. The game swaps frames right after
	 * each draw, so only a draw under the same lock is sure to be seen.
	 */
	private static IntBuffer batchOfSeven() {
		synchronized (DrawingTools.class) {
			DrawingTools.swapOrDraw(DrawingTools.DRAW_BUFFER);
			for (int i = 0; i < DrawingEngine.currCommCount; i++) {
				DrawingEngine.DrawCommand dc = DrawingEngine.currCommands[i];
				// 7 * 4 + 6 * 2 = 40: seven quads of four vertices, plus two joining vertices for
				// each of the six gaps between neighbours.
				if (dc.batch && dc.bufferLength == 7 * 4 + 6 * 2) return (IntBuffer) dc.vertices;
			}
		}
		return null;
	}

	@Test
	public void levelSelectMergesItsSevenOpenBoxesAndReusesTheBatchNextFrames() {
		run = GameRun.start();
		Game game = run.game();
		// as if levels 1-1 to 1-6 were won: all seven boxes of world 1 open, still boxes alike
		for (int l = 0; l < 6; l++) game.mGameInfo.mLevelProgress[0][l] = 1;
		// Back to the menu, from which the two taps below reach the level select page.
		game.unloadLevelAndOpenMenu();
		tapWhenReady(0, AppInfo.mScrWidth / 2, 160); // play
		tapWhenReady(8, AppInfo.mScrWidth / 2, 280); // easy
		assertTrue(run.until(() -> run.pageReady(1), 10000));
		// The batch may need several frames to appear after the page turns ready, hence a wait
		// rather than a single check.
		assertTrue(run.until(() -> batchOfSeven() != null, 5000));

		// A refill writes the whole buffer; a reused batch keeps this mark past its strip.
		IntBuffer batch = batchOfSeven();
		// Absolute put leaves the buffer's position alone; index 595 must be below its capacity or
		// put throws IndexOutOfBoundsException.
		batch.put(595, 0x5eed);
		run.frames(10);
		// The same reference (==) shows the draw command still holds the buffer from before, not a
		// fresh one.
		assertTrue(run.until(() -> batchOfSeven() == batch, 5000));
		// The mark survived ten frames, so no refill rewrote the buffer.
		assertEquals(0x5eed, batch.get(595));
	}

	@Test
	public void levelPutsThePlayerOnItsMapStartAndWallsOnWholeTiles() throws Exception {
		run = GameRun.start();
		Game game = run.game();
		String map;
		try (InputStream in = run.act.getAssets().open("level1_1.tmx")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file as one token.
			map = new Scanner(in).useDelimiter("\\A").next();
		}
		// Relies on height coming right before tilewidth in the map tag, separated by one space.
		Matcher size = Pattern.compile("<map [^>]*height=\"(\\d+)\" tilewidth=\"(\\d+)\"").matcher(map);
		Matcher start = Pattern.compile("name=\"info_start\" x=\"(\\d+)\" y=\"(\\d+)\"").matcher(map);
		assertTrue(size.find() && start.find());
		int tile = Integer.parseInt(size.group(2));
		int column = Integer.parseInt(start.group(1)) / tile;
		// The map's y counts from the top in pixels; this flips it so row 0 is the bottom.
		// Example: 12 tiles of 32 and y 320 give (384 - 320) / 32 = 2.
		int row = (Integer.parseInt(size.group(1)) * tile - Integer.parseInt(start.group(2))) / tile;

		game.loadLevel(0, 0);
		assertTrue(run.until(() -> game.mState == Game.STATE_LEVELTEXT, 10000));
		Entity player = game.mScene.mFocusedEntity;
		// the centre of that tile, 50 world units a tile, row 0 at the bottom
		assertEquals(column * 50 + 25, player.mPosX, 0);
		assertEquals(row * 50 + 25, player.mPosY, 0);

		// each wall in the tile grid covers whole tiles, the ones it is filed under among them
		int tiles = 0;
		for (int x = 0; x < Scene.TILEMAP_WIDTH; x++) {
			for (int y = 0; y < Scene.TILEMAP_HEIGHT; y++) {
				Entity wall = game.mScene.getTile(x, y);
				if (wall == null) continue;
				tiles++;
				// As the code uses them, mSizeX and mSizeY are half extents: the left edge is
				// mPosX - mSizeX and the right edge is mPosX + mSizeX.
				float left = wall.mPosX - wall.mSizeX, bottom = wall.mPosY - wall.mSizeY;
				// Edges divisible by 50 sit on the tile grid; the other four terms ask that the
				// wall span the tile (x, y) it is stored under.
				assertTrue(left % 50 == 0 && bottom % 50 == 0 && left <= x * 50 && bottom <= y * 50
						&& x * 50 + 50 <= wall.mPosX + wall.mSizeX && y * 50 + 50 <= wall.mPosY + wall.mSizeY);
			}
		}
		// Guards against passing with no check made, were getTile to return null for every tile.
		assertTrue(tiles > 0);
	}

	/**
	 * Fails the test if the page does not take input within 10 s, rather than tapping a page still
	 * appearing.
	 */
	private void tapWhenReady(int page, float x, float y) {
		assertTrue(run.until(() -> run.pageReady(page), 10000));
		run.touch(x, y);
	}
}
